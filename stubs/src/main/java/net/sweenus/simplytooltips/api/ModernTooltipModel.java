// Stand-in for Simply Tooltips' tooltip model: what a provider builds and the renderer draws.
package net.sweenus.simplytooltips.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ModernTooltipModel(Component title, List<String> badges, int borderStyle, List<String> abilityLines,
                                 List<String> bodyLines, List<String> extraLines, TooltipTheme theme,
                                 List<String> upgradeSection, String animKeyExtra, String themeKey, Component hint,
                                 List<String> affixLines) {
}
