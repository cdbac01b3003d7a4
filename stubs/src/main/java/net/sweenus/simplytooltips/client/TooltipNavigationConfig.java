// Stand-in for Simply Tooltips' view of its rendering settings.
package net.sweenus.simplytooltips.client;

import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

public final class TooltipNavigationConfig {
    private TooltipNavigationConfig() {}

    public static boolean tooltipRenderingEnabled() {
        return SimplyTooltipsConfig.INSTANCE.general.tooltipRenderingEnabled.get();
    }

    public static boolean applyTooltipsToVanillaItems() {
        return SimplyTooltipsConfig.INSTANCE.general.applyTooltipsToVanillaItems.get();
    }

    public static boolean applyTooltipsToModItems() {
        return SimplyTooltipsConfig.INSTANCE.general.applyTooltipsToModItems.get();
    }
}
