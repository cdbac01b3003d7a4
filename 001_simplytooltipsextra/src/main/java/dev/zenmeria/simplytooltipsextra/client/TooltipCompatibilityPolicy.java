/*
 * Decides per stack whether tooltips should fall back to the native tooltip instead of Simply
 * Tooltips, and whether a chosen provider should render. The two native checks take a
 * SelectionDecision from TooltipSelectionPolicy.evaluate, and a whitelisted stack passes both
 * without further checks. Items that carry their own tooltip image data lean toward native, unless
 * a theme, a built-in compatible mod or the Tempad setting covers them. shouldRenderProvider gates
 * the generic provider on the vanilla and mod toggles.
 */
package dev.zenmeria.simplytooltipsextra.client;

import dev.zenmeria.simplytooltipsextra.SimplyTooltipsExtra;
import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.compat.TempadCompatibility;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.client.TooltipNavigationConfig;
import net.sweenus.simplytooltips.client.render.ItemThemeRegistry;
import net.sweenus.simplytooltips.client.tooltip.GenericTooltipProvider;

public final class TooltipCompatibilityPolicy {
    private static final ResourceLocation TEMPAD_ITEM =
            ResourceLocation.fromNamespaceAndPath("tempad", "tempad");
    /**
     * Makes the probe failure logged at most once while the class is loaded; compareAndSet keeps
     * this true across threads.
     */
    private static final AtomicBoolean TOOLTIP_DATA_FAILURE_LOGGED = new AtomicBoolean();

    private TooltipCompatibilityPolicy() {}

    public static boolean shouldUseNativeBeforeProviderSelection(final ItemStack stack,
                                                                 final TooltipSelectionPolicy.SelectionDecision selection) {
        if (stack == null || stack.isEmpty()) {
            return true;
        }

        if (!TooltipNavigationConfig.tooltipRenderingEnabled()) {
            return true;
        }
        // Blacklisted stacks, and stacks not whitelisted when the mode is not BLACKLIST, go
        // native.
        if (!selection.allowed()) {
            return true;
        }
        // Whitelisting wins over the Tempad check below.
        if (selection.whitelisted()) {
            return false;
        }

        final var compatibility = SimplyTooltipsExtraConfig.INSTANCE.compatibility;
        // With styled Tempad tooltips off, the tempad:tempad item itself always goes native, while
        // other Tempad stacks go native only if they carry tooltip image data.
        if (TempadCompatibility.isTempadStack(stack) && !compatibility.styledTempadTooltips.get()) {
            final ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (TEMPAD_ITEM.equals(id) || hasCustomTooltipData(stack)) {
                return true;
            }
        }

        return false;
    }

    public static boolean shouldUseNativeForUnknownData(final ItemStack stack,
                                                        final TooltipProvider selectedProvider,
                                                        final TooltipSelectionPolicy.SelectionDecision selection) {
        if (stack == null || stack.isEmpty()) {
            return true;
        }
        // Included items are an explicit request for Simply Tooltips, even when the provider is generic.
        if (selection.whitelisted()) {
            return false;
        }
        // A specific provider handles the stack itself; only the generic provider, or no provider,
        // continues to the data checks.
        if (selectedProvider != null && !(selectedProvider instanceof GenericTooltipProvider)) {
            return false;
        }

        final var compatibility = SimplyTooltipsExtraConfig.INSTANCE.compatibility;
        // With preservation off, unknown data never forces the native tooltip.
        if (!compatibility.preserveUnknownCustomComponents.get()) {
            return false;
        }
        if (hasBuiltInSimplyModCompatibility(stack)) {
            return false;
        }
        if (compatibility.styledTempadTooltips.get() && TempadCompatibility.shouldUseStyledTooltip(stack)) {
            return false;
        }
        if (TooltipStyleExtensions.hasTheme(stack)) {
            return false;
        }

        // Example: a modded item with a tooltip image and no theme anywhere, reached with the
        // generic provider and preservation on, returns true and goes native.
        return hasCustomTooltipData(stack) && !ItemThemeRegistry.hasThemeForStack(stack);
    }

    public static boolean shouldRenderProvider(final ItemStack stack, final TooltipProvider provider) {
        if (!TooltipNavigationConfig.tooltipRenderingEnabled()) {
            return false;
        }
        // A non-generic provider renders whenever tooltip rendering is enabled.
        if (!(provider instanceof GenericTooltipProvider)) {
            return true;
        }

        final ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return false;
        }

        // The || belongs only to the else branch: vanilla items follow the vanilla toggle alone,
        // while mod items render if the mod toggle is on or a theme exists. For example, a
        // minecraft item with the vanilla toggle off returns false even when it has a theme.
        return "minecraft".equals(id.getNamespace())
                ? TooltipNavigationConfig.applyTooltipsToVanillaItems()
                : TooltipNavigationConfig.applyTooltipsToModItems()
                        || ItemThemeRegistry.hasThemeForStack(stack);
    }

    private static boolean hasCustomTooltipData(final ItemStack stack) {
        // Any runtime exception from an item's tooltip image counts as no data, so that item keeps
        // the styled tooltip.
        try {
            return stack.getTooltipImage().isPresent();
        } catch (final RuntimeException exception) {
            if (TOOLTIP_DATA_FAILURE_LOGGED.compareAndSet(false, true)) {
                SimplyTooltipsExtra.LOGGER.debug(
                        "Could not probe an item's custom tooltip data; keeping Simply Tooltips enabled",
                        exception);
            }
            return false;
        }
    }

    private static boolean hasBuiltInSimplyModCompatibility(final ItemStack stack) {
        final ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return false;
        }

        // Items from these mods are always treated as compatible with Simply Tooltips.
        return switch (id.getNamespace()) {
            case "simplyswords", "simplybows" -> true;
            default -> false;
        };
    }
}
