// Stand-in for AppleSkin's food tooltip: a row of hunger icons.
package squeek.appleskin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class TooltipOverlayHandler {
    private TooltipOverlayHandler() {}

    public static final class FoodTooltip implements ClientTooltipComponent {
        private final int hunger;

        public FoodTooltip(int hunger) {
            this.hunger = hunger;
        }

        @Override
        public int getHeight() {
            return 10;
        }

        @Override
        public int getWidth(Font font) {
            return (hunger + 1) / 2 * 9;
        }

        @Override
        public void render(Font font, int x, int y, GuiGraphics graphics) {
            for (int icon = 0; icon < (hunger + 1) / 2; icon++) {
                // Each icon is a flat filled 8x8 square here, where AppleSkin draws textured
                // hunger icons.
                graphics.fill(x + icon * 9, y, x + icon * 9 + 8, y + 8, 0xFFB06020);
            }
        }
    }
}
