// Stand-in for Simply Tooltips' theme: the ARGB colours of a tooltip.
package net.sweenus.simplytooltips.api;

public record TooltipTheme(int background, int border, int borderInner, int footerDot, int text) {
    public static final TooltipTheme DEFAULT = new TooltipTheme(0xF0100010, 0xFF5000FF, 0xFF28007F, 0xFFFFD700, 0xFFFFFFFF);
}
