// Stand-in for Minecraft's tooltip positioner: where a tooltip of a size goes near the mouse.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

@FunctionalInterface
public interface ClientTooltipPositioner {
    /** Right of and above the mouse, kept on the screen. */
    ClientTooltipPositioner DEFAULT = (screenWidth, screenHeight, x, y, width, height) -> new Vector2i(
            Math.max(4, Math.min(x + 12, screenWidth - width - 4)),
            Math.max(4, Math.min(y - 12, screenHeight - height - 4)));

    Vector2ic positionTooltip(int screenWidth, int screenHeight, int x, int y, int width, int height);
}
