// Stand-in for Simply Tooltips' item themes: theme keys given to items by id.
package net.sweenus.simplytooltips.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ItemThemeRegistry {
    private static final Map<ResourceLocation, String> THEME_KEYS = new ConcurrentHashMap<>();

    private ItemThemeRegistry() {}

    public static void register(ResourceLocation item, String themeKey) {
        THEME_KEYS.put(item, themeKey);
    }

    public static boolean hasThemeForStack(ItemStack stack) {
        return themeKeyFor(stack) != null;
    }

    public static String themeKeyFor(ItemStack stack) {
        ResourceLocation id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? null : THEME_KEYS.get(id);
    }
}
