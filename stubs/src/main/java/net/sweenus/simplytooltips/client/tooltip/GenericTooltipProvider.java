// Stand-in for Simply Tooltips' generic provider: a model from the raw lines with the ITEM badge,
// for any item; Simply Tooltips draws it for vanilla and mod items as its settings allow.
package net.sweenus.simplytooltips.client.tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.TooltipNavigationConfig;
import net.sweenus.simplytooltips.client.render.ItemThemeRegistry;

public class GenericTooltipProvider implements TooltipProvider {
    @Override
    public boolean supports(ItemStack stack) {
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()) != null;
    }

    /** Whether Simply Tooltips draws this provider's tooltip for the stack, or leaves it to the game. */
    public static boolean appliesTo(ItemStack stack) {
        ResourceLocation id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return false;
        }
        return "minecraft".equals(id.getNamespace())
                ? TooltipNavigationConfig.applyTooltipsToVanillaItems()
                : TooltipNavigationConfig.applyTooltipsToModItems() || ItemThemeRegistry.hasThemeForStack(stack);
    }

    @Override
    public ModernTooltipModel build(ItemStack stack, List<Component> rawLines, boolean altDown) {
        Component title = rawLines.isEmpty() ? stack.getHoverName() : rawLines.getFirst();
        List<String> body = new ArrayList<>();
        for (Component line : rawLines.subList(Math.min(1, rawLines.size()), rawLines.size())) {
            body.add(line.getString());
        }
        String themeKey = ItemThemeRegistry.themeKeyFor(stack);
        return new ModernTooltipModel(title, List.of("ITEM"), 0, List.of(), List.copyOf(body), List.of(),
                TooltipTheme.DEFAULT, List.of(), "", themeKey == null ? "default" : themeKey, null, List.of());
    }
}
