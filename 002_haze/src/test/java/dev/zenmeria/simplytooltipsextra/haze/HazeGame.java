package dev.zenmeria.simplytooltipsextra.haze;

import dev.zenmeria.simplytooltipsextra.TestGame;
import dev.zenmeria.simplytooltipsextra.haze.config.HazeConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/** Starts the add-on after the main mod, as the game orders them, and makes haze items. */
final class HazeGame {
    private static ModContainer container;

    private HazeGame() {}

    static synchronized ModContainer start() {
        TestGame.start();
        if (container == null) {
            container = ModLoader.construct(SimplyTooltipsExtraHaze.class, TestGame.NO_CONFIG_FILES);
        }
        return container;
    }

    /** Sets the add-on's switch and every other config value back to its default. */
    static void resetConfigs() {
        start();
        HazeConfig.INSTANCE.styledHazeTooltips.set(HazeConfig.INSTANCE.styledHazeTooltips.getDefault());
        TestGame.resetConfigs();
    }

    /** Posts the reload the game posts after the add-on's config screen saved its values. */
    static void configChanged() {
        for (ModConfig config : start().getConfigs()) {
            start().getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    /** A hazennstuff item of the rarity's name, e.g. HAZENTOUVELIB_RARITY_FIRE. */
    static ItemStack item(String rarity) {
        start();
        return new ItemStack(TestGame.item("hazennstuff:" + rarity.toLowerCase(),
                new Item.Properties().component(DataComponents.RARITY, Rarity.valueOf(rarity))));
    }
}
