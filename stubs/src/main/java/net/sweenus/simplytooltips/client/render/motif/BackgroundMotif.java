// Stand-in for Simply Tooltips' background motif: art drawn inside a themed tooltip panel.
package net.sweenus.simplytooltips.client.render.motif;

import net.minecraft.client.gui.GuiGraphics;

public interface BackgroundMotif {
    void draw(GuiGraphics context, int panelX, int panelY, int panelW, int panelH, long timeMs);
}
