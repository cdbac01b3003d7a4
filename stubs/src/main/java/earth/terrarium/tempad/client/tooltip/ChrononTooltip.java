// Stand-in for Tempad's native chronon bar in a tooltip.
package earth.terrarium.tempad.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class ChrononTooltip implements ClientTooltipComponent {
    private final ChrononData data;

    ChrononTooltip(ChrononData data) {
        this.data = data;
    }

    @Override
    public int getHeight() {
        return 12;
    }

    @Override
    public int getWidth(Font font) {
        return 64;
    }

    @Override
    public void render(Font font, int x, int y, GuiGraphics graphics) {
        graphics.fill(x, y + 2, x + 64, y + 8, 0xFF202040);
        if (data.getCapacity() > 0) {
            graphics.fill(x, y + 2, x + 64 * Math.min(data.getContent(), data.getCapacity()) / data.getCapacity(), y + 8, 0xFF55FFFF);
        }
    }
}
