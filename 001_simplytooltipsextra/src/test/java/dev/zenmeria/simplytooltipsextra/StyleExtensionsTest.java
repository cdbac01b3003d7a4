/*
 * Registers test versions of the three extension points (border style, theme provider and item
 * motion), then hovers stacks through TestGame. The tests check what TooltipRenderer.lastRender
 * recorded, which pixels were painted and where the icon's pose put it. Theme and Motion answer
 * only for their own item, and Frame only for its own motif, so each test's extensions stay off
 * the other tests' stacks.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.render.ItemThemeRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Border styles, themes and item motion that other mods add through the API. */
class StyleExtensionsTest {
    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    /** Answers style for its motif, owns style, and paints the frame's left edge in its colour. */
    private record Frame(String motif, int style, int color) implements TooltipStyleExtensions.BorderStyle {
        @Override
        public int styleForMotif(String answered) {
            // Returning 0 for any other motif means no answer, and the next registered style is
            // asked, as the ordering test relies on.
            return motif.equals(answered) ? style : 0;
        }

        @Override
        public boolean owns(int borderStyle) {
            // Owning is checked apart from answering, so a style can draw a border value that
            // another extension chose.
            return borderStyle == style;
        }

        @Override
        public void draw(GuiGraphics context, int x, int y, int width, int height, TooltipTheme theme, int borderStyle) {
            // Paints a one-pixel column down the full panel height at its left x, the column that
            // leftEdge samples.
            context.fill(x, y, x + 1, y + height, color);
        }
    }

    /** Gives its item the key, and adds the key as theme key and a THEMED badge. */
    private record Theme(Item item, String key) implements TooltipStyleExtensions.ThemeProvider {
        @Override
        public String findThemeKey(ItemStack stack) {
            // null means no key for every other item.
            return stack.getItem() == item ? key : null;
        }

        @Override
        public ModernTooltipModel augment(ItemStack stack, ModernTooltipModel m) {
            if (stack.getItem() != item) {
                return m;
            }
            List<String> badges = new ArrayList<>(m.badges());
            badges.add("THEMED");
            // Copies every field of the model unchanged except the badge list and, in the slot
            // after animKeyExtra, the theme key, which the tests read back through themeKey().
            return new ModernTooltipModel(m.title(), badges, m.borderStyle(), m.abilityLines(), m.bodyLines(), m.extraLines(),
                    m.theme(), m.upgradeSection(), m.animKeyExtra(), key, m.hint(), m.affixLines());
        }
    }

    /** Turns its item's icon half round about its centre; one that does not answer leaves values behind. */
    private record Motion(Item item, boolean answers) implements TooltipStyleExtensions.ItemMotion {
        @Override
        public boolean fill(ItemStack stack, long timeMs, TooltipStyleExtensions.ItemTransform transform) {
            if (stack.getItem() != item) {
                return false;
            }
            if (!answers) {
                // Leaves offsetY and scaleX set on the transform it was given, yet reports no
                // answer; the icon test expects neither value to reach the drawn icon.
                transform.offsetY = 100.0F;
                transform.scaleX = 3.0F;
                return false;
            }
            transform.offsetX = 2.0F;
            transform.rotationDegrees = 180.0F;
            return true;
        }
    }

    /** The colour the hovered tooltip shows halfway down the frame's left edge. */
    private static int leftEdge(GuiGraphics graphics) {
        TooltipRenderer.RenderRecord last = TooltipRenderer.lastRender();
        // Samples the panel's left x at row panelY + height / 2, using integer division, away from
        // the top and bottom edges.
        return graphics.image().getRGB(last.panelX(), last.panelY() + last.height() / 2);
    }

    @Test
    void extendedBorderIsDrawnInsteadOfTheOriginalFrame() {
        ItemStack stack = TestGame.stack("styletest:framed");
        // Maps the item's registry id to the motif styletest_frame, which the Frame registered
        // next answers with style 0x5717E0.
        ItemThemeRegistry.register(BuiltInRegistries.ITEM.getKey(stack.getItem()), "styletest_frame");
        TooltipStyleExtensions.registerBorderStyle(new Frame("styletest_frame", 0x5717E0, 0xFF12AB34));

        GuiGraphics graphics = TestGame.hover(stack);

        assertEquals(0x5717E0, TooltipRenderer.lastRender().borderStyle());
        // The Frame's colour on the left edge shows that its draw ran for the recorded style in
        // place of the original frame.
        assertEquals(0xFF12AB34, leftEdge(graphics));
    }

    @Test
    void themeProviderKeyAndAugmentReachTheModel() {
        ItemStack stack = TestGame.stack("styletest:themed");
        TooltipStyleExtensions.registerThemeProvider(new Theme(stack.getItem(), "styletest_theme"));

        TestGame.hover(stack);

        ModernTooltipModel model = TooltipRenderer.lastRender().model();
        assertEquals("styletest_theme", model.themeKey());
        // ITEM is already among the badges when augment runs; augment appends THEMED after it.
        assertEquals(List.of("ITEM", "THEMED"), model.badges());
    }

    @Test
    void firstAnsweringExtensionWinsAndAnEqualOneIsKeptOnce() {
        ItemStack stack = TestGame.stack("styletest:ordered");
        // The first style owns the border but answers no motif, so the second's style is used and the first draws it.
        TooltipStyleExtensions.registerBorderStyle(new Frame("styletest_never", 0x5717E1, 0xFF0000FF));
        TooltipStyleExtensions.registerBorderStyle(new Frame("styletest_order", 0x5717E1, 0xFFFF0000));
        // The two Theme records are equal as records, so the second is not added again and THEMED
        // appears once.
        TooltipStyleExtensions.registerThemeProvider(new Theme(stack.getItem(), "styletest_order"));
        TooltipStyleExtensions.registerThemeProvider(new Theme(stack.getItem(), "styletest_order"));

        GuiGraphics graphics = TestGame.hover(stack);

        // 0x5717E1 comes from the second Frame, the only one that answers styletest_order.
        assertEquals(0x5717E1, TooltipRenderer.lastRender().borderStyle());
        assertEquals(0xFF0000FF, leftEdge(graphics));
        assertEquals(List.of("ITEM", "THEMED"), TooltipRenderer.lastRender().model().badges());
    }

    @Test
    void itemMotionTurnsTheIconAboutItsCentre() {
        ItemStack stack = TestGame.stack("styletest:turning");
        TooltipStyleExtensions.registerItemMotion(new Motion(stack.getItem(), false));
        // The non-answering motion is registered first, so its leftover values must be dropped
        // when the next motion answers.
        TooltipStyleExtensions.registerItemMotion(new Motion(stack.getItem(), true));

        GuiGraphics graphics = TestGame.hover(stack);

        // Transforming the origin by the icon's pose gives where the icon's top-left corner lands.
        Vector3f corner = graphics.renderedItems().getFirst().pose().transformPosition(new Vector3f());
        TooltipRenderer.RenderRecord last = TooltipRenderer.lastRender();
        int icon = SimplyTooltipsConfig.INSTANCE.layout.padding.get() + 6;
        // Worked: a half turn about the 16-pixel icon's centre sends its top-left corner to (16,
        // 16) inside the icon box, and offsetX adds 2, giving panelX + inset + 18 and panelY +
        // inset + 16. A kept offsetY of 100 or scaleX of 3 would move this corner.
        assertEquals(last.panelX() + icon + 18, corner.x, 1.0E-3F);
        assertEquals(last.panelY() + icon + 16, corner.y, 1.0E-3F);
    }
}
