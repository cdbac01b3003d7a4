// Stand-in for Simply Tooltips' border drawing: its own plain frame, doubled for the ornate style.
package net.sweenus.simplytooltips.client.render;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.api.TooltipTheme;

public final class BorderRenderer {
    private BorderRenderer() {}

    public static void drawBorderPattern(GuiGraphics context, int x, int y, int width, int height,
                                         TooltipTheme theme, int borderStyle) {
        frame(context, x, y, width, height, theme.border());
        if (borderStyle == 1) {
            frame(context, x + 2, y + 2, width - 4, height - 4, theme.borderInner());
        }
    }

    private static void frame(GuiGraphics context, int x, int y, int width, int height, int color) {
        context.fill(x, y, x + width, y + 1, color);
        context.fill(x, y + height - 1, x + width, y + height, color);
        context.fill(x, y + 1, x + 1, y + height - 1, color);
        context.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }
}
