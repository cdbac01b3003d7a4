/*
 * Wraps another tooltip provider, forwarding its support check unchanged. When building, the
 * wrapped provider works from the raw lines with food-injected lines removed, and the resulting
 * model then passes through a chain of augmenters, each taking the model returned by the previous
 * one.
 */
package dev.zenmeria.simplytooltipsextra.tooltip;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.compat.EquipmentCompatibility;
import dev.zenmeria.simplytooltipsextra.compat.FoodCompatibility;
import dev.zenmeria.simplytooltipsextra.compat.TempadCompatibility;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;

public final class ExtraTooltipProvider implements TooltipProvider {
    private final TooltipProvider delegate;

    public ExtraTooltipProvider(TooltipProvider delegate) {
        // A null delegate fails here at construction instead of at the first tooltip.
        this.delegate = Objects.requireNonNull(delegate, "delegate");
    }

    @Override
    public boolean supports(ItemStack stack) {
        return this.delegate.supports(stack);
    }

    @Override
    public ModernTooltipModel build(ItemStack stack, List<Component> rawLines, boolean altDown) {
        // The delegate never sees FoodCompatibility's injected lines; the food augmenter on the
        // next line adds its data to the built model instead.
        ModernTooltipModel model = this.delegate.build(stack, FoodCompatibility.withoutInjectedLines(rawLines), altDown);
        model = FoodCompatibility.augment(stack, model);
        model = EquipmentCompatibility.augment(stack, model);
        // The config value is read on every build, so toggling it affects the next tooltip without
        // recreating this provider.
        if (SimplyTooltipsExtraConfig.INSTANCE.compatibility.styledTempadTooltips.get()) {
            model = TempadCompatibility.augment(stack, model);
        }
        model = TooltipStyleExtensions.augment(stack, model);
        return model;
    }
}
