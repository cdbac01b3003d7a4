package dev.zenmeria.simplytooltipsextra.haze.style;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 1px drawing, timing, hashing and colour helpers shared by the Haze styles.
 * Stateless: every position is a pure function of absolute time.
 */
final class HazePaint {

    static final double INTENSITY = 1D;
    static final double TAU = Math.PI * 2D;

    // Rune frame geometry: the frame spans dx -17..20 / dy -17..20 around its center,
    // and cells with |dx|+|dy| <= 12 form the core it never paints.
    static final int FRAME_MIN_DX = -17;
    static final int FRAME_MAX_DX = 20;
    static final int FRAME_MIN_DY = -17;
    static final int FRAME_MAX_DY = 20;
    static final int FRAME_CORE = 12;

    private HazePaint() {
    }

    /** True for cells the rune frame may paint. */
    static boolean inFrameEnvelope(int dx, int dy) {
        // Rectangle test plus a diamond cut: (6, 6) sums to 12 and is core, while (7, 6) sums to
        // 13 and may be painted.
        return dx >= FRAME_MIN_DX && dx <= FRAME_MAX_DX
                && dy >= FRAME_MIN_DY && dy <= FRAME_MAX_DY
                && Math.abs(dx) + Math.abs(dy) > FRAME_CORE;
    }

    static void framePoint(GuiGraphics context, int cx, int cy, int dx, int dy, int argb) {
        if (inFrameEnvelope(dx, dy)) {
            point(context, cx + dx, cy + dy, argb);
        }
    }

    /** A frame-envelope line — only points the frame may paint, so it can't pierce the core. */
    static void frameLine(GuiGraphics context, int cx, int cy, int x0, int y0, int x1, int y1, int argb) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // Bresenham error term. Testing err2 against both axes allows diagonal steps, and the loop
        // ends only on reaching (x1, y1) exactly.
        int err = dx - dy;

        while (true) {
            framePoint(context, cx, cy, x0, y0, argb);

            if (x0 == x1 && y0 == y1) {
                return;
            }

            int err2 = err * 2;

            if (err2 > -dy) {
                err -= dy;
                x0 += sx;
            }

            if (err2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    static void point(GuiGraphics context, int x, int y, int argb) {
        context.fill(x, y, x + 1, y + 1, argb);
    }

    /**
     * The same walk as frameLine, with no envelope check.
     */
    static void line(GuiGraphics context, int x0, int y0, int x1, int y1, int argb) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            point(context, x0, y0, argb);

            if (x0 == x1 && y0 == y1) {
                return;
            }

            int err2 = err * 2;

            if (err2 > -dy) {
                err -= dy;
                x0 += sx;
            }

            if (err2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /** Clockwise walk of a diamond outline, starting at the top vertex. */
    static int diamondOffsetX(int i, int r) {
        // i must be in [0, 4r) and r above 0. For r = 2, i = 0, 2, 4, 6 give (0, -2), (2, 0), (0,
        // 2), (-2, 0). -i % r is (-i) % r, which equals -(i % r).
        return switch (i / r) {
            case 0 -> i % r;
            case 1 -> r - i % r;
            case 2 -> -i % r;
            default -> -r + i % r;
        };
    }

    static int diamondOffsetY(int i, int r) {
        return switch (i / r) {
            case 0 -> -r + i % r;
            case 1 -> i % r;
            case 2 -> r - i % r;
            default -> -i % r;
        };
    }

    // ---- timing ----------------------------------------------------------------

    /** Seamless 0..1 progress, advanced by the normalized phase offset. */
    static double cycle01(long timeMs, long periodMs, double phase) {
        // floorMod keeps negative times in [0, 1). phase can push p past 1, and the floor wraps
        // it: 0.9 + 0.3 gives 0.2. periodMs must be positive.
        double p = Math.floorMod(timeMs, periodMs) / (double) periodMs + phase;
        return p - Math.floor(p);
    }

    /** One seamless breath of smooth 0..1. */
    static double pulse01(long timeMs, long periodMs, double phase) {
        double p = cycle01(timeMs, periodMs, phase);
        return Math.sin(p * TAU) * 0.5D + 0.5D;
    }

    static double smoothstep(double t) {
        t = Math.max(0D, Math.min(1D, t));
        return t * t * (3D - 2D * t);
    }

    /** Eased in and out; reaches zero at both ends, so loops never flash. */
    static double fadeEnvelope(double t) {
        double s = Math.sin(Math.PI * t);
        return s * s;
    }

    /** A smooth wave in {@code [-amplitude, amplitude]}, rounded to whole points. */
    static int waveOffset(long timeMs, long periodMs, double phase, double amplitude) {
        double p = Math.floorMod(timeMs, periodMs) / (double) periodMs;
        return (int) Math.round(Math.sin((p + phase) * TAU) * amplitude);
    }

    /**
     * Visible vertical eye height in zero (closed) .. {@code maxHeight} (open) units: a blink
     * closes and reopens during the first tenth of each {@code periodMs}, resting open for the
     * rest of the cycle.
     */
    static int blinkHeight(long timeMs, long periodMs, int maxHeight) {
        double p = cycle01(timeMs, periodMs, 0D);

        if (p >= 0.10D) {
            return maxHeight;
        }

        // p = 0 and 0.10 give 1 and p = 0.05 gives 0. With a 4000 ms period the blink lasts 400 ms
        // and is shut at 200 ms.
        double closed = Math.abs(p - 0.05D) / 0.05D;// 0 = fully shut, 1 = fully open
        return (int) Math.round(smoothstep(closed) * maxHeight);
    }

    // ---- deterministic variation -----------------------------------------------

    /** Stable hash scatter in 0..1 — no shared RNG. */
    static double hash01(int seed) {
        // Int multiplication wraps, as the mixing needs. The top 24 bits over 2^24 give [0, 1).
        int h = seed * 0x9E3779B1;
        h ^= h >>> 15;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        return (h >>> 8) / 16777216D;
    }

    static double hash01(int seed, int salt) {
        return hash01(seed * 31 + salt * 39083849);
    }

    static int spread(int origin, int span, int inset, int index, int salt) {
        // range is at least 1, so a span no wider than both insets still returns origin + inset.
        // Origin 10, span 40 and inset 4 give 14..45.
        int range = Math.max(1, span - inset * 2);
        return origin + inset + (int) (hash01(index, salt) * range);
    }

    // ---- color -------------------------------------------------------------------

    static int withAlpha(int argb, int alpha) {
        int scaled = (int) Math.round(alpha * INTENSITY);
        // The incoming alpha is replaced, not combined. Clamping keeps an out-of-range alpha from
        // spilling into the RGB bits.
        return Math.max(0, Math.min(255, scaled)) << 24 | argb & 0x00FFFFFF;
    }

    /** Scales an ARGB color's alpha by a factor. */
    static int scaleAlpha(int argb, double factor) {
        // >>> keeps alphas above 127 positive before scaling.
        int a = (int) Math.round((argb >>> 24) * factor);
        return (argb & 0x00FFFFFF) | (Math.max(0, Math.min(255, a)) << 24);
    }

    static int lerpRgb(int from, int to, double t) {
        t = Math.max(0D, Math.min(1D, t));
        int r = lerpChannel(from >>> 16 & 0xFF, to >>> 16 & 0xFF, t);
        int g = lerpChannel(from >>> 8 & 0xFF, to >>> 8 & 0xFF, t);
        int b = lerpChannel(from & 0xFF, to & 0xFF, t);
        // The result carries zero alpha, which withAlpha or pulseColor then sets.
        return r << 16 | g << 8 | b;
    }

    private static int lerpChannel(int from, int to, double t) {
        return (int) Math.round(from + (to - from) * t);
    }

    /** A constant hue breathing between two alphas. */
    static int pulseColor(int rgb, int lowAlpha, int highAlpha, long timeMs, long periodMs, double phase) {
        double pulse = pulse01(timeMs, periodMs, phase);
        int alpha = lowAlpha + (int) Math.round((highAlpha - lowAlpha) * pulse);

        return withAlpha(rgb, alpha);
    }

    // ---- composed motif elements -------------------------------------------------

    /** A color that fades in and back out, eased, over the window. */
    static int fadeColor(int rgb, int peakAlpha, double window) {
        // Window 0 or 1 gives alpha 0 and 0.5 gives peakAlpha.
        int alpha = (int) Math.round(peakAlpha * fadeEnvelope(window));
        return withAlpha(rgb, alpha);
    }
}
