/*
 * Compiles the filter lists from the client config into matchers and judges each stack against
 * them. evaluate returns a SelectionDecision: a stack is allowed when it is not blacklisted and
 * either is whitelisted or the mode is BLACKLIST. So the blacklist always wins, and in any other
 * mode only whitelisted stacks pass. The compiled filters live in a volatile field built lazily
 * with double-checked locking; invalidateCache nulls it and the next evaluate rebuilds from the
 * config as it stands then.
 */
package dev.zenmeria.simplytooltipsextra.client;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Thread-safe eligibility policy for tooltip interception.
 * The configured filters are compiled once and cached until the cache is invalidated.
 */
public final class TooltipSelectionPolicy {
    private static volatile CompiledFilters compiledFilters;

    private TooltipSelectionPolicy() {}

    public static SelectionDecision evaluate(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            // Empty stacks get the shared all-false decision, so they are never allowed.
            return SelectionDecision.DENIED;
        }

        final CompiledFilters filters = currentFilters();
        final boolean blacklisted = filters.blacklist().matches(stack);
        final boolean whitelisted = filters.whitelist().matches(stack);
        // Example: in BLACKLIST mode an item on neither list is allowed, in any other mode it is
        // not, and an item on both lists is never allowed.
        final boolean allowed = !blacklisted
                && (whitelisted
                || SimplyTooltipsExtraConfig.INSTANCE.filtering.mode.get()
                        == SimplyTooltipsExtraConfig.FilterMode.BLACKLIST);

        return new SelectionDecision(blacklisted, whitelisted, allowed);
    }

    /**
     * Each of these helpers runs a full evaluate, so checking several flags this way repeats the
     * matching.
     */
    public static boolean isBlacklisted(final ItemStack stack) {
        return evaluate(stack).blacklisted();
    }

    public static boolean isWhitelisted(final ItemStack stack) {
        return evaluate(stack).whitelisted();
    }

    public static boolean isAllowedByMode(final ItemStack stack) {
        return evaluate(stack).allowed();
    }

    /** Drops the compiled filters so they are rebuilt from the current config on next use. */
    public static void invalidateCache() {
        // Threads that already read the old filters finish with them; the rebuild happens on the
        // next currentFilters call.
        compiledFilters = null;
    }

    private static CompiledFilters currentFilters() {
        // The volatile field is read once into a local so the null check and the return see the
        // same object.
        final CompiledFilters cached = compiledFilters;
        if (cached != null) {
            return cached;
        }

        // The second check under the lock stops threads that all saw null from compiling the
        // filters more than once.
        synchronized (TooltipSelectionPolicy.class) {
            CompiledFilters result = compiledFilters;
            if (result == null) {
                final var filtering = SimplyTooltipsExtraConfig.INSTANCE.filtering;
                result = new CompiledFilters(
                        compileMatcher(filtering.blacklistItems.get(), filtering.blacklistTags.get(), filtering.blacklistMods.get()),
                        compileMatcher(filtering.whitelistItems.get(), filtering.whitelistTags.get(), filtering.whitelistMods.get()));
                compiledFilters = result;
            }

            return result;
        }
    }

    private static CompiledMatcher compileMatcher(final List<? extends String> itemIds,
                                                  final List<? extends String> tagIds,
                                                  final List<? extends String> modIds) {
        final Set<ResourceLocation> items = new HashSet<>();
        for (final String itemId : itemIds) {
            // Entries that are not valid resource locations make tryParse return null and are
            // dropped.
            final ResourceLocation parsed = ResourceLocation.tryParse(itemId);
            if (parsed != null) {
                items.add(parsed);
            }
        }

        final List<TagKey<Item>> tags = new ArrayList<>();
        for (final String tagId : tagIds) {
            final ResourceLocation parsed = ResourceLocation.tryParse(tagId);
            if (parsed != null) {
                tags.add(TagKey.create(Registries.ITEM, parsed));
            }
        }

        // Immutable copies; mod ids stay raw strings and are compared against an item id's
        // namespace.
        return new CompiledMatcher(
                Set.copyOf(items),
                List.copyOf(tags),
                Set.copyOf(modIds));
    }

    public record SelectionDecision(boolean blacklisted, boolean whitelisted, boolean allowed) {
        /**
         * Shared decision for empty stacks: not blacklisted, not whitelisted, not allowed.
         */
        private static final SelectionDecision DENIED = new SelectionDecision(false, false, false);
    }

    private record CompiledFilters(CompiledMatcher blacklist, CompiledMatcher whitelist) {}

    private record CompiledMatcher(
            Set<ResourceLocation> itemIds,
            List<TagKey<Item>> tags,
            Set<String> modIds
    ) {
        /**
         * Checks the exact item id or its namespace first, then tag membership. Example: with
         * modIds containing minecraft, every vanilla item matches without any tag lookup.
         */
        private boolean matches(final ItemStack stack) {
            final ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // An item with no registry id can match only through its tags.
            if (itemId != null && (itemIds.contains(itemId) || modIds.contains(itemId.getNamespace()))) {
                return true;
            }

            for (final TagKey<Item> tag : tags) {
                if (stack.is(tag)) {
                    return true;
                }
            }

            return false;
        }
    }
}
