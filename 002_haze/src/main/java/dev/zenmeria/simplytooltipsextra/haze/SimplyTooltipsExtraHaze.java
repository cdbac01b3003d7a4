/*
 * Client-only mod entry point that registers this mod's client config and the standard NeoForge
 * config screen, then calls HazeStyleExtension.register() and logs
 * HazeStyleExtension.SCHOOL_COUNT. It also subscribes to config loading and reloading events on
 * the mod event bus. Both handlers pass into one check that calls
 * TooltipStyleExtensions.invalidateTooltipCache() only when the event concerns this mod's own
 * spec.
 */
package dev.zenmeria.simplytooltipsextra.haze;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.haze.config.HazeConfig;
import dev.zenmeria.simplytooltipsextra.haze.style.HazeStyleExtension;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = SimplyTooltipsExtraHaze.MOD_ID, dist = Dist.CLIENT)
public final class SimplyTooltipsExtraHaze {
    public static final String MOD_ID = "simplytooltipsextra_haze";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public SimplyTooltipsExtraHaze(ModContainer container) {
        // The config file is stored as "simplytooltipsextra_haze-client.toml", built from MOD_ID.
        container.registerConfig(ModConfig.Type.CLIENT,
                HazeConfig.SPEC,
                MOD_ID + "-client.toml");
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        HazeStyleExtension.register();
        LOGGER.info("Simply Tooltips Extra: Haze registered {} rarity schools", HazeStyleExtension.SCHOOL_COUNT);

        IEventBus modEventBus = container.getEventBus();
        // Listeners are attached only when the container supplies a bus; without one, config
        // changes never reach invalidateTooltipCache.
        if (modEventBus != null) {
            modEventBus.addListener(SimplyTooltipsExtraHaze::onConfigLoading);
            modEventBus.addListener(SimplyTooltipsExtraHaze::onConfigReloading);
        }
    }

    private static void onConfigLoading(ModConfigEvent.Loading event) {
        invalidateCachesForOwnConfig(event);
    }

    private static void onConfigReloading(ModConfigEvent.Reloading event) {
        invalidateCachesForOwnConfig(event);
    }

    private static void invalidateCachesForOwnConfig(ModConfigEvent event) {
        // Compares by reference with the one SPEC instance, so load or reload events for any other
        // mod's config are ignored.
        if (event.getConfig().getSpec() == HazeConfig.SPEC) {
            TooltipStyleExtensions.invalidateTooltipCache();
        }
    }
}
