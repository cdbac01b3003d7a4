/*
 * Tests the Haze add-on for Simply Tooltips. Its start registers a client config, a config screen,
 * and a motif and a non-zero border style for each of fifteen schools. Rarity components map items
 * to haze_<school> theme keys, and a reload drops the cached model. The border, motif and motion
 * helpers draw on a fresh GuiGraphics with the panel at (10, 10) and read back pixels or the pose.
 * A pixel counts as painted when it differs from UNPAINTED.
 */
package dev.zenmeria.simplytooltipsextra.haze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.TestGame;
import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.haze.config.HazeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.render.MotifRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HazeAddOnTest {
    /** Red border, blue inner border and green footer dot, told apart by their strongest channel. */
    private static final TooltipTheme RGB = new TooltipTheme(0, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0);
    /**
     * tone keeps only the top bit of each channel, so a pixel dominated by pure red, green or blue
     * reduces to one of these three values.
     */
    private static final int RED = 0x800000;
    private static final int GREEN = 0x008000;
    private static final int BLUE = 0x000080;
    /**
     * The colour an untouched pixel of a fresh canvas reports, read at runtime so that no helper
     * assumes a value.
     */
    private static final int UNPAINTED = new GuiGraphics(1, 1).image().getRGB(0, 0);

    @BeforeEach
    void reset() {
        HazeGame.resetConfigs();
    }

    @Test
    void startRegistersConfigScreenMotifsAndStyleAndItsReloadDropsTheCachedModel() {
        ModConfig config = HazeGame.start().getConfigs().getFirst();
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertEquals("simplytooltipsextra_haze-client.toml", config.getFileName());
        assertSame(HazeConfig.SPEC, config.getSpec());
        assertTrue(HazeGame.start().getCustomExtension(IConfigScreenFactory.class).isPresent());
        // All fifteen schools need both a motif and a non-zero style, and the school name is the
        // assertion message so a failure names the school.
        for (String school : ("blood cosmic deus eldritch ender evocation fire fireblossom holy hydro ice "
                + "lightning nature radiance shadow").split(" ")) {
            assertNotNull(MotifRegistry.get("haze_" + school), school);
            assertNotEquals(0, TooltipStyleExtensions.styleForMotif("haze_" + school), school);
        }

        // Food keeps the item on the wrapped provider with styling on or off, so the provider
        // stays the same and only a reload can drop the cached model.
        ItemStack snack = new ItemStack(TestGame.item("hazennstuff:ice_snack", new Item.Properties()
                .component(DataComponents.RARITY, Rarity.HAZENTOUVELIB_RARITY_ICE)
                .component(DataComponents.FOOD,
                        new FoodProperties(2, 1.0F, false, 1.6F, Optional.empty(), List.of()))));
        // The first hover, with styling on, caches a model that carries haze_ice.
        TestGame.hover(snack);
        HazeConfig.INSTANCE.styledHazeTooltips.set(false);
        TestGame.hover(snack);
        // The value was changed but no reload was posted, so the cached model still carries
        // haze_ice.
        assertEquals("haze_ice", TooltipRenderer.lastRender().model().themeKey());
        HazeGame.configChanged();
        TestGame.hover(snack);
        // The reload drops the cached model, so the styling-off value now applies.
        assertNotEquals("haze_ice", TooltipRenderer.lastRender().model().themeKey());
    }

    @Test
    void rarityGivesTheSchoolThemeUnlessStylingIsOff() {
        // The nature rarity gives the theme key haze_nature while styling is on.
        TestGame.hover(HazeGame.item("HAZENTOUVELIB_RARITY_NATURE"));
        assertEquals("haze_nature", TooltipRenderer.lastRender().model().themeKey());

        HazeConfig.INSTANCE.styledHazeTooltips.set(false);
        HazeGame.configChanged();
        ItemStack stack = HazeGame.item("HAZENTOUVELIB_RARITY_DEUS");
        GuiGraphics graphics = TestGame.hover(stack);
        TooltipRenderer.RenderRecord render = TooltipRenderer.lastRender();
        // With styling off the provider gives no key, yet the item is still drawn by the tooltip
        // mod.
        assertNull(TooltipStyleExtensions.findThemeKey(stack));
        assertTrue(TestGame.styled(graphics));
        assertFalse(render.model().themeKey().startsWith("haze_"), render.model().themeKey());
        // The panel's top-left pixel has the default theme's border colour, so no haze border was
        // drawn.
        assertEquals(TooltipTheme.DEFAULT.border(), graphics.image().getRGB(render.panelX(), render.panelY()));
    }

    @Test
    void borderSignaturesSitAlongTopAndBottomEdgesInTheThemeColours() {
        // Worked: with the panel at x = 10, x + 12 = 22 and x + width - 12 = 198, and four gaps of
        // 44 between them give the five centres.
        GuiGraphics graphics = border("haze_fire", 200, 40);

        // Five flames from x + 12 to x + width - 12 on the rows y + 1 and y + height - 2.
        assertEquals(List.of(22, 66, 110, 154, 198), runCentres(graphics, 11));
        // Row 48 is y + height - 2 = 10 + 40 - 2, the bottom row, with the same five centres as
        // the top.
        assertEquals(List.of(22, 66, 110, 154, 198), runCentres(graphics, 48));
        // The flame's body, its tip, and the shadow one pixel right and in.
        assertEquals(RED, tone(graphics, 66, 11));
        assertEquals(GREEN, tone(graphics, 66, 15));
        assertEquals(BLUE, tone(graphics, 69, 14));
    }

    @Test
    void schoolMotifPaintsFieldAndFrameArtInsideThePanelFromItsMinimumSize() {
        // The panel spans x 10 to 209 and y 10 to 89.
        GuiGraphics graphics = motif("haze_fire", 200, 80);

        // Fire's field keeps clear of the header icon, so paint around the item frame is frame art.
        assertTrue(painted(graphics, 10, 10, 51, 51) > 0);
        assertTrue(painted(graphics, 51, 10, 210, 90) > 0);
        // The count over the whole canvas equals the count inside the panel, so fire paints
        // nothing outside it.
        assertEquals(painted(graphics, 0, 0, 300, 120), painted(graphics, 10, 10, 210, 90));
        // Hydro's waves ignore the header guard, so they show on the smallest panel.
        assertTrue(painted(motif("haze_hydro", 44, 36), 0, 0, 300, 120) > 0);
        // One pixel narrower (43) or one shorter (35) paints nothing, so hydro's minimum panel is
        // 44 by 36.
        assertEquals(0, painted(motif("haze_hydro", 43, 36), 0, 0, 300, 120));
        assertEquals(0, painted(motif("haze_hydro", 44, 35), 0, 0, 300, 120));
    }

    @Test
    void hazeItemIconMovesOnlyWhileStylingIsOn() {
        GuiGraphics graphics = TestGame.hover(HazeGame.item("HAZENTOUVELIB_RARITY_HOLY"));
        // Holy with styling on moves the icon away from the bare inset translation.
        assertNotEquals(iconTranslation(), graphics.renderedItems().getFirst().pose());

        HazeConfig.INSTANCE.styledHazeTooltips.set(false);
        HazeGame.configChanged();
        graphics = TestGame.hover(HazeGame.item("HAZENTOUVELIB_RARITY_RADIANCE"));
        // With styling off the icon sits exactly at the bare inset translation.
        assertEquals(iconTranslation(), graphics.renderedItems().getFirst().pose());
    }

    @Test
    void bothRarityPrefixesGiveTheSchoolKeyAndOtherRaritiesNone() {
        assertEquals("haze_shadow", TooltipStyleExtensions.findThemeKey(HazeGame.item("HAZENTOUVELIB_RARITY_SHADOW")));
        assertEquals("haze_shadow", TooltipStyleExtensions.findThemeKey(HazeGame.item("HAZENNSTUFF_RARITY_SHADOW")));
        // A vanilla rarity gets no key.
        assertNull(TooltipStyleExtensions.findThemeKey(HazeGame.item("EPIC")));
    }

    @Test
    void signatureCountFollowsWidthAndSchool() {
        // Width 27 is too narrow and height 7 too short for any flame; 28 by 8 gives one flame
        // centred at 10 + 28 / 2 = 24.
        assertEquals(0, runCentres(border("haze_fire", 27, 20), 11).size());
        assertEquals(0, runCentres(border("haze_fire", 100, 7), 11).size());
        assertEquals(List.of(24), runCentres(border("haze_fire", 28, 8), 11));
        assertEquals(1, runCentres(border("haze_fire", 47, 20), 11).size());
        // Going from width 47 to 48 takes fire from one flame to two.
        assertEquals(2, runCentres(border("haze_fire", 48, 20), 11).size());
        assertEquals(6, runCentres(border("haze_fire", 400, 20), 11).size());
        assertEquals(2, runCentres(border("haze_nature", 155, 20), 11).size());
        // Nature gives 2 flames at width 155 and 3 at width 400, where fire gives 6, so nature
        // spaces its signatures further apart.
        assertEquals(3, runCentres(border("haze_nature", 400, 20), 11).size());
    }

    @Test
    void motionsRestBetweenTheirBeats() {
        // Lightning bursts for the first 8 % of each 2400 ms strike.
        assertFalse(still("HAZENTOUVELIB_RARITY_LIGHTNING", 2450));
        // 2450 ms is 50 ms into the second strike, inside its first 192 ms (8 % of 2400), so the
        // icon moves; 1000 ms is past 192 ms, so it rests.
        assertTrue(still("HAZENTOUVELIB_RARITY_LIGHTNING", 1000));
        // Ender flicks for the first 22 % of each 900 ms slot.
        assertFalse(still("HAZENTOUVELIB_RARITY_ENDER", 1850));
        // 1850 ms is 50 ms into the third slot, under 198 ms (22 % of 900); 2100 ms is 300 ms in,
        // so the icon rests.
        assertTrue(still("HAZENTOUVELIB_RARITY_ENDER", 2100));
        // Blood's second thump ends 480 ms into its 1600 ms beat.
        assertFalse(still("HAZENTOUVELIB_RARITY_BLOOD", 1976));
        // 1976 ms is 376 ms into the second beat, before 480 ms; 2100 ms is 500 ms in, after the
        // thump.
        assertTrue(still("HAZENTOUVELIB_RARITY_BLOOD", 2100));
    }

    /** Draws the style's border for the panel at (10, 10), as the tooltip mod's border draw does. */
    private static GuiGraphics border(String motif, int width, int height) {
        GuiGraphics graphics = new GuiGraphics(420, 60);
        // The style comes from the motif the same way the tooltip mod looks it up; the RGB theme
        // then shows which theme colour each pixel took.
        int style = TooltipStyleExtensions.styleForMotif(motif);
        TooltipStyleExtensions.drawBorder(graphics, 10, 10, width, height, RGB, style);
        return graphics;
    }

    /** Draws the motif for the panel at (10, 10), as the tooltip renderer does. */
    private static GuiGraphics motif(String key, int width, int height) {
        GuiGraphics graphics = new GuiGraphics(300, 120);
        // A fixed time of 1000 ms keeps any animated art the same on every run.
        MotifRegistry.get(key).draw(graphics, 10, 10, width, height, 1000L);
        return graphics;
    }

    /** The middle of each run of painted pixels along the row. */
    private static List<Integer> runCentres(GuiGraphics graphics, int row) {
        List<Integer> centres = new ArrayList<>();
        int start = -1;
        // Runs one step past the last column and treats that step as unpainted, so a run that
        // reaches the right edge still gets closed.
        for (int x = 0; x <= graphics.guiWidth(); x++) {
            boolean paint = x < graphics.guiWidth() && graphics.image().getRGB(x, row) != UNPAINTED;
            if (paint && start < 0) {
                start = x;
            } else if (!paint && start >= 0) {
                // The centre uses integer division: a run from 20 to 24 gives (20 + 24) / 2 = 22.
                centres.add((start + x - 1) / 2);
                start = -1;
            }
        }
        return centres;
    }

    private static int painted(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        int count = 0;
        // Counts over a half-open box: x1 and y1 are included, x2 and y2 are not.
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                count += graphics.image().getRGB(x, y) != UNPAINTED ? 1 : 0;
            }
        }
        return count;
    }

    private static int tone(GuiGraphics graphics, int x, int y) {
        return graphics.image().getRGB(x, y) & 0x808080;
    }

    /** Where the renderer puts the last drawn icon, with no motion. */
    private static Matrix4f iconTranslation() {
        TooltipRenderer.RenderRecord render = TooltipRenderer.lastRender();
        // The same inset the icon test uses, padding + 6, applied as a translation alone with no
        // rotation or scale.
        int inset = SimplyTooltipsConfig.INSTANCE.layout.padding.get() + 6;
        return new Matrix4f().translation(render.panelX() + inset, render.panelY() + inset, 0.0F);
    }

    private static boolean still(String rarity, long timeMs) {
        GuiGraphics graphics = new GuiGraphics(16, 16);
        TooltipStyleExtensions.applyItemMotion(graphics, HazeGame.item(rarity), timeMs);
        // The icon is still only when the motion leaves the pose exactly the identity matrix, with
        // zero tolerance.
        return graphics.pose().pose().equals(new Matrix4f(), 0.0F);
    }
}
