/*
 * Client-only mod entry point that wires configuration and tooltip listeners while the mod is
 * constructed. The constructor registers the client config spec under its own file name and the
 * stock configuration screen. It then hooks config loading and reloading on the mod bus, so each
 * load of this mod's spec clears the shared tooltip caches through TooltipCacheState. Finally it
 * adds game-bus tooltip listeners: the food handler always, and the EMI handler only when a mod
 * with id emi is loaded.
 */
package dev.zenmeria.simplytooltipsextra;

import dev.zenmeria.simplytooltipsextra.client.TooltipCacheState;
import dev.zenmeria.simplytooltipsextra.compat.EmiCompatibility;
import dev.zenmeria.simplytooltipsextra.compat.FoodCompatibility;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = SimplyTooltipsExtra.MOD_ID, dist = Dist.CLIENT)
public final class SimplyTooltipsExtra {
    public static final String MOD_ID = "simplytooltipsextra";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public SimplyTooltipsExtra(final ModContainer container) {
        container.registerConfig(
                ModConfig.Type.CLIENT,
                SimplyTooltipsExtraConfig.SPEC,
                MOD_ID + "-client.toml");
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                ConfigurationScreen::new);

        LOGGER.info("Simply Tooltips Extra client config registered");

        final var modEventBus = container.getEventBus();
        // The config listeners are attached only when the container exposes a mod bus; without
        // one, config loads and reloads are not observed here.
        if (modEventBus != null) {
            modEventBus.addListener(SimplyTooltipsExtra::onConfigLoading);
            modEventBus.addListener(SimplyTooltipsExtra::onConfigReloading);
        }

        NeoForge.EVENT_BUS.addListener(FoodCompatibility::onItemTooltip);
        if (ModList.get().isLoaded("emi")) {
            // LOWEST priority makes this listener run after higher-priority listeners on the same
            // event, so it sees the tooltip lines they have already added.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EmiCompatibility::onItemTooltip);
        }
    }

    private static void onConfigLoading(final ModConfigEvent.Loading event) {
        invalidateCachesForOwnConfig(event);
    }

    private static void onConfigReloading(final ModConfigEvent.Reloading event) {
        invalidateCachesForOwnConfig(event);
    }

    private static void invalidateCachesForOwnConfig(final ModConfigEvent event) {
        // The identity check on the spec object limits invalidation to this mod's own client spec.
        if (event.getConfig().getSpec() == SimplyTooltipsExtraConfig.SPEC) {
            TooltipCacheState.onConfigChanged();
        }
    }
}
