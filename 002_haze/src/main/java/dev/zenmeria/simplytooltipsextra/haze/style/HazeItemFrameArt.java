/*
 * Draws a small animated pixel-art vignette around the tooltip's item frame, choosing one painter
 * by school. `draw` finds the frame centre from the configured padding, gives up when the art
 * would reach past the panel edge, and hands the same centre, two colours and time to one painter.
 * Each painter recomputes every position, colour and alpha from `timeMs` on each call and keeps no
 * state between frames, so the pictures loop on their fixed periods. Within one painter, pixels
 * drawn later are painted over earlier ones, so the order of steps decides what sits on top. The
 * private helpers at the end are shared by several painters: diamond-rail normals, polar rounding,
 * trails, lobes and small shapes.
 */
package dev.zenmeria.simplytooltipsextra.haze.style;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

/**
 * Animated vignettes drawn around the item frame of the Haze tooltip, one per supported school.
 *
 * <p>Each vignette pairs one recognisable subject with one continuous motion. All motion is derived from the
 * {@code timeMs} passed in, and nothing here writes game state.</p>
 */
final class HazeItemFrameArt {

    // Item frame size and its inset from the panel padding.
    private static final int FRAME_SIZE = 24;
    /**
     * Added to the config padding on both axes, so the frame's top-left corner sits padding + 2 px
     * inside the panel.
     */
    private static final int FRAME_OFFSET = 2;
    /**
     * Rail radius for Lightning, and the base that Evocation and Deus (minus 2, giving 16) and
     * Nature (minus 3, giving 15) shrink from.
     */
    private static final int ART_RADIUS = 18;
    /**
     * One full turn in radians; dividing it by 3, 5 or 6 spaces triangle, star and hexagon points
     * evenly.
     */
    private static final double TAU = Math.PI * 2.0;
    /**
     * Shared by Fire and Blood. Fire walks all 60 path steps of this rail, while Blood walks only
     * steps 0 to 15 and mirrors them.
     */
    private static final int RAIL_RADIUS = 15;
    // Fixed snowflake positions (dx, dy pairs) around the frame.
    private static final int[] SNOW_POSITIONS = {-12, -12, 12, 7, -9, 10};

    /**
     * The class holds only static methods, and the private constructor keeps it from being
     * instantiated.
     */
    private HazeItemFrameArt() {
    }

    /**
     * Reads the padding from the live config on every call. Example: a panel at (100, 50) with
     * padding 4 puts the frame at (106, 56) and the centre at (118, 68); every vignette offset is
     * measured from that centre.
     */
    static void draw(GuiGraphics context, HazeSchoolMotif.School school, int panelX, int panelY, int panelWidth, int panelHeight, long timeMs) {
        int padding = SimplyTooltipsConfig.INSTANCE.layout.padding.get();
        int frameX = panelX + padding + FRAME_OFFSET;
        int frameY = panelY + padding + FRAME_OFFSET;
        int centerX = frameX + FRAME_SIZE / 2;
        int centerY = frameY + FRAME_SIZE / 2;

        // Skip when the art would spill past the panel.
        if (centerX + 22 >= panelX + panelWidth || centerY + 22 >= panelY + panelHeight) {
            // With centreX 118 and panelX 100 the art is drawn only when panelWidth is over 40,
            // since 118 + 22 must stay below 100 + panelWidth; the same test applies vertically.
            return;
        }

        // Every painter takes both colours; which one serves as body and which as highlight
        // differs per vignette.
        int primary = school.primaryRgb();
        int accent = school.accentRgb();
        // Each case passes the same centre, colours and time, so a new vignette needs only a case
        // here and a method with this signature.
        switch (school) {
            case LIGHTNING -> drawLightning(context, centerX, centerY, primary, accent, timeMs);
            case HOLY -> drawHoly(context, centerX, centerY, primary, accent, timeMs);
            case HYDRO -> drawHydro(context, centerX, centerY, primary, accent, timeMs);
            case ELDRITCH -> drawEldritch(context, centerX, centerY, primary, accent, timeMs);
            case ENDER -> drawEnder(context, centerX, centerY, primary, accent, timeMs);
            case EVOCATION -> drawEvocation(context, centerX, centerY, primary, accent, timeMs);
            case DEUS -> drawDeus(context, centerX, centerY, primary, accent, timeMs);
            case COSMIC -> drawCosmic(context, centerX, centerY, primary, accent, timeMs);
            case NATURE -> drawNature(context, centerX, centerY, primary, accent, timeMs);
            case FIRE -> drawFire(context, centerX, centerY, primary, accent, timeMs);
            case ICE -> drawIce(context, centerX, centerY, primary, accent, timeMs);
            case SHADOW -> drawShadow(context, centerX, centerY, primary, accent, timeMs);
            case BLOOD -> drawBlood(context, centerX, centerY, primary, accent, timeMs);
            case RADIANCE -> drawRadiance(context, centerX, centerY, primary, accent, timeMs);
            case FIREBLOSSOM -> drawFireblossom(context, centerX, centerY, primary, accent, timeMs);
            // Other schools have no vignette here.
            default -> {
            }
        }
    }

    // Lightning: a dim rail with one travelling charge that now and then throws a brief spark inward.
    private static void drawLightning(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // One shadow colour at alpha 0x50 serves both the relief diamond and every trail dot, each
        // drawn one pixel down and right.
        int shadow = HazePaint.withAlpha(0x03141D, 0x50);
        // The rail pulses on the same 4200 ms period that the charge uses to circle the diamond.
        int rail = HazePaint.pulseColor(primary, 24, 44, timeMs, 4200L, 0.0D);
        drawReliefDiamond(context, centerX, centerY, ART_RADIUS, rail, shadow);

        // One travelling charge with a fading trail.
        drawOrbitTrail(context, centerX, centerY, ART_RADIUS, timeMs, 4200L, 0.0D, 11, accent, shadow, 0x78);

        // Runs on its own 1400 ms loop; only its first 22 %, about 308 ms, shows a spark, so at
        // most one spark appears per loop.
        double flare = HazePaint.cycle01(timeMs, 1400L, 0.0D);
        if (flare < 0.22D) {
            int perimeter = ART_RADIUS * 4;
            // Recomputes the head exactly as drawOrbitTrail does (same 4200 ms cycle, zero phase,
            // floor, perimeter 72), so the spark sits on the charge's own trail.
            int head = (int) Math.floor(HazePaint.cycle01(timeMs, 4200L, 0.0D) * perimeter);
            // Four steps behind the head, inside the 11-step trail; floorMod wraps a head of 2 to
            // path 70 instead of a negative index.
            int path = Math.floorMod(head - 4, perimeter);
            int railX = HazePaint.diamondOffsetX(path, ART_RADIUS);
            int railY = HazePaint.diamondOffsetY(path, ART_RADIUS);
            int normalX = normalX(path, ART_RADIUS);
            int normalY = normalY(path, ART_RADIUS);
            // Sine arc over the flare window: 0 at flare 0, 192 at flare 0.11 and 0 again at 0.22,
            // so the spark fades in and out instead of popping.
            int life = (int) Math.round(Math.sin(Math.PI * flare / 0.22D) * 192.0D);
            // Two pixels stepped against the side's normal, each 56 alpha dimmer: at the peak they
            // get 136 and 80, and max(0, ...) keeps the outer one from going negative near the
            // ends of the arc.
            for (int step = 1; step <= 2; step++) {
                HazePaint.point(context, centerX + railX - normalX * step, centerY + railY - normalY * step, HazePaint.withAlpha(accent, Math.max(0, life - step * 56)));
            }
        }
    }

    // Holy: a breathing diamond with a twinkling spark at each point and motes rising through the frame.
    private static void drawHoly(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // The sparks below sit at radius + 1, one pixel beyond each point of this radius-14
        // diamond.
        int radius = 14;
        double breath = HazePaint.pulse01(timeMs, 1800L, 0.0D);
        // As breath goes from 0 to 1, alpha spans 0.2 to 0.5 of 0xFF, which is 51 to 128.
        int ringAlpha = (int) Math.round((0.2D + breath * 0.3D) * 0xFF);
        drawDiamond(context, centerX, centerY, radius, HazePaint.withAlpha(primary, ringAlpha));
        // Sparks go top, right, bottom, left, with phases rising by the same step each time, so
        // the twinkle runs around the diamond in that order.
        drawHolySpark(context, centerX, centerY - radius - 1, primary, accent, timeMs, 0.0D);
        drawHolySpark(context, centerX + radius + 1, centerY, primary, accent, timeMs, 0.17777777777777778D);
        drawHolySpark(context, centerX, centerY + radius + 1, primary, accent, timeMs, 0.35555555555555557D);
        drawHolySpark(context, centerX - radius - 1, centerY, primary, accent, timeMs, 0.5333333333333333D);

        for (int mote = 0; mote < 3; mote++) {
            // Each mote has its own period (4200, 4630 and 5060 ms) and a 0.33 phase step, so the
            // three slowly drift out of step instead of rising together.
            double life = HazePaint.cycle01(timeMs, 4200L + mote * 430L, mote * 0.33D);
            // Columns at -11, 0 and 11 px from centre.
            int riseX = -11 + mote * 11;
            // Climbs from 16 px below the centre to 16 px above over one life.
            int riseY = 16 - (int) Math.round(life * 32.0D);
            int alpha = (int) Math.round(HazePaint.fadeEnvelope(life) * 124.0D);
            HazePaint.framePoint(context, centerX, centerY, riseX, riseY, HazePaint.withAlpha(accent, alpha));
        }
    }

    // Hydro: two bubbles rising on either side, half a cycle apart.
    private static void drawHydro(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Bubbles sit 14 px either side of centre; the 0.5 offset keeps one near the top while the
        // other starts at the bottom.
        drawRisingBubble(context, centerX - 14, centerY, primary, accent, timeMs, 0.0D);
        drawRisingBubble(context, centerX + 14, centerY, primary, accent, timeMs, 0.5D);
    }

    // Eldritch: a watching eye above the frame with a pulsing iris, and four swaying tentacles.
    private static void drawEldritch(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // The eye's centre is 15 px above the frame centre. GuiGraphics.fill excludes its end
        // coordinates, so the fills below draw a 3-px lid row at eyeY - 2 and eyeY + 2 and single
        // corner pixels widening to ±3 at eyeY.
        int eyeY = centerY - 15;
        int lid = HazePaint.withAlpha(primary, 0x66);
        context.fill(centerX - 1, eyeY - 2, centerX + 2, eyeY - 1, lid);
        context.fill(centerX - 2, eyeY - 1, centerX - 1, eyeY, HazePaint.withAlpha(primary, 0x80));
        context.fill(centerX + 2, eyeY - 1, centerX + 3, eyeY, HazePaint.withAlpha(primary, 0x80));
        context.fill(centerX - 3, eyeY, centerX - 2, eyeY + 1, HazePaint.withAlpha(primary, 0x99));
        context.fill(centerX + 3, eyeY, centerX + 4, eyeY + 1, HazePaint.withAlpha(primary, 0x99));
        context.fill(centerX - 2, eyeY + 1, centerX - 1, eyeY + 2, HazePaint.withAlpha(primary, 0x80));
        context.fill(centerX + 2, eyeY + 1, centerX + 3, eyeY + 2, HazePaint.withAlpha(primary, 0x80));
        context.fill(centerX - 1, eyeY + 2, centerX + 2, eyeY + 3, lid);

        double irisBreath = HazePaint.pulse01(timeMs, 2200L, 0.0D);
        // Spans 0.5 to 0.9 of 0xFF, about 128 to 230, over a 2200 ms breath.
        int irisAlpha = (int) Math.round((0.5D + irisBreath * 0.4D) * 0xFF);
        // The iris is a plus sign: a 3-px bar on eyeY plus one pixel above and one below at 80 %
        // of the bar's alpha.
        context.fill(centerX - 1, eyeY, centerX + 2, eyeY + 1, HazePaint.withAlpha(accent, irisAlpha));
        context.fill(centerX, eyeY - 1, centerX + 1, eyeY, HazePaint.withAlpha(accent, (int) Math.round(irisAlpha * 0.8D)));
        context.fill(centerX, eyeY + 1, centerX + 1, eyeY + 2, HazePaint.withAlpha(accent, (int) Math.round(irisAlpha * 0.8D)));
        // A faint accent pixel laid over the iris centre.
        HazePaint.point(context, centerX, eyeY, HazePaint.withAlpha(accent, 0x33));
        // Small glint in the upper left of the eye.
        HazePaint.point(context, centerX - 1, eyeY - 1, HazePaint.withAlpha(0xFFFFFF, 0x80));

        // The first pair starts 13 px out at centreY - 8 and reaches outward and down; the second
        // pair starts at centreY - 13 and reaches outward and up. Phases a quarter apart keep the
        // four out of step.
        drawEldritchTentacle(context, centerX - 13, centerY - 8, -1, 1, 0.0D, primary, accent, timeMs);
        drawEldritchTentacle(context, centerX + 13, centerY - 8, 1, 1, 0.25D, primary, accent, timeMs);
        drawEldritchTentacle(context, centerX - 8, centerY - 13, -1, -1, 0.5D, primary, accent, timeMs);
        drawEldritchTentacle(context, centerX + 8, centerY - 13, 1, -1, 0.75D, primary, accent, timeMs);
    }

    // Ender: three spiral arms turning around the frame, with a small diamond above it.
    private static void drawEnder(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Spin is in radians at timeMs / 1500, so an arm makes one full turn every 2π × 1.5 s,
        // about 9.4 s.
        double spin = timeMs / 1500.0D;
        double breath = HazePaint.pulse01(timeMs, 2500L, 0.0D);
        // Ranges from 128 to 208 over the 2500 ms breath.
        int armAlpha = 0x80 + (int) Math.round(breath * 80.0D);
        for (int arm = 0; arm < 3; arm++) {
            double armAngle = spin + (TAU * arm) / 3.0D;
            for (int link = 0; link < 4; link++) {
                // Each link sits 1.5 px further in and 0.34 rad further ahead (radii 18, 16.5, 15
                // and 13.5), which bends each arm into a spiral.
                double radius = 18.0D - link * 1.5D;
                double angle = armAngle + link * 0.34D;
                int linkX = centerX + (int) Math.round(Math.cos(angle) * radius);
                int linkY = centerY + (int) Math.round(Math.sin(angle) * radius);
                // Each link is 18 alpha dimmer than the one before, so the innermost is 54 below
                // the arm's outer link.
                int linkAlpha = Math.min(255, armAlpha - link * 18);
                HazePaint.point(context, linkX, linkY, HazePaint.withAlpha(primary, linkAlpha));
            }
        }
        // Sits 20 px above centre, with its shadow layer drawn one pixel down and right.
        drawSmallDiamond(context, centerX, centerY - 20, HazePaint.withAlpha(accent, 0xD0), HazePaint.withAlpha(primary, 0x50));
    }

    // Evocation: a hexagon and an inner triangle turning against each other, with a bright sweep lighting the vertices as it passes.
    private static void drawEvocation(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Three independent loops: the hexagon turns once per 16 s, the triangle once per 10 s the
        // other way (the value is negated), and the sweep once per 3.4 s.
        double outerAngle = HazePaint.cycle01(timeMs, 16000L, 0.0D) * TAU;
        double innerAngle = -HazePaint.cycle01(timeMs, 10000L, 0.0D) * TAU;
        double sweepAngle = HazePaint.cycle01(timeMs, 3400L, 0.0D) * TAU;
        // 16 px, two inside ART_RADIUS.
        double radius = ART_RADIUS - 2.0D;

        int hexagon = HazePaint.pulseColor(primary, 56, 88, timeMs, 2200L, 0.0D);
        for (int vertex = 0; vertex < 6; vertex++) {
            double from = outerAngle + (TAU * vertex) / 6.0D;
            double to = outerAngle + (TAU * (vertex + 1)) / 6.0D;
            // Each edge runs from one vertex to the next; polar is called with true for x and
            // false for y, each rounded to a whole pixel.
            HazePaint.frameLine(context, centerX, centerY, polar(from, radius, true), polar(from, radius, false), polar(to, radius, true), polar(to, radius, false), hexagon);
        }

        // Inner triangle turning the other way.
        int triangle = HazePaint.withAlpha(primary, 0x4C);
        // 13 px, three pixels inside the hexagon's radius of 16.
        double triangleRadius = 13.0D;
        for (int side = 0; side < 3; side++) {
            double from = innerAngle + (TAU * side) / 3.0D;
            double to = innerAngle + (TAU * (side + 1)) / 3.0D;
            HazePaint.frameLine(context, centerX, centerY, polar(from, triangleRadius, true), polar(from, triangleRadius, false), polar(to, triangleRadius, true), polar(to, triangleRadius, false), triangle);
        }

        // The sweep: a white head followed by a fading accent trail along the outer circle.
        for (int step = 0; step < 14; step++) {
            // Each trail dot steps 0.11 rad back from the head.
            double place = sweepAngle - step * 0.11D;
            // Alpha falls 200, 180, … and reaches 0 at step 10, so the check drops steps 10 to 13;
            // ten dots show, spanning about 1 rad.
            int alpha = 200 - step * 20;
            if (alpha > 0) {
                HazePaint.framePoint(context, centerX, centerY, polar(place, radius, true), polar(place, radius, false), HazePaint.withAlpha(step == 0 ? 0xFFFFFF : accent, alpha));
            }
        }
        // The glyphs come after the sweep, so the vertex points are painted over any sweep dot
        // that lands on them.
        for (int vertex = 0; vertex < 6; vertex++) {
            double angle = outerAngle + (TAU * vertex) / 6.0D;
            // Shortest angular gap between this vertex and the sweep head, in [0, π]. Java's %
            // keeps the sign of the dividend, so TAU is added before the second % to make the
            // value non-negative, and the π shift centres it on zero. With angle 0.1 and sweepAngle
            // 6.2 this gives about 0.18, not 6.1.
            double distance = Math.abs(((angle - sweepAngle) % TAU + TAU + Math.PI) % TAU - Math.PI);
            // 1 with the sweep head on the vertex, 0 once the gap reaches 0.9 rad; a gap of 0.45
            // gives 0.5.
            double close = Math.max(0.0D, 1.0D - distance / 0.9D);
            int glyphX = polar(angle, radius, true);
            int glyphY = polar(angle, radius, false);
            // Alpha ranges from 0x74 to 0xFF, since 116 + 139 = 255 at close = 1.
            int glyph = HazePaint.withAlpha(accent, 0x74 + (int) Math.round(close * 0x8B));
            HazePaint.framePoint(context, centerX, centerY, glyphX, glyphY, glyph);
            // Only within about 0.585 rad of the head (close > 0.35) does a four-pixel halo
            // appear, at up to 128 alpha.
            if (close > 0.35D) {
                int halo = HazePaint.withAlpha(accent, (int) Math.round(close * 0x80));
                HazePaint.framePoint(context, centerX, centerY, glyphX + 1, glyphY, halo);
                HazePaint.framePoint(context, centerX, centerY, glyphX - 1, glyphY, halo);
                HazePaint.framePoint(context, centerX, centerY, glyphX, glyphY + 1, halo);
                HazePaint.framePoint(context, centerX, centerY, glyphX, glyphY - 1, halo);
            }
        }
    }

    // Deus: two seals turning opposite ways, six marks with one lit at a time, and a blinking eye below the frame.
    private static void drawDeus(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // One full turn every 11 s.
        double rotation = HazePaint.cycle01(timeMs, 11000L, 0.0D) * TAU;
        // 88 to 168 over a 5200 ms pulse.
        int sealAlpha = 88 + (int) Math.round(HazePaint.pulse01(timeMs, 5200L, 0.0D) * 80.0D);
        drawSealTriangle(context, centerX, centerY, rotation, ART_RADIUS - 2.0D, HazePaint.withAlpha(primary, sealAlpha));
        // Reversed and turned π/3, so at rotation 0 this triangle points opposite the first and
        // the pair forms a six-pointed star; they drift apart and line up again as rotation grows.
        drawSealTriangle(context, centerX, centerY, -rotation + (Math.PI / 3.0D), ART_RADIUS - 2.0D, HazePaint.withAlpha(accent, (int) Math.round(sealAlpha * 0.8D)));

        // Index 0 to 5, advancing one mark every 600 ms (3600 / 6).
        int chase = (int) Math.floor(HazePaint.cycle01(timeMs, 3600L, 0.0D) * 6.0D);
        for (int mark = 0; mark < 6; mark++) {
            // Marks start at the top and sit just inside the envelope.
            double angle = (TAU * mark) / 6.0D - Math.PI / 2.0D;
            // Each mark is measured to the envelope along its own angle, so marks on different
            // headings sit at different distances; taking off 1 keeps them inside it.
            double radius = envelopeRadius(angle) - 1.0D;
            int markX = polar(angle, radius, true);
            int markY = polar(angle, radius, false);
            // chase matches exactly one mark, so only one leader and one aura are drawn at a time.
            boolean leader = mark == chase;
            int glyph = HazePaint.withAlpha(leader ? accent : primary, leader ? 0xFF : 0x70);
            HazePaint.framePoint(context, centerX, centerY, markX, markY, glyph);
            if (leader) {
                int aura = HazePaint.withAlpha(accent, 0x80);
                HazePaint.framePoint(context, centerX, centerY, markX + 1, markY, aura);
                HazePaint.framePoint(context, centerX, centerY, markX - 1, markY, aura);
                HazePaint.framePoint(context, centerX, centerY, markX, markY + 1, aura);
                HazePaint.framePoint(context, centerX, centerY, markX, markY - 1, aura);
            }
        }

        // The eye sits 18 px below centre; blinkHeight's result is passed as the openness, and 0
        // or less draws a closed lid.
        drawSealEye(context, centerX, centerY, 18, HazePaint.blinkHeight(timeMs, 6200L, 2), HazePaint.withAlpha(accent, 0xE0), HazePaint.withAlpha(primary, 0xA0));
    }

    // Cosmic: five stars drifting around a dotted diamond rail at slightly different rates, linked by lines that fade as they stretch.
    private static void drawCosmic(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Radius 17 gives a 68-step rail.
        int radius = 17;
        int perimeter = radius * 4;
        // Moves from 0 to 68 path steps over each 9 s loop.
        double sky = HazePaint.cycle01(timeMs, 9000L, 0.0D) * perimeter;
        // Slightly different rates keep the stars from moving in lockstep.
        double[] rates = {1.0D, 1.07D, 0.93D, 1.13D, 0.87D};
        int[] starX = new int[rates.length];
        int[] starY = new int[rates.length];

        // Faint dotted rail under the stars.
        int rail = HazePaint.pulseColor(primary, 28, 52, timeMs, 6400L, 0.0D);
        // Every third step (0, 3, …, 66), giving 23 rail dots.
        for (int step = 0; step < perimeter; step += 3) {
            HazePaint.framePoint(context, centerX, centerY, HazePaint.diamondOffsetX(step, radius), HazePaint.diamondOffsetY(step, radius), rail);
        }
        for (int star = 0; star < rates.length; star++) {
            // The sky value scaled by the star's rate, plus a 15-step stagger: star 2 at sky 10
            // gets round(9.3) + 30 = 39.
            int offset = (int) Math.round(sky * rates[star]) + star * 15;
            int path = Math.floorMod(offset, perimeter);
            starX[star] = HazePaint.diamondOffsetX(path, radius);
            starY[star] = HazePaint.diamondOffsetY(path, radius);
        }

        for (int star = 0; star < rates.length; star++) {
            // The modulo links the last star back to the first, so the five lines form a closed
            // loop.
            int next = (star + 1) % rates.length;
            int length = Math.abs(starX[star] - starX[next]) + Math.abs(starY[star] - starY[next]);
            // Longer links fade: a Manhattan length of 20 gives 0x70 - 40 = 72, and the 0x10 floor
            // applies from length 48 on.
            int line = Math.max(0x10, 0x70 - length * 2);
            HazePaint.frameLine(context, centerX, centerY, starX[star], starY[star], starX[next], starY[next], HazePaint.withAlpha(primary, line));
        }
        for (int star = 0; star < rates.length; star++) {
            // All stars share the 1800 ms pulse, 0.2 of a cycle apart.
            double phase = HazePaint.pulse01(timeMs, 1800L, star * 0.2D);
            int moteColor = HazePaint.withAlpha(accent, 0x90 + (int) Math.round(phase * 0x6F));
            HazePaint.framePoint(context, centerX, centerY, starX[star], starY[star], moteColor);
            // The corona appears only above 0.72, ramping from 0 to 0xB0 as the phase goes from
            // 0.72 to 1.
            if (phase > 0.72D) {
                int corona = HazePaint.withAlpha(accent, (int) Math.round((phase - 0.72D) / 0.28D * 0xB0));
                HazePaint.framePoint(context, centerX, centerY, starX[star] - 1, starY[star], corona);
                HazePaint.framePoint(context, centerX, centerY, starX[star] + 1, starY[star], corona);
                HazePaint.framePoint(context, centerX, centerY, starX[star], starY[star] - 1, corona);
                HazePaint.framePoint(context, centerX, centerY, starX[star], starY[star] + 1, corona);
            }
        }
    }

    // Nature: one green line that grows through the whole perimeter and then withdraws, with a flower opening at its tip once the vine is established.
    private static void drawNature(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // 7.6 s for one full grow, hold and withdraw.
        long cycle = 7600L;
        // Radius 15 gives a 60-step rail.
        int radius = ART_RADIUS - 3;
        int perimeter = radius * 4;
        double life = HazePaint.cycle01(timeMs, cycle, 0.0D);
        // Growth reaches 1 at life 0.7; receding stays 0 until 0.82, so between those two points
        // both are pinned and the vine holds still.
        double growth = Math.min(1.0D, life / 0.7D);
        double receding = life <= 0.82D ? 0.0D : (life - 0.82D) / 0.18D;
        int head = (int) Math.round(HazePaint.smoothstep(growth) * perimeter);
        int tail = (int) Math.round(HazePaint.smoothstep(receding) * perimeter);

        // Walks from tail to head; floorMod keeps the path index on the rail even when head
        // reaches the perimeter.
        for (int step = tail; step < head; step++) {
            int path = Math.floorMod(step, perimeter);
            int linkX = HazePaint.diamondOffsetX(path, radius);
            int linkY = HazePaint.diamondOffsetY(path, radius);
            // Runs from 0 at the tail toward 1 at the head: tail 10, head 30, step 20 gives 0.5.
            // max(1, ...) keeps the divisor above zero.
            double vigour = (double) (step - tail) / Math.max(1, head - tail);
            int linkAlpha = 0x66 + (int) Math.round(HazePaint.fadeEnvelope(vigour) * 0x50);
            HazePaint.framePoint(context, centerX, centerY, linkX, linkY, HazePaint.withAlpha(primary, linkAlpha));

            // A leaf every seventh step, alternating sides.
            if (step % 7 == 0) {
                // Leaves are keyed on the absolute step, so they stay fixed on the rail as the
                // vine grows; steps 0, 14 and 28 lean one way, and 7, 21 and 35 the other.
                int normalX = normalX(path, radius);
                int normalY = normalY(path, radius);
                int side = step % 14 == 0 ? 1 : -1;
                drawVineLeaf(context, centerX, centerY, linkX, linkY, normalX, normalY, side, HazePaint.withAlpha(primary, 0xB0), timeMs, step);
            }
        }

        // The flower is skipped when the vine has no links.
        if (head > tail) {
            // head - 1 is the last link drawn by the loop above.
            int path = Math.floorMod(head - 1, perimeter);
            int headX = HazePaint.diamondOffsetX(path, radius);
            int headY = HazePaint.diamondOffsetY(path, radius);
            int normalX = normalX(path, radius);
            int normalY = normalY(path, radius);
            // 0 until life 0.42 and 1 from 0.76 (life 0.59 gives 0.5), so the flower opens during
            // growth and stays open while the vine withdraws.
            double bloom = Math.max(0.0D, Math.min(1.0D, (life - 0.42D) / 0.34D));
            // The flower sits one normal step off the last link.
            drawBlossomHead(context, centerX, centerY, headX + normalX, headY + normalY, bloom, accent, primary);
        }
    }

    // Fire: the lower part of the diamond burns as one ragged seam with no outer shell. Each column licks outward by its own slow law, and one fanned gust sweeps the line at a time.
    private static void drawFire(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Radius 15 gives a 60-step rail.
        int radius = RAIL_RADIUS;
        int perimeter = radius * 4;
        // One gust crosses the whole rail every 2.8 s.
        double gust = HazePaint.cycle01(timeMs, 2800L, 0.0D);

        for (int pathIndex = 0; pathIndex < perimeter; pathIndex++) {
            int baseX = HazePaint.diamondOffsetX(pathIndex, radius);
            int baseY = HazePaint.diamondOffsetY(pathIndex, radius);
            int normalX = normalX(pathIndex, radius);
            int normalY = normalY(pathIndex, radius);
            // 0 at baseY -15 and 1 at +15 (screen y grows downward), so baseY 0 gives 0.5.
            double heat = (double) (baseY + radius) / (radius * 2);
            // heat ≤ 0.25 means baseY ≤ -7.5, so every point at baseY -8 or less is skipped.
            if (heat <= 0.25D) {
                continue; // the upper part stays cold
            }
            // The column's own slow turbulence plus, while a gust passes, an exaggerated swell.
            double licking = 0.5D + 0.5D * Math.sin(timeMs / 230.0D + pathIndex * 0.55D) * Math.sin(timeMs / 490.0D + pathIndex * 0.19D);
            // Circular distance between this column's fraction and the gust: path 3 (0.05) against
            // gust 0.98 gives 0.93, and the next line folds that to 0.07.
            double gustNearness = Math.abs((double) pathIndex / perimeter - gust);
            gustNearness = Math.min(gustNearness, 1.0D - gustNearness);
            // Within 0.10 of the rail (six steps either side) the swell falls from 1 at the gust
            // to 0.
            double gustSwell = gustNearness < 0.10D ? (1.0D - gustNearness / 0.10D) : 0.0D;
            // Tongue length runs from 1 to 6: heat 1, licking 1 and full swell give 1 + round(1.9
            // × 2.4) = 1 + 5.
            int tongue = 1 + (int) Math.round(heat * (licking + gustSwell * 0.9D) * 2.4D);
            for (int layer = 0; layer <= tongue; layer++) {
                // 0 at the base layer, staying below 1 at the tip.
                double fraction = layer / (double) (tongue + 1);
                // Peaks at 240 (1 × 160 × 1.5) for the base layer of the hottest column at full
                // lick and swell.
                int alpha = (int) Math.round((1.0D - fraction * 0.75D) * (0x2C + heat * 0x74) * (0.45D + licking * 0.55D + gustSwell * 0.5D));
                // Inner layers take the accent; a full gust pushes the cut from 0.35 to 0.55 of
                // the tongue.
                int rgb = fraction < 0.35D + gustSwell * 0.2D ? accent : primary;
                HazePaint.framePoint(context, centerX, centerY, baseX + normalX * layer, baseY + normalY * layer, HazePaint.withAlpha(rgb, alpha));
            }
        }

        // Embers rising on their own cycles.
        for (int ember = 0; ember < 8; ember++) {
            // Embers 0, 3 and 6 take the primary colour; the rest take the accent.
            frameEmber(context, centerX, centerY, ember, ember % 3 == 0 ? primary : accent, timeMs);
        }
    }

    // Ice: three snowflakes at fixed positions grow, hold, then fade on staggered phases, while white sparks wink on a ring.
    private static void drawIce(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Each flake lives one 5 s cycle.
        long cycle = 5000L;
        for (int flake = 0; flake < 3; flake++) {
            // Flakes are a third of a cycle apart.
            double phase = HazePaint.cycle01(timeMs, cycle, flake / 3.0D);
            // Each flake grows for 2.25 s (45 %), holds for 1.5 s and fades over the last 1.25 s
            // (from 75 %).
            double grow = phase < 0.45D ? phase / 0.45D : 1.0D;
            double dissolve = phase < 0.75D ? 1.0D : 1.0D - (phase - 0.75D) / 0.25D;
            // Arm length runs from 0 to 5 px.
            int arm = (int) Math.round(HazePaint.smoothstep(grow) * 5.0D);
            // A zero-length arm draws nothing, so the flake is skipped until it has grown at least
            // one pixel.
            if (arm > 0 && dissolve > 0.0D) {
                int drift = (int) Math.round(phase * 2.0D); // drifts down a pixel or two over the cycle
                // Flake n reads positions 2n and 2n + 1, so three flakes use all six entries of
                // SNOW_POSITIONS.
                drawSnowflake(context, centerX, centerY, SNOW_POSITIONS[flake * 2], SNOW_POSITIONS[flake * 2 + 1] + drift, arm, primary, accent, (int) Math.round(dissolve * 232.0D));
            }
        }
        for (int spark = 0; spark < 4; spark++) {
            double wink = HazePaint.pulse01(timeMs, 1500L + spark * 170L, spark * 0.25D);
            // Only the top 30 % of each wink shows, with alpha ramping from 0 to 208.
            if (wink < 0.7D) {
                continue;
            }
            // Four spots, quarter turns apart and turned by 0.6 rad, on a 17 px circle.
            double angle = (TAU * spark) / 4.0D + 0.6D;
            int dotX = (int) Math.round(Math.cos(angle) * 17.0D);
            int dotY = (int) Math.round(Math.sin(angle) * 17.0D);
            HazePaint.framePoint(context, centerX, centerY, dotX, dotY, HazePaint.withAlpha(0xFFFFFF, (int) Math.round((wink - 0.7D) / 0.3D * 208.0D)));
        }
    }

    // Shadow: two rifts open and close out of phase, joined by a faint arc, with motes rising from them.
    private static void drawShadow(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // One 5.2 s open-close cycle per rift.
        long cycle = 5200L;
        double open = HazePaint.fadeEnvelope(HazePaint.cycle01(timeMs, cycle, 0.0D));
        // Half a cycle apart, so one rift opens while the other closes.
        double opposite = HazePaint.fadeEnvelope(HazePaint.cycle01(timeMs, cycle, 0.5D));
        // The seam is drawn first so that both rifts paint over it.
        drawRiftSeam(context, centerX, centerY, open, opposite, primary, accent, timeMs);
        // The right rift sits at +15 with slope -0.42; the left sits at -15, scaled to 0.88
        // height, with the mirrored slope.
        drawRift(context, centerX, centerY, 15, open, 1.0D, -0.42D, primary, accent, timeMs);
        drawRift(context, centerX, centerY, -15, opposite, 0.88D, 0.42D, primary, accent, timeMs);

        for (int mote = 0; mote < 5; mote++) {
            // Each mote has its own period (2600 + 280n ms) and phase, so they rise out of step.
            double life = HazePaint.cycle01(timeMs, 2600L + mote * 280L, mote * 0.27D);
            boolean fromRight = mote % 2 == 0;
            int birth = fromRight ? 13 : -13;
            // Right motes start at 13 and move 3 px left over their life, and left motes start at
            // -13 and move 3 px right, so both drift inward while swaying up to 2 px.
            int driftX = birth + (int) Math.round(Math.sin(mote * 1.7D + timeMs / 900.0D) * 2.0D) - (int) Math.round(life * (fromRight ? 3.0D : -3.0D));
            // Rises from 10 px below centre to 14 px above.
            int driftY = 10 - (int) Math.round(life * 24.0D);
            double rift = fromRight ? open : opposite;
            // Scaled by the openness of the mote's own rift, from 0.35 (closed) to 1 (fully open).
            int alpha = (int) Math.round(HazePaint.fadeEnvelope(life) * 192.0D * (0.35D + rift * 0.65D));
            HazePaint.framePoint(context, centerX, centerY, driftX, driftY, HazePaint.withAlpha(primary, alpha));
        }
    }

    // A faint circle joins both rifts, brighter while either is open, with a glint travelling along it from the leading side.
    private static void drawRiftSeam(GuiGraphics context, int centerX, int centerY, double right, double left, int primary, int accent, long timeMs) {
        // Brightness follows whichever rift is more open.
        double visibleRift = Math.max(right, left);
        // With openness between 0 and 1 this runs from 14 to 40.
        int alpha = (int) Math.round(14.0D + visibleRift * 26.0D);
        if (alpha <= 0) {
            return;
        }
        int seam = HazePaint.withAlpha(primary, alpha);
        // The glint crosses each half of the circle once per 3.2 s.
        double shimmer = HazePaint.cycle01(timeMs, 3200L, 0.0D);
        boolean rightLeads = right >= left;
        for (int side = 0; side < 2; side++) {
            // 21 samples per half on a 17 px circle.
            for (int step = 0; step <= 20; step++) {
                double progress = step / 20.0D;
                // Both halves start at angle π on the left and end on the right. Side 0 has
                // negative sines, which puts it on the upper half on screen; side 1 takes the
                // lower half.
                double angle = side == 0 ? Math.PI + progress * Math.PI : Math.PI - progress * Math.PI;
                int seamX = (int) Math.round(Math.cos(angle) * 17.0D);
                int seamY = (int) Math.round(Math.sin(angle) * 17.0D);
                HazePaint.framePoint(context, centerX, centerY, seamX, seamY, seam);
                // When the right rift leads, the order is reversed, so the glint starts at the
                // right end and runs left; otherwise it runs left to right.
                double order = rightLeads ? 1.0D - progress : progress;
                double shimmerDistance = Math.abs(order - shimmer);
                // Within 0.09 of the glint, about two samples on each side, with brightness
                // tapering to 0 at the edge.
                if (shimmerDistance < 0.09D) {
                    int spark = HazePaint.withAlpha(accent, (int) Math.round((1.0D - shimmerDistance / 0.09D) * (48.0D + visibleRift * 64.0D)));
                    HazePaint.framePoint(context, centerX, centerY, seamX, seamY, spark);
                }
            }
        }
    }

    // One vertical rift: a tapered dark gap with bright edges and a dim halo, leaning by slope and wobbling over time.
    private static void drawRift(GuiGraphics context, int centerX, int centerY, int centerOffset, double open, double heightScale, double slope, int primary, int accent, long timeMs) {
        // At scale 1 this is 4 rows each way when closed and 12 when fully open; the left rift's
        // 0.88 gives 4 and 11.
        int height = (int) Math.round((4.0D + open * 8.0D) * heightScale);
        if (height <= 0) {
            return;
        }
        for (int lip = -height; lip <= height; lip++) {
            // Dividing by height + 1 keeps the taper above zero even on the end rows: 1 / (height
            // + 1) there.
            double taper = 1.0D - Math.abs(lip) / (double) (height + 1);
            // Fully open at scale 1 on row 0 gives round(2.5) = 3, putting the edges 6 apart with
            // 5 dark pixels between; a closed rift gets 0, the edges coincide and no interior is
            // drawn.
            int gap = (int) Math.round(open * 2.5D * heightScale * taper);
            int edgeAlpha = (int) Math.round((156.0D + open * 99.0D) * taper);
            if (edgeAlpha <= 0) {
                continue;
            }
            // Each row shifts by round(lip × slope), which makes the lean, plus a time wobble of
            // up to about 1 px.
            int lean = (int) Math.round(lip * slope) + (int) Math.round(Math.sin(timeMs / 520.0D + lip * 0.4D) * 1.2D);
            int leftEdge = centerOffset - gap + lean;
            int rightEdge = centerOffset + gap + lean;
            for (int interiorX = leftEdge + 1; interiorX < rightEdge; interiorX++) {
                HazePaint.framePoint(context, centerX, centerY, interiorX, lip, HazePaint.withAlpha(0x05010A, (int) Math.round(224.0D * taper)));
            }
            // The halo sits one pixel outside each edge, and the edges are drawn last so they stay
            // on top.
            int halo = HazePaint.withAlpha(primary, (int) Math.round(edgeAlpha * 0.45D));
            HazePaint.framePoint(context, centerX, centerY, leftEdge - 1, lip, halo);
            HazePaint.framePoint(context, centerX, centerY, rightEdge + 1, lip, halo);
            int edge = HazePaint.withAlpha(accent, edgeAlpha);
            HazePaint.framePoint(context, centerX, centerY, leftEdge, lip, edge);
            HazePaint.framePoint(context, centerX, centerY, rightEdge, lip, edge);
        }
    }

    // Radiance: rings expand and fade while shifting from primary through white to accent; twinkling stars circle, and a core star pulses above the centre.
    private static void drawRadiance(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Three rings a third of a 2.4 s cycle apart.
        for (int ring = 0; ring < 3; ring++) {
            double life = HazePaint.cycle01(timeMs, 2400L, ring / 3.0D);
            // Expands from 12 to 21 px over one life.
            double radius = 12.0D + life * 9.0D;
            // Quadratic fade: 208 at birth and 52 at half life.
            int intensity = (int) Math.round((1.0D - life) * (1.0D - life) * 208.0D);
            // Skipped once (1 - life)² × 208 ≤ 4, which covers roughly the last 14 % of the life.
            if (intensity <= 4) {
                continue;
            }
            // Tone shifts with the same life value, so a ring is primary when born, white at half
            // life and accent near the end.
            int ringColor = radiantTone(primary, accent, life);
            // A shimmer runs around the ring instead of fading it evenly.
            for (int spoke = 0; spoke < 360; spoke += 6) {
                // Ranges from 0.1 to 1 and shifts with both angle and time, so a bright band runs
                // around the ring.
                double shimmer = 0.55D + 0.45D * Math.sin(spoke * 0.12D + timeMs / 260.0D + ring);
                int rayAlpha = (int) Math.round(intensity * shimmer);
                // Spokes too faint to matter are skipped.
                if (rayAlpha <= 3) {
                    continue;
                }
                double angle = Math.toRadians(spoke);
                HazePaint.framePoint(context, centerX, centerY, (int) Math.round(Math.cos(angle) * radius), (int) Math.round(Math.sin(angle) * radius), HazePaint.withAlpha(ringColor, rayAlpha));
            }
        }
        for (int star = 0; star < 5; star++) {
            // Each star has its own period (1400 + 130n ms) and phase.
            double phase = HazePaint.pulse01(timeMs, 1400L + star * 130L, star * 0.2D);
            // Only the top 45 % of the pulse shows, with alpha ramping from 0 to 224.
            if (phase < 0.55D) {
                continue;
            }
            // The stars turn 1 rad every 3 seconds. Even stars sit at radius 14 and odd ones at
            // 17.
            double angle = (TAU * star) / 5.0D + timeMs / 3000.0D;
            double radius = 14.0D + (star % 2) * 3.0D;
            int starX = (int) Math.round(Math.cos(angle) * radius);
            int starY = (int) Math.round(Math.sin(angle) * radius);
            int starColor = HazePaint.withAlpha(0xFFFFFF, (int) Math.round((phase - 0.55D) / 0.45D * 224.0D));
            HazePaint.framePoint(context, centerX, centerY, starX, starY, starColor);
            // The four neighbours are drawn at 40 % of the star's alpha, making a soft cross.
            HazePaint.framePoint(context, centerX, centerY, starX + 1, starY, HazePaint.scaleAlpha(starColor, 0.4D));
            HazePaint.framePoint(context, centerX, centerY, starX - 1, starY, HazePaint.scaleAlpha(starColor, 0.4D));
            HazePaint.framePoint(context, centerX, centerY, starX, starY + 1, HazePaint.scaleAlpha(starColor, 0.4D));
            HazePaint.framePoint(context, centerX, centerY, starX, starY - 1, HazePaint.scaleAlpha(starColor, 0.4D));
        }

        // Alpha ranges from 128 to 255 over 1500 ms.
        double core = HazePaint.pulse01(timeMs, 1500L, 0.0D);
        int coreColor = HazePaint.withAlpha(0xFFFFFF, 0x80 + (int) Math.round(core * 127.0D));
        // Fixed 14 px above centre.
        HazePaint.framePoint(context, centerX, centerY, 0, -14, coreColor);
    }

    // Fireblossom: six petals curl off a slowly turning diamond, lit one after another by a wave running around them, with embers lifting off the edge.
    private static void drawFireblossom(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // Radius 14 gives a 56-step rail.
        int radius = 14;
        int perimeter = radius * 4;
        int petals = 6;
        int span = 6; // perimeter steps covered by each petal

        // The whole flower turns once per 9 s, while the light wave loops every 2.6 s.
        double spin = HazePaint.cycle01(timeMs, 9000L, 0.0D);
        double bloom = HazePaint.cycle01(timeMs, 2600L, 0.0D);

        for (int petal = 0; petal < petals; petal++) {
            // How lit this petal is rises as the bloom wave nears it.
            double seat = (double) petal / petals;
            // Circular distance from this petal's seat to the wave. With bloom 0.25, petal 1 (seat
            // 1/6) is 0.083 away, so lit is about 0.72.
            double wave = Math.abs(seat - bloom);
            wave = Math.min(wave, 1.0D - wave);
            // A petal more than 0.30 of a turn from the wave gets lit = 0 and keeps only the 0.26
            // base alpha.
            double lit = Math.max(0.0D, 1.0D - wave / 0.30D);
            // Each petal flickers with its own phase on a 240 ms time scale.
            double flicker = 0.5D + 0.5D * Math.sin(timeMs / 240.0D + petal * 1.9D);

            // Roots are about 9.3 steps apart, and each petal covers seven path points (curl 0 to
            // 6).
            int centredPath = (int) Math.round((seat + spin) * perimeter);
            for (int curl = 0; curl <= span; curl++) {
                double along = curl / (double) span; // 0 at the root, 1 at the point
                int path = Math.floorMod(centredPath + curl, perimeter);
                int stemX = HazePaint.diamondOffsetX(path, radius);
                int stemY = HazePaint.diamondOffsetY(path, radius);
                int normalX = normalX(path, radius);
                int normalY = normalY(path, radius);
                // The tip reaches round(3.4 + flicker) px out, which is 3 or 4 px.
                int reach = (int) Math.round(along * (3.4D + flicker));
                int tipX = stemX + normalX * reach;
                int tipY = stemY + normalY * reach;

                int tone = HazePaint.lerpRgb(accent, primary, along); // accent at the root, primary at the point
                // With lit 0, the root gets about 0.26 × 255 = 66; with lit 1, the tip gets 0.78 ×
                // 255 ≈ 199.
                int alpha = (int) Math.round((0.26D + lit * 0.74D) * (1.0D - along * 0.22D) * 0xFF);
                HazePaint.framePoint(context, centerX, centerY, tipX, tipY, HazePaint.withAlpha(tone, alpha));
                // Dimmer outer and inner strands give the middle of the curl some width.
                if (along > 0.10D && along < 0.90D) {
                    // The outer strand covers curls 1 to 5.
                    HazePaint.framePoint(context, centerX, centerY, tipX + normalX, tipY + normalY, HazePaint.withAlpha(tone, (int) Math.round(alpha * 0.72D)));
                }
                if (along > 0.30D && along < 0.80D) {
                    // The inner strand covers only curls 2 to 4.
                    HazePaint.framePoint(context, centerX, centerY, tipX - normalX, tipY - normalY, HazePaint.withAlpha(tone, (int) Math.round(alpha * 0.42D)));
                }
                // Strongly lit petals get a hot, near-white tip.
                if (lit > 0.45D && along > 0.72D) {
                    // Only curls 5 and 6 pass along > 0.72, so the hot tip covers the last two
                    // points.
                    HazePaint.framePoint(context, centerX, centerY, tipX, tipY, HazePaint.withAlpha(HazePaint.lerpRgb(accent, 0xFFFFFF, 0.65D), (int) Math.round((lit - 0.45D) / 0.55D * 0xE8)));
                }
            }
        }

        // Four embers lifting off the edge near the bloom wave, a quarter cycle apart.
        for (int ember = 0; ember < 4; ember++) {
            // Shares the bloom's 2.6 s period, with the four embers a quarter cycle apart.
            double life = HazePaint.cycle01(timeMs, 2600L, ember * 0.25D);
            // Anchored at bloom + spin, the same place the wave lights petal roots, then spaced 5
            // steps apart.
            int path = Math.floorMod((int) Math.round((bloom + spin) * perimeter) + ember * 5, perimeter);
            int normalX = normalX(path, radius);
            int normalY = normalY(path, radius);
            // Lifts from 4 to 8 px off the edge over one life.
            int lift = 4 + (int) Math.round(life * 4.0D);
            int alpha = (int) Math.round(HazePaint.fadeEnvelope(life) * 0xC8);
            HazePaint.framePoint(context, centerX, centerY, HazePaint.diamondOffsetX(path, radius) + normalX * lift, HazePaint.diamondOffsetY(path, radius) + normalY * lift, HazePaint.withAlpha(accent, alpha));
        }
    }

    // Blood: a beating heart above the frame, a surge running along both mirrored walls, and drops sliding down either side.
    private static void drawBlood(GuiGraphics context, int centerX, int centerY, int primary, int accent, long timeMs) {
        // One heartbeat every 1.1 s.
        long beat = 1100L;
        // Two-stroke beat: a strong stroke, then a second one shortly after.
        double pump = Math.max(HazePaint.pulse01(timeMs, beat, 0.0D), HazePaint.pulse01(timeMs, beat, 0.14D));
        // Squaring sharpens the beat: a pump of 0.5 becomes 0.25, so the body stays dim between
        // strokes.
        pump *= pump;
        int radius = RAIL_RADIUS;

        // One surge travels along the walls once per beat.
        double surgeAt = HazePaint.cycle01(timeMs, beat, 0.0D);
        // The resting alpha of the walls ranges from 60 to 106 with the pump.
        int rest = 0x3C + (int) Math.round(pump * 46.0D);
        // Steps 0 to 15 trace one stretch of the rail, and each point is mirrored through x = 0
        // for the other wall.
        for (int step = 0; step <= radius; step++) {
            int baseDx = HazePaint.diamondOffsetX(step, radius);
            int baseDy = HazePaint.diamondOffsetY(step, radius);
            // 0 at step 0 and 1 at step 15.
            double climbed = step / (double) radius;
            double headDistance = Math.abs(climbed - surgeAt);
            // A width of 0.13 covers about two steps either side of the head (0.13 × 15 ≈ 1.95).
            boolean inSurge = headDistance < 0.13D;
            // A step right under the surge head gets up to 180 alpha on top of the resting value.
            int alpha = rest + (inSurge ? (int) Math.round((1.0D - headDistance / 0.13D) * 0xB4) : 0);
            int shade = inSurge ? accent : primary;
            int wall = HazePaint.withAlpha(shade, alpha);
            HazePaint.framePoint(context, centerX, centerY, baseDx, baseDy, wall);   // right
            HazePaint.framePoint(context, centerX, centerY, -baseDx, baseDy, wall);  // left, mirrored
            // A fading inner line along the first half of each wall.
            if (climbed < 0.5D) {
                // Applies to steps 0 to 7, fading to nothing by the middle of the wall.
                int trickle = HazePaint.withAlpha(shade, (int) Math.round(alpha * (1.0D - climbed / 0.5D) * 0.85D));
                HazePaint.framePoint(context, centerX, centerY, baseDx - 1, baseDy + 1, trickle);
                HazePaint.framePoint(context, centerX, centerY, -baseDx + 1, baseDy + 1, trickle);
            }
            // Every fourth step a capillary fans out just off the wall and fades away from it.
            if (step % 4 == 3) {
                // Steps 3, 7, 11 and 15 each get one capillary per wall.
                int capillary = HazePaint.withAlpha(primary, (int) Math.round(alpha * 0.62D));
                int hairs = HazePaint.withAlpha(primary, (int) Math.round(alpha * 0.34D));
                HazePaint.framePoint(context, centerX, centerY, baseDx + 1, baseDy - 1, capillary);
                HazePaint.framePoint(context, centerX, centerY, baseDx + 2, baseDy - 1, capillary);
                HazePaint.framePoint(context, centerX, centerY, baseDx + 3, baseDy - 2, hairs);
                HazePaint.framePoint(context, centerX, centerY, baseDx + 3, baseDy, hairs);
                HazePaint.framePoint(context, centerX, centerY, -baseDx - 1, baseDy - 1, capillary);
                HazePaint.framePoint(context, centerX, centerY, -baseDx - 2, baseDy - 1, capillary);
                HazePaint.framePoint(context, centerX, centerY, -baseDx - 3, baseDy - 2, hairs);
                HazePaint.framePoint(context, centerX, centerY, -baseDx - 3, baseDy, hairs);
            }
        }

        // The heart sits 14 px above centre.
        drawPixelHeart(context, centerX, centerY, 0, -14, pump, primary, accent);

        // Four drops on staggered periods and phases, so they never fall in step.
        for (int drop = 0; drop < 4; drop++) {
            // Each drop has its own period (2400 + 260n ms) and phase.
            double phase = HazePaint.cycle01(timeMs, 2400L + drop * 260L, drop * 0.27D);
            int side = drop % 2 == 0 ? -1 : 1;
            // Integer division places drop 0 at -13, drop 1 at +13, drop 2 at -10 and drop 3 at
            // +10, each swayed by a waveOffset of amplitude 1.
            int dropX = side * (13 - drop / 2 * 3) + HazePaint.waveOffset(timeMs, 1700L, drop * 0.3D, 1.0D);
            // Falls from 1 to 16 px below centre over one life.
            int dropY = 1 + (int) Math.round(phase * 15.0D);
            int alpha = (int) Math.round(HazePaint.fadeEnvelope(phase) * 0xCC);
            drawBloodDrop(context, centerX, centerY, dropX, dropY, HazePaint.withAlpha(primary, alpha), HazePaint.withAlpha(accent, alpha));
        }
    }

    /**
     * The ember's period, phase and start column all come from its seed through hash01 with keys
     * 91 and 92, so the same seed gives the same ember on every frame.
     */
    private static void frameEmber(GuiGraphics context, int centerX, int centerY, int seed, int rgb, long timeMs) {
        long cycle = 2100L + seed * 170L;
        double phase = HazePaint.cycle01(timeMs, cycle, HazePaint.hash01(seed, 91));
        // The start column is -15 plus hash01 × 30.
        int startX = -15 + (int) Math.round(HazePaint.hash01(seed, 92) * 30.0D);
        // Sways up to 3.5 px sideways as the ember rises.
        int emberX = startX + (int) Math.round(Math.sin(phase * Math.PI * 1.7D + seed) * 3.5D);
        // Rises from 17 below centre to 17 above over one life.
        int emberY = 17 - (int) Math.round(phase * 34.0D);
        int alpha = (int) Math.round(HazePaint.fadeEnvelope(phase) * 224.0D);
        HazePaint.framePoint(context, centerX, centerY, emberX, emberY, HazePaint.withAlpha(rgb, alpha));
        // One trailing pixel below the ember at 35 % alpha.
        HazePaint.framePoint(context, centerX, centerY, emberX, emberY + 1, HazePaint.withAlpha(rgb, (int) Math.round(alpha * 0.35D)));
    }

    /**
     * Arm 5 gives bright arms 1 to 5 px long, a first branch tier at offset 3 (spur 4, depth 1), a
     * second tier at offset 1 (spur 2, the depth-2 pixel skipped at offset 0), and diagonals 2
     * long. Arm 1 gets no branches and 1-px diagonals.
     */
    private static void drawSnowflake(GuiGraphics context, int centerX, int centerY, int originDx, int originDy, int arm, int primary, int accent, int alpha) {
        int bright = HazePaint.withAlpha(accent, alpha);
        int mid = HazePaint.withAlpha(primary, (int) Math.round(alpha * 0.85D));
        for (int step = 1; step <= arm; step++) {
            HazePaint.framePoint(context, centerX, centerY, originDx + step, originDy, bright);
            HazePaint.framePoint(context, centerX, centerY, originDx - step, originDy, bright);
            HazePaint.framePoint(context, centerX, centerY, originDx, originDy + step, bright);
            HazePaint.framePoint(context, centerX, centerY, originDx, originDy - step, bright);
        }
        // Two tiers of side branches toward the end of each arm.
        for (int layer = 0; layer < 2; layer++) {
            // Each tier starts two pixels nearer the centre than the one before.
            int spur = arm - 1 - layer * 2;
            int depth = layer == 0 ? 1 : 2;
            if (spur >= 1) {
                for (int step = 1; step <= depth; step++) {
                    int offset = spur - step;
                    // Offsets below 1 would land on or past the centre, so those pixels are
                    // skipped.
                    if (offset < 1) {
                        continue;
                    }
                    HazePaint.framePoint(context, centerX, centerY, originDx + offset, originDy - step, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx + offset, originDy + step, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx - offset, originDy - step, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx - offset, originDy + step, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx - step, originDy + offset, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx + step, originDy + offset, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx - step, originDy - offset, mid);
                    HazePaint.framePoint(context, centerX, centerY, originDx + step, originDy - offset, mid);
                }
            }
        }
        // Short diagonal arms.
        int diagonal = Math.max(1, arm - 3);
        // Diagonals are max(1, arm - 3) long, so even the smallest flake shows them.
        for (int step = 1; step <= diagonal; step++) {
            HazePaint.framePoint(context, centerX, centerY, originDx + step, originDy + step, mid);
            HazePaint.framePoint(context, centerX, centerY, originDx - step, originDy + step, mid);
            HazePaint.framePoint(context, centerX, centerY, originDx + step, originDy - step, mid);
            HazePaint.framePoint(context, centerX, centerY, originDx - step, originDy - step, mid);
        }
        // The white centre is drawn last, over any arm pixel.
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy, HazePaint.withAlpha(0xFFFFFF, alpha));
    }

    /**
     * Body alpha ranges from 156 to 246, limb from 180 to 255 and halo from 28 to 86; widening
     * applies once pump passes 0.6.
     */
    private static void drawPixelHeart(GuiGraphics context, int centerX, int centerY, int originDx, int originDy, double pump, int primary, int accent) {
        // The pump brightens the heart and, near the peak of a beat, widens it by one pixel per side.
        int body = HazePaint.withAlpha(primary, 0x9C + (int) Math.round(pump * 0x5A));
        int limb = HazePaint.withAlpha(accent, 0xB4 + (int) Math.round(pump * 0x4B));
        int wide = pump > 0.6D ? 1 : 0;
        int halo = HazePaint.withAlpha(primary, 0x1C + (int) Math.round(pump * 0x3A));

        // Aura: a faint cross behind the heart.
        for (int dx = -5 - wide; dx <= 5 + wide; dx++) {
            // The aura row at originDy - 1 is 11 px wide at rest and 13 when wide.
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy - 1, halo);
        }
        // Single aura pixels above the lobes and below the point complete the cross.
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy - 5 - wide, halo);
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy + 4, halo);

        // Top rim of both lobes.
        for (int dx = -2 - wide; dx <= -1; dx++) {
            // The lobe rims leave the centre column empty, marking the dip between the lobes.
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy - 3, limb);
        }
        for (int dx = 1; dx <= 2 + wide; dx++) {
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy - 3, limb);
        }
        // Rows are 7 px wide at rest and 9 px at full pump.
        for (int dx = -3 - wide; dx <= 3 + wide; dx++) {
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy - 2, body);
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy - 1, body);
        }
        for (int dx = -2 - wide; dx <= 2 + wide; dx++) {
            // Rows narrow from 5 px (7 when wide) here to 3 and then 1 below, forming the point.
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy, body);
        }
        for (int dx = -1; dx <= 1; dx++) {
            HazePaint.framePoint(context, centerX, centerY, originDx + dx, originDy + 1, body);
        }
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy + 2, body);

        // Dark cleft between the lobes keeps them from merging into one blob.
        int shadow = HazePaint.withAlpha(0x2A0004, 0x88);
        // Drawn after the body rows, so it paints over their centre pixels.
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy - 2, shadow);
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy - 1, shadow);

        // Highlights on the upper lobes.
        HazePaint.framePoint(context, centerX, centerY, originDx - 1, originDy - 4, limb);
        HazePaint.framePoint(context, centerX, centerY, originDx + 1, originDy - 4, limb);
        HazePaint.framePoint(context, centerX, centerY, originDx - 1, originDy - 5, HazePaint.withAlpha(accent, (int) Math.round(0x70 + pump * 0x50)));
        HazePaint.framePoint(context, centerX, centerY, originDx - 2, originDy - 2, limb);
        // A white highlight that grows from 0x30 to 0xA0 with the pump.
        HazePaint.framePoint(context, centerX, centerY, originDx - 1, originDy - 2, HazePaint.withAlpha(0xFFFFFF, (int) Math.round(0x30 + pump * 0x70)));
    }

    /**
     * A three-pixel column: the head colour at the origin, the body below it and a dimmer pixel
     * below that.
     */
    private static void drawBloodDrop(GuiGraphics context, int centerX, int centerY, int originDx, int originDy, int body, int head) {
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy, head);
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy + 1, body);
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy + 2, HazePaint.scaleAlpha(body, 0.55D));
        // A dimmer pixel trails above the drop.
        HazePaint.framePoint(context, centerX, centerY, originDx, originDy - 1, HazePaint.scaleAlpha(body, 0.45D));
    }

    /**
     * 0 gives primary, 0.5 white and 1 accent; 0.25 gives the midpoint between primary and white.
     */
    private static int radiantTone(int primary, int accent, double progress) {
        return progress < 0.5D
                ? HazePaint.lerpRgb(primary, 0xFFFFFF, progress * 2.0D)
                : HazePaint.lerpRgb(0xFFFFFF, accent, (progress * 2.0D) - 1.0D);
    }

    // A two-pixel sprig out from the stem that sways slightly, with a dimmer blade off to the given side.
    private static void drawVineLeaf(GuiGraphics context, int centerX, int centerY, int stemDx, int stemDy, int normalX, int normalY, int lean, int color, long timeMs, int seed) {
        // Rounds to -1, 0 or 1.
        int sway = (int) Math.round(Math.sin(timeMs / 900.0D + seed * 0.7D));
        int tipDx = stemDx + normalX * 2 + (normalY == 0 ? sway : 0);
        int tipDy = stemDy + normalY * 2 + (normalX == 0 ? sway : 0);
        // The stem pixel sits one normal step out and the tip two; the blade uses (normalY,
        // -normalX), which is square to the normal.
        HazePaint.framePoint(context, centerX, centerY, stemDx + normalX, stemDy + normalY, color);
        HazePaint.framePoint(context, centerX, centerY, tipDx, tipDy, color);
        // The blade curls one pixel along the tangent, dimmer, so the leaf reads as leaf.
        HazePaint.framePoint(context, centerX, centerY, tipDx + normalY * lean, tipDy - normalX * lean, HazePaint.scaleAlpha(color, 0.7D));
    }

    // The flower head: cardinal lobes open first, diagonal lobes follow once the bloom is past its middle, and the core is drawn at full alpha.
    private static void drawBlossomHead(GuiGraphics context, int centerX, int centerY, int headDx, int headDy, double bloom, int stem, int petal) {
        // Clamped, so a bloom outside 0 to 1 cannot overshoot the lobes.
        double opening = Math.max(0.0D, Math.min(1.0D, bloom));
        // Cardinal lobes reach 1 to 3 px.
        int reach = 1 + (int) Math.round(opening * 2.0D);
        // Full 0xF0 once opening reaches about 0.59 (1 / 1.7).
        int cardinal = (int) Math.round(0xF0 * Math.min(1.0D, opening * 1.7D));
        drawPetalLobe(context, centerX, centerY, headDx, headDy, 0, -1, reach, stem, cardinal);
        drawPetalLobe(context, centerX, centerY, headDx, headDy, 1, 0, reach, stem, cardinal);
        drawPetalLobe(context, centerX, centerY, headDx, headDy, 0, 1, reach, stem, cardinal);
        drawPetalLobe(context, centerX, centerY, headDx, headDy, -1, 0, reach, stem, cardinal);
        // The diagonal lobes fade in from opening 0.45, up to 0xD0 at 1, and always stay one pixel
        // shorter than the cardinal lobes, but never under 1.
        if (opening > 0.45D) {
            double diagonal = (opening - 0.45D) / 0.55D;
            int diagonalAlpha = (int) Math.round(0xD0 * diagonal);
            int diagonalReach = Math.max(1, reach - 1);
            drawPetalLobe(context, centerX, centerY, headDx, headDy, -1, -1, diagonalReach, petal, diagonalAlpha);
            drawPetalLobe(context, centerX, centerY, headDx, headDy, 1, -1, diagonalReach, petal, diagonalAlpha);
            drawPetalLobe(context, centerX, centerY, headDx, headDy, -1, 1, diagonalReach, petal, diagonalAlpha);
            drawPetalLobe(context, centerX, centerY, headDx, headDy, 1, 1, diagonalReach, petal, diagonalAlpha);
        }
        // Cardinal lobes use the first colour argument (drawNature passes the accent); the
        // diagonal lobes and core use the second.
        int core = HazePaint.withAlpha(petal, 0xFF);
        HazePaint.framePoint(context, centerX, centerY, headDx, headDy, core);
        HazePaint.framePoint(context, centerX, centerY, headDx + 1, headDy, HazePaint.scaleAlpha(core, 0.8D));
        HazePaint.framePoint(context, centerX, centerY, headDx, headDy + 1, HazePaint.scaleAlpha(core, 0.8D));
    }

    /**
     * A lobe with no alpha draws nothing; otherwise each step outward is 34 alpha dimmer, so 240
     * becomes 206 and then 172.
     */
    private static void drawPetalLobe(GuiGraphics context, int centerX, int centerY, int headDx, int headDy, int stepX, int stepY, int reach, int rgb, int alpha) {
        if (alpha <= 0) {
            return;
        }
        for (int step = 1; step <= reach; step++) {
            int intensity = Math.max(0, alpha - (step - 1) * 34);
            int color = HazePaint.withAlpha(rgb, intensity);
            int dx = headDx + stepX * step;
            int dy = headDy + stepY * step;
            HazePaint.framePoint(context, centerX, centerY, dx, dy, color);
            // A dimmer shoulder pixel beside each step gives the lobe some width.
            HazePaint.framePoint(context, centerX, centerY, dx + stepY, dy + stepX, HazePaint.scaleAlpha(color, 0.6D));
        }
    }

    // A triangle placed from angles: three corners on the circle, three edges drawn between them.
    private static void drawSealTriangle(GuiGraphics context, int centerX, int centerY, double angle, double radius, int color) {
        // Corners sit a third of a turn apart from the given angle, and each edge joins one corner
        // to the next.
        for (int edge = 0; edge < 3; edge++) {
            double first = angle + (TAU * edge) / 3.0D;
            double second = angle + (TAU * (edge + 1)) / 3.0D;
            HazePaint.frameLine(context, centerX, centerY, polar(first, radius, true), polar(first, radius, false), polar(second, radius, true), polar(second, radius, false), color);
        }
    }

    /**
     * Openness 0 or less draws a single flat lid line; otherwise four lines form a lens from x -4
     * to 4, peaking openness px above and below y, with the iris dot in the middle.
     */
    private static void drawSealEye(GuiGraphics context, int centerX, int centerY, int y, int openness, int irisColor, int lidColor) {
        if (openness <= 0) {
            HazePaint.frameLine(context, centerX, centerY, -4, y, 4, y, lidColor);
            return;
        }
        HazePaint.frameLine(context, centerX, centerY, -4, y, 0, y - openness, lidColor);
        HazePaint.frameLine(context, centerX, centerY, 0, y - openness, 4, y, lidColor);
        HazePaint.frameLine(context, centerX, centerY, -4, y, 0, y + openness, lidColor);
        HazePaint.frameLine(context, centerX, centerY, 0, y + openness, 4, y, lidColor);
        HazePaint.framePoint(context, centerX, centerY, 0, y, irisColor);
    }

    /**
     * The side index floorMod(path, 4r) / r runs 0 to 3. Sides 0 and 1 give +1 here and sides 1
     * and 2 give +1 in normalY, so the sides map to (1,-1), (1,1), (-1,1) and (-1,-1). With r 15,
     * path 20 is side 1 and path -1 wraps to 59, side 3.
     */
    private static int normalX(int pathIndex, int radius) {
        int side = Math.floorMod(pathIndex, radius * 4) / radius;
        return side == 0 || side == 1 ? 1 : -1;
    }

    private static int normalY(int pathIndex, int radius) {
        int side = Math.floorMod(pathIndex, radius * 4) / radius;
        return side == 1 || side == 2 ? 1 : -1;
    }

    /**
     * Rounds one component to a whole pixel; callers call it twice with the same angle to get x
     * and y.
     */
    private static int polar(double angle, double radius, boolean horizontal) {
        double component = horizontal ? Math.cos(angle) : Math.sin(angle);
        return (int) Math.round(component * radius);
    }

    // Distance from the centre to the edge of a box reaching 20 px right/down and 17 px left/up, along the given angle.
    private static double envelopeRadius(double angle) {
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        // A near-zero cosine makes limitX infinite, so straight up or down only the y bound
        // counts; otherwise the distance is the bound on the side the ray points toward, divided
        // by |cos|.
        double limitX = Math.abs(cosine) < 1.0E-4D ? Double.MAX_VALUE : (cosine > 0.0D ? HazePaint.FRAME_MAX_DX : -HazePaint.FRAME_MIN_DX) / Math.abs(cosine);
        double limitY = Math.abs(sine) < 1.0E-4D ? Double.MAX_VALUE : (sine > 0.0D ? HazePaint.FRAME_MAX_DY : -HazePaint.FRAME_MIN_DY) / Math.abs(sine);
        // The nearer bound wins, so the result lands on the box edge the ray meets first.
        return Math.min(limitX, limitY);
    }

    // A shadow copy offset by one pixel gives the outline relief.
    private static void drawReliefDiamond(GuiGraphics context, int centerX, int centerY, int radius, int color, int shadow) {
        // The shadow copy is drawn first so the coloured outline sits on top of it.
        drawDiamond(context, centerX + 1, centerY + 1, radius, shadow);
        drawDiamond(context, centerX, centerY, radius, color);
    }

    /**
     * Lines join the top, right, bottom and left points in turn.
     */
    private static void drawDiamond(GuiGraphics context, int centerX, int centerY, int radius, int color) {
        HazePaint.line(context, centerX, centerY - radius, centerX + radius, centerY, color);
        HazePaint.line(context, centerX + radius, centerY, centerX, centerY + radius, color);
        HazePaint.line(context, centerX, centerY + radius, centerX - radius, centerY, color);
        HazePaint.line(context, centerX - radius, centerY, centerX, centerY - radius, color);
    }

    /**
     * Step 0 is the head and later steps trail behind it. For Lightning (headAlpha 120, length 11)
     * alpha drops by 10 per step, 120 down to 30, and the 0x16 floor lifts the last dot from 20 to
     * 22.
     */
    private static void drawOrbitTrail(GuiGraphics context, int centerX, int centerY, int radius, long timeMs, long cycle, double phase, int length, int rgb, int shadow, int headAlpha) {
        int perimeter = radius * 4;
        int head = (int) Math.floor(HazePaint.cycle01(timeMs, cycle, phase) * perimeter);
        for (int step = 0; step < length; step++) {
            int pathIndex = Math.floorMod(head - step, perimeter);
            int orbitX = centerX + HazePaint.diamondOffsetX(pathIndex, radius);
            int orbitY = centerY + HazePaint.diamondOffsetY(pathIndex, radius);
            int alpha = Math.max(0x16, headAlpha - step * Math.max(1, headAlpha / length));
            // Each dot's shadow is drawn before the dot, one pixel down and right.
            HazePaint.point(context, orbitX + 1, orbitY + 1, shadow);
            HazePaint.point(context, orbitX, orbitY, HazePaint.withAlpha(rgb, alpha));
        }
    }

    /**
     * Alpha ranges from 102 to 230 over 1500 ms, and the four rim pixels get 60 % of it.
     */
    private static void drawHolySpark(GuiGraphics context, int sparkX, int sparkY, int primary, int accent, long timeMs, double phase) {
        double twinkle = HazePaint.pulse01(timeMs, 1500L, phase);
        int alpha = (int) Math.round((0.4D + twinkle * 0.5D) * 0xFF);
        HazePaint.point(context, sparkX, sparkY, HazePaint.withAlpha(accent, alpha));
        int rim = HazePaint.withAlpha(primary, (int) Math.round(alpha * 0.6D));
        HazePaint.point(context, sparkX - 1, sparkY, rim);
        HazePaint.point(context, sparkX + 1, sparkY, rim);
        HazePaint.point(context, sparkX, sparkY - 1, rim);
        HazePaint.point(context, sparkX, sparkY + 1, rim);
    }

    private static void drawRisingBubble(GuiGraphics context, int bubbleX, int centerY, int primary, int accent, long timeMs, double phaseOffset) {
        double progress = HazePaint.cycle01(timeMs, 2500L, phaseOffset);
        // Rises from 12 px below centreY to 12 px above over one 2.5 s cycle.
        int bubbleY = centerY + 12 - (int) Math.floor(progress * 24.0D);
        // Sine fade: 0 at both ends of the rise and 204 (0.8 × 255) halfway up.
        int alpha = (int) Math.round(Math.sin(progress * Math.PI) * 0.8D * 0xFF);
        // A 3-px bar and a 3-px column form a plus, and the accent centre is painted last over
        // both.
        context.fill(bubbleX - 1, bubbleY, bubbleX + 2, bubbleY + 1, HazePaint.withAlpha(primary, alpha));
        context.fill(bubbleX, bubbleY - 1, bubbleX + 1, bubbleY + 2, HazePaint.withAlpha(primary, alpha));
        context.fill(bubbleX, bubbleY, bubbleX + 1, bubbleY + 1, HazePaint.withAlpha(accent, alpha));
    }

    /**
     * A 2 × 2 root, then three pixels: each of the first two steps one unit along the direction
     * and sways sideways, and the last only sways.
     */
    private static void drawEldritchTentacle(GuiGraphics context, int pixelX, int pixelY, int directionX, int directionY, double phaseOffset, int primary, int accent, long timeMs) {
        double sway = timeMs / 600.0D + phaseOffset * TAU;
        double sway1 = Math.sin(sway);
        double sway2 = Math.sin(sway + 0.7D);

        context.fill(pixelX, pixelY, pixelX + 2, pixelY + 2, HazePaint.withAlpha(primary, 0x99));
        // The sideways vector is (directionY, -directionX); direction (1, 1) gives (1, -1).
        int perpendicularX = directionY;
        int perpendicularY = -directionX;
        // sway1 rounds to -1, 0 or 1, and sway2 × 2 rounds to between -2 and 2 px.
        int pixelX2 = pixelX + directionX + (int) Math.round(sway1) * perpendicularX;
        int pixelY2 = pixelY + directionY + (int) Math.round(sway1) * perpendicularY;
        HazePaint.point(context, pixelX2, pixelY2, HazePaint.withAlpha(primary, 0x80));
        // The accent pixel is drawn over the primary one at the same spot.
        HazePaint.point(context, pixelX2, pixelY2, HazePaint.withAlpha(accent, 0xCC));
        int pixelX3 = pixelX2 + directionX + (int) Math.round(sway2 * 2.0D) * perpendicularX;
        int pixelY3 = pixelY2 + directionY + (int) Math.round(sway2 * 2.0D) * perpendicularY;
        HazePaint.point(context, pixelX3, pixelY3, HazePaint.withAlpha(primary, 0x66));
        HazePaint.point(context, pixelX3, pixelY3, HazePaint.withAlpha(accent, 0x99));
        // The last pixel moves only sideways, so the tip curls instead of extending.
        int pixelX4 = pixelX3 + perpendicularX * (int) Math.round(sway2 * 2.0D);
        int pixelY4 = pixelY3 + perpendicularY * (int) Math.round(sway2 * 2.0D);
        HazePaint.point(context, pixelX4, pixelY4, HazePaint.withAlpha(primary, 0x44));
    }

    /**
     * The shadow layer goes one pixel down and right, under the coloured layer.
     */
    private static void drawSmallDiamond(GuiGraphics context, int centerX, int centerY, int color, int shadow) {
        drawSmallDiamondLayer(context, centerX + 1, centerY + 1, shadow);
        drawSmallDiamondLayer(context, centerX, centerY, color);
    }

    /**
     * Four pixels around the centre, leaving the centre itself empty.
     */
    private static void drawSmallDiamondLayer(GuiGraphics context, int centerX, int centerY, int color) {
        HazePaint.point(context, centerX, centerY - 1, color);
        HazePaint.point(context, centerX - 1, centerY, color);
        HazePaint.point(context, centerX + 1, centerY, color);
        HazePaint.point(context, centerX, centerY + 1, color);
    }

}
