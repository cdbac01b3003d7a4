// Stand-in for Simply Tooltips' provider registry: the first registered provider that supports a
// stack, else the generic one where it applies.
package net.sweenus.simplytooltips.api;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.client.tooltip.GenericTooltipProvider;

public final class TooltipProviderRegistry {
    private static final List<TooltipProvider> PROVIDERS = new CopyOnWriteArrayList<>();
    private static final TooltipProvider GENERIC = new GenericTooltipProvider();

    private TooltipProviderRegistry() {}

    public static void register(TooltipProvider provider) {
        PROVIDERS.add(provider);
    }

    public static Optional<TooltipProvider> find(ItemStack stack) {
        for (TooltipProvider provider : PROVIDERS) {
            if (provider.supports(stack)) {
                return Optional.of(provider);
            }
        }
        return GENERIC.supports(stack) ? Optional.of(GENERIC) : Optional.empty();
    }
}
