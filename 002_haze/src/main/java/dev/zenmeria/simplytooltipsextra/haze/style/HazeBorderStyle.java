/*
 * Maps haze theme keys to integer border-style ids and paints small per-school glyphs along the
 * top and bottom edges of a tooltip. fromMotif turns a key such as "haze_fire" into an id, isHaze
 * recognizes the fifteen ids, and draw decides how many glyphs fit and spaces them across the
 * width. Each glyph is drawn as a mirrored pair: direction 1 grows downward from the top edge and
 * -1 grows upward from the bottom edge. Each glyph is painted twice, first as a shadow silhouette
 * and then in color. Colors come from the theme with their alpha scaled down.
 */
package dev.zenmeria.simplytooltipsextra.haze.style;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.api.TooltipTheme;

/** Border style ids and edge signature drawing for the haze rarity schools. */
public final class HazeBorderStyle {
    /**
     * Fifteen consecutive ids that must stay distinct from each other and from 0, because
     * fromMotif returns 0 for no match and isHaze and drawSignatureLayer switch on these exact
     * values.
     */
    private static final int BLOOD = 1_398_031_617;
    private static final int COSMIC = 1_398_031_618;
    private static final int DEUS = 1_398_031_619;
    private static final int ELDRITCH = 1_398_031_620;
    private static final int ENDER = 1_398_031_621;
    private static final int EVOCATION = 1_398_031_622;
    private static final int FIRE = 1_398_031_623;
    private static final int FIREBLOSSOM = 1_398_031_624;
    private static final int HOLY = 1_398_031_625;
    private static final int HYDRO = 1_398_031_626;
    private static final int ICE = 1_398_031_627;
    private static final int LIGHTNING = 1_398_031_628;
    private static final int NATURE = 1_398_031_629;
    private static final int RADIANCE = 1_398_031_630;
    private static final int SHADOW = 1_398_031_631;

    private HazeBorderStyle() {}

    public static int fromMotif(String motif) {
        // A null or unknown motif gives 0, which isHaze rejects, so draw then paints nothing.
        if (motif == null) return 0;
        return switch (motif) {
            case "haze_blood" -> BLOOD;
            case "haze_cosmic" -> COSMIC;
            case "haze_deus" -> DEUS;
            case "haze_eldritch" -> ELDRITCH;
            case "haze_ender" -> ENDER;
            case "haze_evocation" -> EVOCATION;
            case "haze_fire" -> FIRE;
            case "haze_fireblossom" -> FIREBLOSSOM;
            case "haze_holy" -> HOLY;
            case "haze_hydro" -> HYDRO;
            case "haze_ice" -> ICE;
            case "haze_lightning" -> LIGHTNING;
            case "haze_nature" -> NATURE;
            case "haze_radiance" -> RADIANCE;
            case "haze_shadow" -> SHADOW;
            default -> 0;
        };
    }

    public static boolean isHaze(int borderStyle) {
        return switch (borderStyle) {
            case BLOOD, COSMIC, DEUS, ELDRITCH, ENDER, EVOCATION, FIRE, FIREBLOSSOM,
                    HOLY, HYDRO, ICE, LIGHTNING, NATURE, RADIANCE, SHADOW -> true;
            default -> false;
        };
    }

    public static void draw(GuiGraphics context, int x, int y, int width, int height,
                            TooltipTheme theme, int borderStyle) {
        // Below 28 by 8 pixels nothing is drawn. The theme is dereferenced only after this check
        // passes.
        if (!isHaze(borderStyle) || width < 28 || height < 8) return;

        // Keeps each theme color's RGB and lowers its alpha; for example, an opaque border with
        // alpha 255 becomes round(255 * 0.94) = 240.
        int primary = scaleAlpha(theme.border(), 0.94);
        int accent = scaleAlpha(theme.footerDot(), 0.86);
        int shadow = scaleAlpha(theme.borderInner(), 0.78);
        int count = signatureCount(width, borderStyle);
        // span is the distance between the first and last glyph centers, each inset 12 pixels from
        // its side; because of the width check above, it is at least 4.
        int span = Math.max(1, width - 24);
        for (int index = 0; index < count; index++) {
            // A single glyph is centered, which also avoids dividing by count - 1 = 0. For width
            // 200 with count 5 and span 176, the centers are x+12, x+56, x+100, x+144 and x+188.
            int signatureX = count == 1 ? x + width / 2 : x + 12 + (index * span) / (count - 1);
            // The top glyph starts one row inside the top edge and grows downward; the bottom
            // glyph starts at height-2 and grows upward.
            drawSignature(context, signatureX, y + 1, 1, borderStyle, primary, accent, shadow);
            drawSignature(context, signatureX, y + height - 2, -1, borderStyle, primary, accent, shadow);
        }
    }

    /**
     * The shadow pass passes the shadow color as both primary and accent, so it is a one-color
     * silhouette shifted one pixel right and one row toward the tooltip interior (edgeY +
     * direction).
     */
    private static void drawSignature(GuiGraphics context, int centerX, int edgeY,
                                      int direction, int borderStyle, int primary,
                                      int accent, int shadow) {
        // Offset shadow layer first, then the colored layer on top.
        drawSignatureLayer(context, centerX + 1, edgeY + direction, direction,
                borderStyle, shadow, shadow);
        drawSignatureLayer(context, centerX, edgeY, direction, borderStyle, primary, accent);
    }

    private static void drawSignatureLayer(GuiGraphics context, int centerX, int edgeY,
                                           int direction, int borderStyle, int primary, int accent) {
        // COSMIC uses only the accent color. Any id not listed here draws nothing.
        switch (borderStyle) {
            case BLOOD -> drawDrop(context, centerX, edgeY, direction, primary, accent);
            case COSMIC -> drawStar(context, centerX, edgeY, direction, accent);
            case DEUS -> drawRune(context, centerX, edgeY, direction, primary, accent);
            case ELDRITCH -> drawEye(context, centerX, edgeY, direction, primary, accent);
            case ENDER -> drawCrown(context, centerX, edgeY, direction, primary, accent);
            case EVOCATION -> drawFacet(context, centerX, edgeY, direction, primary, accent);
            case FIRE -> drawFlame(context, centerX, edgeY, direction, primary, accent);
            case FIREBLOSSOM -> drawFlower(context, centerX, edgeY, direction, primary, accent);
            case HOLY -> drawRay(context, centerX, edgeY, direction, primary, accent);
            case HYDRO -> drawWave(context, centerX, edgeY, direction, primary, accent);
            case ICE -> drawCrystal(context, centerX, edgeY, direction, primary, accent);
            case LIGHTNING -> drawBolt(context, centerX, edgeY, direction, primary, accent);
            case NATURE -> drawLeaf(context, centerX, edgeY, direction, primary, accent);
            case RADIANCE -> drawPrism(context, centerX, edgeY, direction, primary, accent);
            case SHADOW -> drawCrescent(context, centerX, edgeY, direction, primary, accent);
            default -> {
            }
        }
    }

    private static int signatureCount(int width, int borderStyle) {
        // Narrow tooltips get one centered glyph. FIREBLOSSOM, LIGHTNING and NATURE use sparser
        // spacing clamped to 2 to 3 glyphs, so width 100 gives 2 and width 200 gives 3. Other
        // schools use 2 to 6, so width 100 gives 2 and width 300 gives min(6, 8) = 6.
        if (width < 48) return 1;
        if (borderStyle == FIREBLOSSOM || borderStyle == LIGHTNING || borderStyle == NATURE) {
            return Math.min(3, Math.max(2, width / 52));
        }
        return Math.max(2, Math.min(6, width / 34));
    }

    /**
     * Glyph rows below are counted from the edge row (row 0) inward, so the same code mirrors
     * correctly for either direction.
     */
    private static void drawDrop(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        // Five-row primary stem, then a 3-wide accent body over rows 0 to 3 drawn on top of it.
        fillVertical(context, x, y, y + direction * 4, primary);
        int tipY = y + direction * 3;
        // The min/max pair plus 1 makes the fill include both end rows whichever way direction
        // points, because fill's lower-right bound is exclusive.
        context.fill(x - 1, Math.min(y, tipY), x + 2, Math.max(y, tipY) + 1, accent);
    }

    private static void drawStar(GuiGraphics context, int x, int y, int direction, int color) {
        context.fill(x - 2, y, x + 3, y + 1, color);
        // The vertical stroke starts one row outside the edge (y - direction), so the star's cross
        // reaches onto the border line itself.
        fillVertical(context, x, y - direction, y + direction * 3, color);
    }

    private static void drawRune(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        // A 5-row primary column crossed by a 5-wide accent bar at row 2.
        context.fill(x, Math.min(y, y + direction * 4), x + 1, Math.max(y, y + direction * 4) + 1, primary);
        context.fill(x - 2, y + direction * 2, x + 3, y + direction * 2 + 1, accent);
    }

    private static void drawEye(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int innerY = y + direction * 2;
        // A 7-wide lid at row 0 and a 5-wide lid at row 2, joined by an accent pupil column over
        // rows 0 to 2.
        context.fill(x - 3, y, x + 4, y + 1, primary);
        context.fill(x - 2, innerY, x + 3, innerY + 1, primary);
        context.fill(x, Math.min(y, innerY), x + 1, Math.max(y, innerY) + 1, accent);
    }

    private static void drawCrown(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int baseY = y + direction * 3;
        // A 7-wide base at row 3 with three accent prongs at x-3, x and x+3 rising to row 0.
        context.fill(x - 3, baseY, x + 4, baseY + 1, primary);
        context.fill(x - 3, Math.min(y, baseY), x - 2, Math.max(y, baseY) + 1, accent);
        context.fill(x, Math.min(y, baseY), x + 1, Math.max(y, baseY) + 1, accent);
        context.fill(x + 3, Math.min(y, baseY), x + 4, Math.max(y, baseY) + 1, accent);
    }

    private static void drawFacet(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int middleY = y + direction * 2;
        int tipY = y + direction * 4;
        context.fill(x - 2, middleY, x + 3, middleY + 1, primary);
        // Drawn after the middle bar, the 3-wide accent covers its center, leaving primary visible
        // at only one pixel on each side.
        context.fill(x - 1, Math.min(y, tipY), x + 2, Math.max(y, tipY) + 1, accent);
    }

    private static void drawFlame(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int middleY = y + direction * 2;
        int tipY = y + direction * 4;
        // A 5-wide primary block over rows 0 to 2, topped by a single accent column over rows 2 to
        // 4.
        context.fill(x - 2, Math.min(y, middleY), x + 3, Math.max(y, middleY) + 1, primary);
        context.fill(x, Math.min(middleY, tipY), x + 1, Math.max(middleY, tipY) + 1, accent);
    }

    private static void drawFlower(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int flowerY = y + direction * 2;
        // Petals sit around a center at row 2: rows 0 and 4 form the outer and inner petals, row 1
        // holds the two diagonals, and the center pixel is accent.
        int outerY = flowerY - direction * 2;
        int innerY = flowerY + direction * 2;
        int diagonalY = flowerY - direction;
        context.fill(x - 3, flowerY, x - 1, flowerY + 1, primary);
        context.fill(x + 2, flowerY, x + 4, flowerY + 1, primary);
        context.fill(x - 1, outerY, x + 2, outerY + 1, primary);
        context.fill(x - 1, innerY, x + 2, innerY + 1, primary);
        context.fill(x - 2, diagonalY, x - 1, diagonalY + 1, primary);
        context.fill(x + 2, diagonalY, x + 3, diagonalY + 1, primary);
        context.fill(x, flowerY, x + 1, flowerY + 1, accent);
    }

    private static void drawRay(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int centerY = y + direction * 2;
        context.fill(x - 3, centerY, x + 4, centerY + 1, primary);
        // The accent column is drawn after the 7-wide bar, so it covers the bar's center pixel.
        context.fill(x, Math.min(y, y + direction * 4), x + 1, Math.max(y, y + direction * 4) + 1, accent);
    }

    private static void drawWave(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        // Three 3-pixel segments at rows 1, 2 and 1, with the accent in the middle, forming a dip.
        context.fill(x - 4, y + direction, x - 1, y + direction + 1, primary);
        context.fill(x - 1, y + direction * 2, x + 2, y + direction * 2 + 1, accent);
        context.fill(x + 2, y + direction, x + 5, y + direction + 1, primary);
    }

    private static void drawCrystal(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int tipY = y + direction * 4;
        context.fill(x - 2, y, x + 3, y + 1, primary);
        context.fill(x, Math.min(y, tipY), x + 1, Math.max(y, tipY) + 1, accent);
        // Drawn after the accent column, this 3-wide bar hides the accent at row 2.
        context.fill(x - 1, y + direction * 2, x + 2, y + direction * 2 + 1, primary);
    }

    private static void drawBolt(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        // The deepest glyph, reaching row 5, drawn as a zigzag of single pixels and short bars.
        fillPoint(context, x - 2, y, primary);
        fillPoint(context, x - 1, y + direction, primary);
        context.fill(x - 1, y + direction * 2, x + 2, y + direction * 2 + 1, accent);
        fillPoint(context, x, y + direction * 3, accent);
        context.fill(x - 2, y + direction * 4, x + 1, y + direction * 4 + 1, primary);
        fillPoint(context, x - 2, y + direction * 5, primary);
    }

    private static void drawLeaf(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int firstY = y + direction * 2;
        int secondY = y + direction * 3;
        // A 6-row accent stem; a leaf on the left at row 2 with its tip at row 1, and a leaf on
        // the right at row 3 with its tip at row 4.
        fillVertical(context, x, y, y + direction * 5, accent);
        context.fill(x - 3, firstY, x, firstY + 1, primary);
        fillPoint(context, x - 2, firstY - direction, primary);
        context.fill(x + 1, secondY, x + 4, secondY + 1, primary);
        fillPoint(context, x + 2, secondY + direction, primary);
    }

    private static void drawPrism(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        int middleY = y + direction * 2;
        int tipY = y + direction * 4;
        context.fill(x - 3, middleY, x + 4, middleY + 1, primary);
        context.fill(x, Math.min(y, tipY), x + 1, Math.max(y, tipY) + 1, accent);
        // Painted last, this 3-wide accent overlays the center of the primary bar on row 2.
        context.fill(x - 1, middleY, x + 2, middleY + 1, accent);
    }

    /**
     * The accent is drawn second over columns x to x+2, so primary remains visible only at x-2
     * and x-1.
     */
    private static void drawCrescent(GuiGraphics context, int x, int y, int direction, int primary, int accent) {
        // The block spans the three rows around row 2, that is rows 1 to 3.
        int centerY = y + direction * 2;
        context.fill(x - 2, centerY - 1, x + 2, centerY + 2, primary);
        context.fill(x, centerY - 1, x + 3, centerY + 2, accent);
    }

    private static int scaleAlpha(int color, double scale) {
        // >>> 24 extracts the alpha byte of an ARGB color; for example, alpha 128 scaled by 0.86
        // gives round(110.08) = 110. With scales at or below 1, the result stays within 0 to 255.
        int sourceAlpha = (color >>> 24) & 0xFF;
        int alpha = (int) Math.round(sourceAlpha * scale);
        return (color & 0x00FF_FFFF) | (alpha << 24);
    }

    private static void fillPoint(GuiGraphics context, int x, int y, int color) {
        context.fill(x, y, x + 1, y + 1, color);
    }

    private static void fillVertical(GuiGraphics context, int x, int y0, int y1, int color) {
        fillVertical(context, x, y0, y1, color, 1);
    }

    private static void fillVertical(GuiGraphics context, int x, int y0, int y1, int color, int width) {
        // Orders the endpoints and includes both of them; for example, y0=10 and y1=6 fill rows 6
        // through 10, five rows.
        context.fill(x, Math.min(y0, y1), x + width, Math.max(y0, y1) + 1, color);
    }
}
