package dev.zenmeria.simplytooltipsextra.haze;

import dev.zenmeria.simplytooltipsextra.TestGame;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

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

    /** A hazennstuff item of the rarity's name, e.g. HAZENTOUVELIB_RARITY_FIRE. */
    static ItemStack item(String rarity) {
        start();
        return new ItemStack(TestGame.item("hazennstuff:" + rarity.toLowerCase(),
                new Item.Properties().component(DataComponents.RARITY, Rarity.valueOf(rarity))));
    }
}
