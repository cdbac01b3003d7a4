/*
 * Checks the border path for haze items. Configs are reset before each test. A hovered item with
 * the fire rarity must go through the styled renderer under the haze_fire theme with the add-on's
 * border style, and must leave the panel's top-left pixel different from the default theme border.
 */
package dev.zenmeria.simplytooltipsextra.haze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.TestGame;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HazeBorderTest {
    @BeforeEach
    void reset() {
        // Puts the add-on's switch and the main mod's values back to their defaults, so a value
        // changed in another test cannot turn the styled path off here.
        HazeGame.resetConfigs();
    }

    @Test
    void hazeItemBorderIsDrawnByTheAddOnInsteadOfThePlainFrame() {
        GuiGraphics graphics = TestGame.hover(HazeGame.item("HAZENTOUVELIB_RARITY_FIRE"));

        assertTrue(TestGame.styled(graphics));
        TooltipRenderer.RenderRecord render = TooltipRenderer.lastRender();
        assertEquals("haze_fire", render.model().themeKey());
        assertEquals(1_398_031_623, render.borderStyle());
        // The plain frame would paint the panel's top-left corner in the theme's border colour.
        int corner = graphics.image().getRGB(render.panelX(), render.panelY());
        assertNotEquals(TooltipTheme.DEFAULT.border(), corner);
    }
}
