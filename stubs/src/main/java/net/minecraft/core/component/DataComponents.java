// Stand-in for Minecraft's item data components that the mods read.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
    public static final DataComponentType<FoodProperties> FOOD = DataComponentType.register("minecraft", "food");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            DataComponentType.register("minecraft", "attribute_modifiers");
    public static final DataComponentType<Rarity> RARITY = DataComponentType.register("minecraft", "rarity");

    private DataComponents() {}
}
