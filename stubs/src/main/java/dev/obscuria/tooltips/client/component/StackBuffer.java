// Stand-in for Obscure Tooltips' spacer that reserves room for its own item preview.
package dev.obscuria.tooltips.client.component;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class StackBuffer implements ClientTooltipComponent {
    @Override
    public int getHeight() {
        return 20;
    }

    @Override
    public int getWidth(Font font) {
        return 20;
    }

    @Override
    public void render(Font font, int x, int y, GuiGraphics graphics) {
    }
}
