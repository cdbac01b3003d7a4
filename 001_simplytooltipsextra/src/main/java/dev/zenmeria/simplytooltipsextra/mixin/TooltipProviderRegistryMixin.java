/*
 * Post-processes every TooltipProviderRegistry.find result to apply the add-on's filtering,
 * compatibility and augmentation rules. It asks TooltipSelectionPolicy for a filter decision, lets
 * TooltipCompatibilityPolicy force native rendering by returning empty, and then decides whether
 * the chosen provider gets wrapped in an ExtraTooltipProvider for food, Tempad, equipment or
 * style-extension content. Wrappers are cached per delegate identity in a small shared map.
 */
package dev.zenmeria.simplytooltipsextra.mixin;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.client.TooltipCompatibilityPolicy;
import dev.zenmeria.simplytooltipsextra.client.TooltipSelectionPolicy;
import dev.zenmeria.simplytooltipsextra.compat.EquipmentCompatibility;
import dev.zenmeria.simplytooltipsextra.compat.FoodCompatibility;
import dev.zenmeria.simplytooltipsextra.compat.TempadCompatibility;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;
import dev.zenmeria.simplytooltipsextra.tooltip.ExtraTooltipProvider;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.tooltip.GenericTooltipProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TooltipProviderRegistry.class, remap = false, priority = 900)
public abstract class TooltipProviderRegistryMixin {

    /**
     * Upper bound on cached wrappers; reaching it empties the whole map instead of evicting single
     * entries.
     */
    @Unique
    private static final int simplytooltipsextra$maxCachedProviderWrappers = 64;

    /**
     * Shared fallback used only when a whitelisted stack has no provider of its own.
     */
    @Unique
    private static final TooltipProvider simplytooltipsextra$whitelistGenericProvider = new GenericTooltipProvider();

    /**
     * Keyed by identity, so two equal but distinct providers get separate wrappers; access is
     * guarded by synchronizing on the map itself.
     */
    @Unique
    private static final Map<TooltipProvider, ExtraTooltipProvider> simplytooltipsextra$providerWrappers = new IdentityHashMap<>();

    @Inject(method = "find", at = @At("RETURN"), cancellable = true)
    private static void simplytooltipsextra$applyCompatibilityPolicy(
            ItemStack stack,
            CallbackInfoReturnable<Optional<TooltipProvider>> cir
    ) {
        TooltipSelectionPolicy.SelectionDecision selection = TooltipSelectionPolicy.evaluate(stack);
        // Returning empty here short-circuits everything else, including augmentation.
        if (TooltipCompatibilityPolicy.shouldUseNativeBeforeProviderSelection(stack, selection)) {
            cir.setReturnValue(Optional.empty());
            return;
        }

        Optional<TooltipProvider> selected = cir.getReturnValue();
        // A null result from find is treated as no provider.
        if (selected == null) {
            selected = Optional.empty();
        }

        if (TooltipCompatibilityPolicy.shouldUseNativeForUnknownData(stack, selected.orElse(null), selection)) {
            cir.setReturnValue(Optional.empty());
            return;
        }

        // Food and Tempad augmentation respect their config toggles, while equipment and
        // style-extension augmentation are checked unconditionally.
        boolean foodAugmentation = SimplyTooltipsExtraConfig.INSTANCE.food.enabled.get()
                && FoodCompatibility.hasFood(stack);
        boolean tempadAugmentation = SimplyTooltipsExtraConfig.INSTANCE.compatibility.styledTempadTooltips.get()
                && TempadCompatibility.shouldUseStyledTooltip(stack);
        boolean equipmentAugmentation = EquipmentCompatibility.hasEquipmentStats(stack);
        boolean styleExtensionAugmentation = TooltipStyleExtensions.hasTheme(stack);
        boolean needsAugmentation = foodAugmentation
                || tempadAugmentation
                || equipmentAugmentation
                || styleExtensionAugmentation;

        // Without a provider, only whitelisted stacks continue and get the shared generic
        // provider; all others keep the empty result and render natively.
        if (selected.isEmpty()) {
            if (!selection.whitelisted()) {
                return;
            }
            selected = Optional.of(simplytooltipsextra$whitelistGenericProvider);
        }

        TooltipProvider delegate = selected.orElseThrow();
        boolean generic = delegate instanceof GenericTooltipProvider;
        // Keeps the unwrapped result when nothing needs adding, except for a whitelisted stack on
        // the generic provider. Example: a whitelisted plain item with no provider gets the shared
        // generic provider; needsAugmentation is false, but generic and whitelisted are both true,
        // so it falls through to wrapping.
        if (!needsAugmentation && (!selection.whitelisted() || !generic)) {
            return;
        }
        // A non-whitelisted generic provider is wrapped only if Tempad styling applies or the
        // policy accepts it; otherwise the generic result is returned unchanged.
        if (generic
                && !selection.whitelisted()
                && !tempadAugmentation
                && !TooltipCompatibilityPolicy.shouldRenderProvider(stack, delegate)) {
            return;
        }

        cir.setReturnValue(Optional.of(simplytooltipsextra$wrapperFor(delegate)));
    }

    @Unique
    private static ExtraTooltipProvider simplytooltipsextra$wrapperFor(TooltipProvider delegate) {
        // Lookup, clearing and insert happen under one lock, so concurrent callers cannot each
        // create a wrapper for the same delegate.
        synchronized (simplytooltipsextra$providerWrappers) {
            ExtraTooltipProvider cached = simplytooltipsextra$providerWrappers.get(delegate);
            if (cached != null) {
                return cached;
            }
            // With 64 entries already cached, the 65th distinct delegate clears the map and
            // becomes its only entry, so the map never holds more than 64 wrappers.
            if (simplytooltipsextra$providerWrappers.size() >= simplytooltipsextra$maxCachedProviderWrappers) {
                simplytooltipsextra$providerWrappers.clear();
            }
            ExtraTooltipProvider wrapper = new ExtraTooltipProvider(delegate);
            simplytooltipsextra$providerWrappers.put(delegate, wrapper);
            return wrapper;
        }
    }
}
