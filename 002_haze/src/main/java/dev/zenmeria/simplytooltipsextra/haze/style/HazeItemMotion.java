package dev.zenmeria.simplytooltipsextra.haze.style;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;

/**
 * Per-school item motion, drawn from the offsets/scales/rotation the API exposes.
 * Stateless: each frame is a pure function of absolute time.
 */
final class HazeItemMotion {

    // Rotation steps the evocation motion eases between, in order.
    private static final float[] EVOCATION_ANGLES = { -6F, 6F, -3F, 3F };

    private HazeItemMotion() {
    }

    /**
     * Writes only the fields the given school animates. Every other field keeps the value it
     * already holds, and a school with no case leaves the transform untouched.
     */
    static void fill(HazeSchoolMotif.School school, long timeMs, TooltipStyleExtensions.ItemTransform transform) {
        switch (school) {
            case HYDRO -> {
                // Gentle bob.
                transform.offsetY = (float) Math.sin(timeMs * 0.0026D) * 1.8F;
            }
            case FIRE -> {
                // Flame flicker: a small upward lift plus a flicker that oscillates scale in
                // opposite senses so the glyph stays contained around its anchor.
                double t = timeMs * 0.009D;
                double flicker = Math.sin(t);
                transform.offsetY = (float) (-0.6D - (flicker * 0.7D));
                transform.offsetX = (float) (Math.sin(t * 0.61D + 1.3D) * 0.5D);
                transform.scaleY = (float) (1.04D + (flicker * 0.05D));
                transform.scaleX = (float) (0.98D - (flicker * 0.03D));
            }
            case ICE -> {
                // Gentle drift plus a fast small shiver.
                double t = timeMs * 0.00052D;
                double shiver = timeMs * 0.021D;
                transform.offsetX = (float) (Math.sin(t) * 0.8D + Math.sin(shiver) * 0.22D);
                transform.offsetY = (float) (Math.cos(t * 0.83D) * 0.6D + Math.cos(shiver * 1.19D) * 0.18D);
                transform.rotationDegrees = (float) (Math.sin(t * 0.61D) * 2.2D + Math.sin(shiver * 0.87D) * 0.5D);
                // Narrows by at most 2%, at the peaks of the drift: |sin(t)| = 1 gives 0.98.
                transform.scaleX = (float) (1D - (0.02D * Math.abs(Math.sin(t))));
            }
            case LIGHTNING -> {
                // A charge burst: rapid scale pop decaying between strikes, with a sideways
                // jitter riding on it.
                double decay = decay(timeMs, 2400, 0.08D);
                // The burst lasts only the first 8% of each 2400 ms strike, about 192 ms. After
                // that decay is 0, so scale rests at exactly 1 and the jitter vanishes.
                transform.scaleX = (float) (1D + decay * 0.10D);
                transform.scaleY = (float) (1D + decay * 0.10D);
                transform.offsetX = (float) (Math.sin(timeMs * 0.09D) * decay * 1.2D);
            }
            case NATURE -> {
                // Wind sway.
                double t = timeMs * 0.0014D;
                transform.rotationDegrees = (float) (Math.sin(t) * 5D + Math.sin(t * 2.3D) * 1.2D);
                transform.offsetX = (float) (Math.sin(t) * 0.9D);
                transform.offsetY = (float) (-0.3D * Math.abs(Math.sin(t)));
            }
            case SHADOW -> {
                // Breathing: slow vertical float, squashing slightly on the positive half.
                double breath = Math.sin(timeMs * 0.0011D);
                // Clamping to zero means the glyph only flattens during the positive half of the
                // breath.
                double squash = Math.max(0D, breath);
                transform.offsetY = (float) (1.4D * breath);
                transform.scaleY = (float) (1D - squash * 0.06D);
                transform.scaleX = (float) (1D + squash * 0.03D);
            }
            case BLOOD -> {
                // Heartbeat: two half-sine thumps per cycle, the second one weaker.
                double cycle = (timeMs % 1600L) / 1600D;
                // In a 1600 ms cycle the first thump spans 0 to 208 ms and the second 272 to 480
                // ms, so they never overlap. Peaks scale to 1.085 and about 1.053.
                double pulse = thump(cycle, 0.0D) + 0.62D * thump(cycle, 0.17D);
                transform.scaleX = (float) (1D + pulse * 0.085D);
                transform.scaleY = (float) (1D + pulse * 0.085D);
            }
            case HOLY -> {
                // Blessing: serene, centered lift — gentle rise, tiny roll, faint breath.
                double t = timeMs * 0.0008D;
                transform.offsetY = (float) (Math.sin(t) * 1.1D - 0.3D);
                transform.rotationDegrees = (float) (Math.sin(t * 0.5D) * 3D);
                transform.scaleX = (float) (1D + Math.sin(t) * 0.025D);
                transform.scaleY = transform.scaleX;
            }
            case RADIANCE -> {
                // A slow turn plus a gentle pop.
                double t = timeMs * 0.00062D;
                transform.rotationDegrees = (float) (Math.sin(t) * 5D);
                transform.scaleX = (float) (1D + Math.sin(t * 2D) * 0.035D);
                transform.scaleY = transform.scaleX;
            }
            case COSMIC -> {
                // Slow tumble: the glyph drifts around its anchor on incommensurate slow
                // periods and turns slightly.
                double t = timeMs * 0.00062D;
                transform.offsetX = (float) (Math.cos(t) * 1.5D);
                transform.offsetY = (float) (Math.sin(t * 1.37D) * 0.9D);
                transform.rotationDegrees = (float) (Math.sin(t * 0.5D) * 2D);
            }
            case ENDER -> {
                // Instability: a brief jump to a random offset with a faint shrink at the
                // start of each slot, at rest otherwise.
                long slot = timeMs / 900L;
                // The flick is on only for the first 22% of each 900 ms slot, 198 ms. A new slot,
                // and so a new jitter target, starts every 900 ms.
                double flick = (timeMs % 900L) / 900D < 0.22D ? 1D : 0D;

                // Different salts make the x and y jumps differ. Jitter in [-1, 1) bounds the jump
                // to ±1.6 in x and ±1.2 in y.
                transform.offsetX = (float) (flick * jitter(slot, 17) * 1.6D);
                transform.offsetY = (float) (flick * jitter(slot, 31) * 1.2D);
                transform.scaleX = (float) (1D - flick * 0.05D);
                transform.scaleY = transform.scaleX;
            }
            case ELDRITCH -> {
                // Madness: rotation, scale and drift on unrelated periods.
                double t = timeMs * 0.00171D;
                double t2 = timeMs * 0.00238D;
                transform.rotationDegrees = (float) (Math.sin(t) * 3.5D + Math.sin(t2 * 1.61D) * 2D);
                transform.scaleX = (float) (1D + Math.sin(t * 1.31D) * 0.045D);
                transform.scaleY = (float) (1D + Math.sin(t2) * 0.045D);
                transform.offsetX = (float) (Math.sin(t2 * 0.7D) * 0.7D);
            }
            case EVOCATION -> {
                // Click-steps: snap to the next angle, then hold, with a small swell as
                // each step eases in.
                double cycle = (timeMs % 4200L) / 4200D * EVOCATION_ANGLES.length;
                // cycle runs 0..4 over 4200 ms, so each of the four steps gets 1050 ms and segment
                // is its index.
                int segment = (int) cycle;
                double frac = cycle - segment;
                // Cubic ease-out that finishes at frac = 1/3.5, the first 300 ms of a step. eased
                // then stays at 1, so the angle and swell hold for the rest of the step.
                double eased = 1D - Math.pow(1D - Math.min(1D, frac * 3.5D), 3D);
                // Adding length before the modulo wraps segment 0 back to the last angle, so the
                // first step eases from 3 to -6.
                float from = EVOCATION_ANGLES[(segment + EVOCATION_ANGLES.length - 1) % EVOCATION_ANGLES.length];
                float to = EVOCATION_ANGLES[segment % EVOCATION_ANGLES.length];
                transform.rotationDegrees = (float) (from + (to - from) * eased);
                transform.scaleX = (float) (1D + eased * 0.02D);
                transform.scaleY = transform.scaleX;
            }
            case DEUS -> {
                // Very slow rise, turn and swell.
                double t = timeMs * 0.00045D;
                transform.offsetY = (float) (Math.sin(t) * 1.2D);
                transform.rotationDegrees = (float) (-Math.sin(t * 0.73D) * 4D);
                transform.scaleX = (float) (1D + Math.sin(t * 1.3D) * 0.035D);
                transform.scaleY = transform.scaleX;
            }
            case FIREBLOSSOM -> {
                // Figure-eight drift that tilts with its direction of travel.
                double t = timeMs * 0.0013D;
                double wave = Math.cos(t);

                transform.offsetX = (float) (Math.sin(t) * 1.6D);
                transform.offsetY = (float) (Math.sin(t * 2D) * 0.5D);
                // cos(t) is the rate of change of sin(t), so the tilt follows the horizontal
                // travel. It is largest, with the narrowest scaleX, as the glyph crosses the
                // center.
                transform.rotationDegrees = (float) (wave * 7D);
                transform.scaleX = (float) (1D - Math.abs(wave) * 0.05D);
            }
            default -> {
            }
        }
    }

    // Fraction-of-cycle pulse that decays from full to zero, repeating forever.
    private static double decay(long timeMs, long periodMs, double holdFraction) {
        // For non-negative times phase is in [0, 1). Anything past holdFraction is the silent rest
        // of the period.
        double phase = (timeMs % periodMs) / (double) periodMs;

        if (phase >= holdFraction) {
            return 0D;
        }

        // Linear ramp from 1 to 0 across the hold, squared for a fast fall: phase 0.04 with hold
        // 0.08 gives 0.5, returned as 0.25.
        double eased = 1D - phase / holdFraction;
        return eased * eased;
    }

    // One half-sine thump starting at phaseStart and lasting a fixed 0.13 cycle-fraction,
    // silent otherwise.
    private static double thump(double phase, double phaseStart) {
        double t = phase - phaseStart;
        // Maps the 0.13-wide window onto 0..PI, so the thump starts and ends at exactly 0 and
        // peaks at 1 halfway.
        return t < 0D || t > 0.13D ? 0D : Math.sin(t / 0.13D * Math.PI);
    }

    // Deterministic per-slot jitter in [-1, 1); salted so x and y differ.
    private static double jitter(long slot, int salt) {
        // Long multiplication wraps on overflow, which the mixing relies on. The shifts and
        // multiply spread the slot bits across the whole word.
        long h = slot * 6364136223846793005L + salt * 1442695040888963407L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        // The top 53 bits divided by 2^53 give [0, 1) at full double precision, and ×2 − 1 maps
        // that to [-1, 1).
        return (h >>> 11) / (double) (1L << 53) * 2D - 1D;
    }
}
