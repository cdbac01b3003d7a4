/*
 * Holds a generation counter that other code can compare to notice config changes; onConfigChanged
 * clears the selection filter and Tempad payload caches before incrementing it.
 */
package dev.zenmeria.simplytooltipsextra.client;

import dev.zenmeria.simplytooltipsextra.compat.TempadCompatibility;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Global invalidation point for tooltip caches.
 */
public final class TooltipCacheState {
    private static final AtomicLong CONFIG_GENERATION = new AtomicLong();

    private TooltipCacheState() {}

    public static long configGeneration() {
        return CONFIG_GENERATION.get();
    }

    public static void onConfigChanged() {
        TooltipSelectionPolicy.invalidateCache();
        TempadCompatibility.invalidatePayloadCache();
        // Incremented after both caches are cleared, so a reader seeing the new generation finds
        // them already dropped.
        CONFIG_GENERATION.incrementAndGet();
    }
}
