package dev.zenmeria.simplytooltipsextra.haze.style;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.client.render.MotifRegistry;
import net.sweenus.simplytooltips.client.render.motif.BackgroundMotif;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

/**
 * Per-school animated background motifs for the Haze themes.
 *
 * <p>One instance per school draws that school's living field inside the
 * tooltip panel, on top of the school's item frame art. Blood caps a living
 * pool, Cosmic turns the panel into a spinning galaxy, Deus inscribes
 * breathing sigils, Eldritch coils tentacles and opens watching eyes, Ender
 * drifts layered void motes, Evocation streams arcane motes inward to the
 * centre, Fire burns a flame band with rising sparks, Fireblossom smoulders
 * coals along the floor with drifting cinders, Holy sweeps slanted light
 * shafts, Hydro rolls shallow waves with rising bubbles, Ice grows frost
 * along the edges, Lightning strikes forked bolts with a brief flash,
 * Nature hangs swaying ivy vines, Radiance fans turning rays, and Shadow
 * drifts smoke banks and tears dark rifts.
 *
 * <p><b>Reserved space.</b> Field pixels skip the area around the header
 * icon (see {@link #fieldFill}).
 *
 * <p><b>Registry key.</b> Each motif is registered under its
 * {@code haze_<school>} theme key.
 */
public final class HazeSchoolMotif implements BackgroundMotif {
	/** Narrowest panel the motifs draw on. */
	private static final int MIN_WIDTH = 44;
	/** Shortest panel the motifs draw on. */
	private static final int MIN_HEIGHT = 36;
	private static final double TAU = Math.PI * 2.0;
	/** Inset from the panel edges that keeps the fields clear of the border. */
	private static final int EDGE_INSET = 6;

	/** Alpha scale applied to every authored alpha by {@link #level}. */
	private static final double BACKGROUND_LEVEL = 0.70;

	private final School school;

	/**
	 * Private: instances exist only through registerAll.
	 */
	private HazeSchoolMotif(School school) {
		this.school = school;
	}

	/** Registers one motif per school under its theme key. */
	public static void registerAll() {
		// Creates one instance per enum constant, registered in declaration order.
		for (School school : School.values()) {
			MotifRegistry.register(school.themeKey(), new HazeSchoolMotif(school));
		}
	}

	@Override
	public void draw(GuiGraphics context, int panelX, int panelY, int panelW, int panelH, long timeMs) {
		// Panels under 44 by 36 draw neither the frame art nor a field.
		if (panelW < MIN_WIDTH || panelH < MIN_HEIGHT) {
			return;
		}
		// The frame art goes first so the field pixels layer over it.
		HazeItemFrameArt.draw(context, school, panelX, panelY, panelW, panelH, timeMs);
		// The switch has no default; a School constant without a case draws only the frame art.
		switch (school) {
			case FIREBLOSSOM -> drawFireblossom(context, panelX, panelY, panelW, panelH, timeMs);
			case FIRE -> drawFire(context, panelX, panelY, panelW, panelH, timeMs);
			case HYDRO -> drawHydro(context, panelX, panelY, panelW, panelH, timeMs);
			case BLOOD -> drawBlood(context, panelX, panelY, panelW, panelH, timeMs);
			case COSMIC -> drawCosmic(context, panelX, panelY, panelW, panelH, timeMs);
			case ELDRITCH -> drawEldritch(context, panelX, panelY, panelW, panelH, timeMs);
			case ENDER -> drawEnder(context, panelX, panelY, panelW, panelH, timeMs);
			case EVOCATION -> drawEvocation(context, panelX, panelY, panelW, panelH, timeMs);
			case DEUS -> drawDeus(context, panelX, panelY, panelW, panelH, timeMs);
			case HOLY -> drawHoly(context, panelX, panelY, panelW, panelH, timeMs);
			case NATURE -> drawNature(context, panelX, panelY, panelW, panelH, timeMs);
			case ICE -> drawIce(context, panelX, panelY, panelW, panelH, timeMs);
			case LIGHTNING -> drawLightning(context, panelX, panelY, panelW, panelH, timeMs);
			case RADIANCE -> drawRadiance(context, panelX, panelY, panelW, panelH, timeMs);
			case SHADOW -> drawShadow(context, panelX, panelY, panelW, panelH, timeMs);
		}
	}

	// ----- hydro -----

	private void drawHydro(GuiGraphics context, int x, int y, int w, int h, long ms) {
		final int water = HazePaint.pulseColor(school.primaryRgb(), 24, 52, ms, 4700L, 0.0);
		final int foam = HazePaint.pulseColor(school.accentRgb(), 24, 58, ms, 4700L, 0.5);

		// Two shallow wave lines near the bottom of the field.
		double wavePhase = ms * 0.0042;
		drawWave(context, x + EDGE_INSET, x + w - EDGE_INSET - 1, y + h - EDGE_INSET - 2, wavePhase, water);
		// The second line sits 5 px above the first and 1.8 radians ahead in phase.
		drawWave(context, x + EDGE_INSET, x + w - EDGE_INSET - 1, y + h - EDGE_INSET - 7, wavePhase + 1.8, foam);

		// Bubbles rise along the left and right gutters, swaying sideways.
		for (int i = 0; i < 3; i++) {
			double rise = HazePaint.cycle01(ms, 3900L + i * 420L, i * 0.3);
			int bx = hydroGutterX(x, w, i) + HazePaint.waveOffset(ms, 2700L, i * 0.4, 1.5);
			// A bubble starts 4 px above the bottom inset and climbs h - 2 × inset - 8 px by rise
			// 1.
			int by = y + h - EDGE_INSET - 4 - (int) Math.round(rise * (h - EDGE_INSET * 2 - 8));
			drawBubble(context, bx, by, HazePaint.fadeColor(school.accentRgb(), 66, rise));
		}
	}

	// ----- blood -----

	/**
	 * Blood caps a living pool along the bottom whose rippling surface swells
	 * slowly up and down.
	 */
	private void drawBlood(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int inner = w - m * 2;
		final double swell = HazePaint.pulse01(ms, 9000L, 0);
		// The pool top sits 5 to 8 px above the bottom inset as the 9 s swell runs from 0 to 1.
		final int poolTop = py + h - m - (5 + (int) Math.round(swell * 3));
		for (int x = 0; x < inner; x++) {
			final int fx = px + m + x;
			// The two sines, of amplitude 1.7 and 1.3, move the surface up to 3 px either side of
			// poolTop.
			final int y = poolTop
					+ (int) Math.round(Math.sin(x * 0.16 + ms / 2300.0) * 1.7 + Math.sin(x * 0.07 - ms / 3700.0) * 1.3);
			// Depth gradient: fainter near the surface, stronger below, accent surface.
			for (int yy = y; yy < py + h - m; yy++) {
				// max(1, ...) keeps the divisor positive. Alpha ramps from 45% at the surface to
				// the full level(140) = 98 at the floor.
				final double depth = (yy - y) / (double) Math.max(1, py + h - m - y);
				final int a = (int) Math.round((0.45 + depth * 0.55) * level(140));
				fieldFill(ctx, px, py, fx, yy, fx + 1, yy + 1, HazePaint.withAlpha(school.primaryRgb(), a));
			}
			fieldFill(ctx, px, py, fx, y, fx + 1, y + 1, HazePaint.withAlpha(school.accentRgb(), level(168)));
			// The faint line above the surface appears only where the wave has dipped below
			// poolTop.
			if (y > poolTop) {
				fieldFill(ctx, px, py, fx, y - 1, fx + 1, y, HazePaint.withAlpha(school.accentRgb(), level(60)));
			}
		}
	}

	// ----- cosmic -----

	/** Cosmic turns the whole panel into a slowly spinning galaxy of stars. */
	private void drawCosmic(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int cx = px + w / 2;
		final int cy = py + h / 2;
		// One full turn every 52 s.
		final double rotation = HazePaint.cycle01(ms, 52000L, 0) * TAU;
		// Arms reach out to 85% of the panel width but are squashed to 34% vertically, so the
		// inset test below clips much of their length.
		final int armLength = (int) Math.round(w * 0.85);
		final double armSquash = 0.34; // elliptical arms fit the wide panel
		for (int arm = 0; arm < 3; arm++) {
			final double armBase = rotation + arm * TAU / 3.0;
			for (int r = 5; r < armLength; r++) {
				final double distanceT = r * 0.95;
				final double angle = armBase + r * 0.045;
				final int x = cx + (int) Math.round(Math.cos(angle) * distanceT);
				final int y = cy + (int) Math.round(Math.sin(angle) * distanceT * armSquash);
				if (x <= px + m || x >= px + w - m || y <= py + m || y >= py + h - m) {
					continue;
				}
				// Each star twinkles on its own distance-keyed rhythm.
				final double twinkle = HazePaint.pulse01(ms, 2600L + r * 40L, r * 0.07);
				// The distance factor falls from 1 near the core to 1/3 at the arm tip. Alpha
				// peaks at level(180) = 126.
				final int a = (int) Math.round((0.45 + twinkle * 0.55) * level(180) * (1.0 - r / (armLength * 1.5)));
				if (a <= 0) {
					continue;
				}
				int color = (r % 6 == 0) ? school.accentRgb() : school.primaryRgb();
				fieldFill(ctx, px, py, x, y, x + 1, y + 1, HazePaint.withAlpha(color, a));
				// Every third star gets a dim neighbour below for presence.
				if (r % 3 == 0) {
					fieldFill(ctx, px, py, x, y + 1, x + 1, y + 2, HazePaint.withAlpha(school.primaryRgb(), a / 3));
				}
			}
		}
		// Core glow: rings fading outward from the centre.
		for (int ring = 1; ring <= 7; ring++) {
			// With level(108) = 76, ring alpha runs from 67 for ring 1 down to 10 for ring 7. The
			// rings stay within about 13 px of the centre and are not inset-tested.
			final int a = (int) Math.round((1.0 - ring / 8.0) * level(108));
			for (int d = 0; d < 360; d += 12) {
				final double ang = Math.toRadians(d);
				final int x = cx + (int) Math.round(Math.cos(ang) * ring * 1.8);
				final int y = cy + (int) Math.round(Math.sin(ang) * ring * armSquash * 1.8);
				fieldFill(ctx, px, py, x, y, x + 1, y + 1, HazePaint.withAlpha(school.accentRgb(), a));
			}
		}
	}

	// ----- deus -----

	/**
	 * Deus field: sigils breathe in and out on their own rhythms with a
	 * squared ease (long dim rests, quick flare). Gold motes drift downward
	 * across the field.
	 */
	private void drawDeus(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		// For example, a 200 by 80 panel gives 16000 / 2400 = 6 sigils.
		final int runeCount = fieldCount(w, h, 2400, 3, 8);
		for (int i = 0; i < runeCount; i++) {
			final int cx = HazePaint.spread(px, w, m + 6, i, 87);
			// Sigil centres stay between 5 px below the top inset and 5 px above the bottom inset.
			final int cy = py + m + 5 + (int) (HazePaint.hash01(i, 88) * Math.max(1, h - m * 2 - 10));
			// Square of the pulse: long dim rests, quick flare.
			final double breath = HazePaint.pulse01(ms, 5200L + i * 430L, HazePaint.hash01(i, 89));
			// At breath 0.5 the sigil shows only a quarter of its full alpha, level(140) = 98.
			final int a = (int) Math.round((breath * breath) * level(140));
			final int color = i % 3 == 0 ? school.primaryRgb() : school.accentRgb();
			// Sigil size alternates by parity.
			final int size = 3 + (i % 2);
			drawSigil(ctx, px, py, cx, cy, size, HazePaint.withAlpha(color, a));
		}
		// Gold motes drifting down the field.
		drawMoteField(ctx, px, py, w, h, ms, fieldCount(w, h, 2100, 5, 13), school.accentRgb(), level(144), 6400, 31, 1, 1, 2);
	}

	// ----- eldritch -----

	/**
	 * Eldritch: two tentacles undulate across the field, and eyes blink open
	 * and shut, mostly toward the edges, with a pupil glancing side to side.
	 */
	private void drawEldritch(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int inner = w - m * 2;
		final int innerH = h - m * 2;
		// Two undulating tentacles, each on its own slow phase.
		for (int t = 0; t < 2; t++) {
			final double phase = HazePaint.cycle01(ms, 21000L + t * 7000L, t * 0.5) * TAU;
			// Tentacle 0 is centred a third of the way down the field and tentacle 1 two thirds of
			// the way down.
			final int baseY = py + m + (int) ((t + 1) / 3.0 * innerH);
			final int amp = 6 + t * 3;
			for (int x = 0; x < inner; x++) {
				final int fx = px + m + x;
				final double y = Math.sin(x * 0.055 + phase) * amp + Math.sin(x * 0.021 - phase * 0.6) * (amp * 0.45);
				final int fy = baseY + (int) Math.round(y);
				// Tapered ends, thick middle - worm profile.
				final double ends = Math.sin(Math.PI * x / inner);
				final int thickness = (int) Math.round(ends * (2.0 + t));
				for (int dy = -thickness; dy <= thickness; dy++) {
					// The thickness + 1 divisor keeps the outermost rows above zero alpha.
					final int a = (int) Math.round(ends * (1.0 - Math.abs(dy) / (double) (thickness + 1)) * level(92));
					if (a > 0) {
						fieldFill(ctx, px, py, fx, fy + dy, fx + 1, fy + dy + 1, HazePaint.withAlpha(school.primaryRgb(), a));
					}
				}
				// Accent highlight along the upper edge of the body.
				if (thickness > 0) {
					fieldFill(ctx, px, py, fx, fy - thickness, fx + 1, fy - thickness + 1, HazePaint.withAlpha(school.accentRgb(), (int) Math.round(ends * level(46))));
				}
			}
		}
		// Eyes: one candidate per grid cell; a hash sieve favours cells toward
		// the edges, and cells below the header are rarer still. Each eye
		// blinks on its own time offset.
		final int cellW = 30;
		final int cellH = 20;
		final int columns = Math.max(1, inner / cellW);
		final int rows = Math.max(1, innerH / cellH);
		for (int cell = 0; cell < columns * rows; cell++) {
			final int gx = cell % columns;
			final int gy = cell / columns;
			final double edge = Math.max(
					Math.abs((gx + 0.5) / columns - 0.5),
					Math.abs((gy + 0.5) / rows - 0.5)) * 2.0;
			// edge is 0 for the centre cell and nears 1 for the outer ring, so birth odds go from
			// 0.11 in the middle up toward 0.57 at the edges.
			double birthOdds = 0.11 + Math.pow(edge, 1.7) * 0.46;
			final int padding = SimplyTooltipsConfig.INSTANCE.layout.padding.get();
			// bodyTop is padding + 34 + max(2, padding - 8), which is 44 for padding 8. Cell
			// centres are measured from the field top, hence the - m. Cells whose centre lies
			// below bodyTop keep 40% of their odds.
			final int bodyTop = padding + 16 + 6 + 12 + Math.max(2, padding - 8);
			if (gy * cellH + cellH / 2 > bodyTop - m) {
				birthOdds *= 0.4;
			}
			if (HazePaint.hash01(cell, 81) > birthOdds) {
				continue;
			}
			// A per-cell hash offsets each blink by up to 14 s so eyes don't blink together. A
			// fully open lid is 2 or 3 px tall.
			final int open = HazePaint.blinkHeight(ms + (long) (HazePaint.hash01(cell, 33) * 14000), 6400L, 2 + (int) (HazePaint.hash01(cell, 35) * 2));
			// A shut eye draws nothing, not even its pupil.
			if (open <= 0) {
				continue;
			}
			// The centre lies 5 to 22 px into the cell, so an eye with a half-width of 3 or 4
			// stays inside its 30 px cell.
			final int ex = px + m + gx * cellW + 5 + (int) (HazePaint.hash01(cell, 34) * Math.max(1, cellW - 12));
			final int ey = py + m + gy * cellH + 4 + (int) (HazePaint.hash01(cell, 36) * Math.max(1, cellH - 10));
			final int eyeHalf = 3 + (int) (HazePaint.hash01(cell, 37) * 2);
			final int eyeColor = HazePaint.withAlpha(school.accentRgb(), level(156));
			// Eyelid outline: closes toward the corners.
			for (int x = -eyeHalf; x <= eyeHalf; x++) {
				// Lid height falls linearly toward the corners. At |x| = eyeHalf it is open /
				// (eyeHalf + 1), which rounds to 0 or 1, so the lids meet there.
				final int lid = (int) Math.round(open * (1.0 - Math.abs(x) / (double) (eyeHalf + 1)));
				fieldFill(ctx, px, py, ex + x, ey - lid, ex + x + 1, ey - lid + 1, eyeColor);
				fieldFill(ctx, px, py, ex + x, ey + lid, ex + x + 1, ey + lid + 1, eyeColor);
			}
			final int glance = HazePaint.waveOffset(ms, 4200L, HazePaint.hash01(cell, 38), 1.4);
			fieldFill(ctx, px, py, ex + glance, ey, ex + glance + 1, ey + 1, HazePaint.withAlpha(school.primaryRgb(), level(200)));
		}
	}

	// ----- ender -----

	/**
	 * Ender: a darkening void deepens toward the centre while motes drift
	 * sideways in four depth layers for parallax, each blinking in and out.
	 */
	private void drawEnder(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int inner = w - m * 2;
		final int innerH = h - m * 2;
		// Nested dark rectangles: each inner one adds more darkness, so the
		// void deepens toward the centre.
		final int rings = 6;
		// Layer r = 0 has zero darkness and is skipped. With level(48) = 34, layers r = 1..5 carry
		// alpha 6, 11, 17, 23 and 28. r = 5 is the outermost rectangle, and the centre lies under
		// all five.
		for (int r = 0; r < rings; r++) {
			final int darken = (int) Math.round(r / (double) rings * level(48));
			if (darken <= 0) continue;
			// Each step inward adds inner / 12 px of inset, and at least 1. For example, inner 188
			// gives 15 px steps, so layer r = 1 sits 66 px in from each side.
			final int insetX = m + (rings - 1 - r) * Math.max(1, inner / (rings * 2));
			final int insetY = m + (rings - 1 - r) * Math.max(1, innerH / (rings * 2));
			// Skips any layer whose insets would meet or cross on a small panel, which would give
			// an empty or inverted rectangle.
			if (insetX * 2 >= w || insetY * 2 >= h) continue;
			fieldFill(ctx, px, py, px + insetX, py + insetY, px + w - insetX, py + h - insetY, HazePaint.withAlpha(0x05010B, darken));
		}
		final int[] depthBand = {3600, 2200, 1500, 1100};
		final long[] driftPeriods = {52000L, 28000L, 15000L, 9000L};
		final int[] alpha = {52, 88, 140, 200};
		for (int depth = 0; depth < 4; depth++) {
			// The count per layer is area / band clamped to 3..16. A 200 by 80 panel gives 4, 7,
			// 10 and 14 motes, from the far layer to the near one.
			final int particles = Math.max(3, Math.min(16, w * h / depthBand[depth]));
			final long driftPeriod = driftPeriods[depth];
			// Each mote gets its OWN phase (its hash) so the layer is a
			// continuous drift, never one synchronized pulse.
			final int keySeed = 17 + depth * 23;
			for (int i = 0; i < particles; i++) {
				final double t = HazePaint.cycle01(ms, driftPeriod, HazePaint.hash01(i, keySeed));
				final int baseX = (int) (HazePaint.hash01(i, keySeed + 1) * inner);
				// Far layers are slow and faint; the nearest layer is quicker,
				// brighter, and draws a 2x1 streak.
				final int fx = px + m + Math.floorMod(baseX + (int) Math.round(t * inner), Math.max(1, inner));
				final int fy = py + m + (int) (HazePaint.hash01(i, keySeed + 2) * innerH);
				// Each mote has a personal blink cycle: it fades in, lives a
				// beat, and vanishes.
				final double blink = HazePaint.cycle01(ms, 6400L + i * 310L, HazePaint.hash01(i, keySeed + 3));
				// A mote shows only in the first 72% of its blink cycle, and the fade envelope is
				// stretched over that window.
				if (blink > 0.72) continue;
				final double fade = HazePaint.fadeEnvelope(blink / 0.72);
				final int a = (int) Math.round(fade * level(alpha[depth]));
				if (a <= 0) continue;
				final int color = (depth == 3 && i % 4 == 0) ? school.accentRgb() : school.primaryRgb();
				fieldFill(ctx, px, py, fx, fy, fx + 1, fy + 1, HazePaint.withAlpha(color, a));
				// Only the nearest layer draws the trailing pixel, at 45% alpha.
				if (depth == 3) {
					fieldFill(ctx, px, py, fx + 1, fy, fx + 2, fy + 1, HazePaint.withAlpha(color, (int) Math.round(a * 0.45)));
				}
			}
		}
	}

	// ----- evocation -----

	/**
	 * Evocation: motes stream from the borders into the panel centre,
	 * accelerating as they go, while glyphs flare now and then.
	 */
	private void drawEvocation(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int cx = px + w / 2;
		final int cy = py + h / 2;
		final int streams = fieldCount(w, h, 1200, 6, 18);
		for (int i = 0; i < streams; i++) {
			final double t = HazePaint.cycle01(ms, 3200L + i * 190L, HazePaint.hash01(i, 21));
			// Edge spawn: pick a side, scatter along it.
			final double side = HazePaint.hash01(i, 22);
			final int sx;
			final int sy;
			// The side hash is split into quarters: below 0.25 is the top edge, below 0.5 the
			// bottom, below 0.75 the left, and otherwise the right.
			if (side < 0.5) {
				sx = px + m + (int) (HazePaint.hash01(i, 23) * Math.max(1, w - m * 2));
				sy = side < 0.25 ? py + m : py + h - m;
			} else {
				sx = side < 0.75 ? px + m : px + w - m;
				sy = py + m + (int) (HazePaint.hash01(i, 24) * Math.max(1, h - m * 2));
			}
			// smoothstep pace: slow to leave the border, fast in the middle.
			final double eased = HazePaint.smoothstep(t);
			final int x = sx + (int) Math.round((cx - sx) * eased);
			final int y = sy + (int) Math.round((cy - sy) * eased);
			final int a = (int) Math.round(HazePaint.fadeEnvelope(t) * level(180));
			final int color = HazePaint.withAlpha(i % 3 == 0 ? school.accentRgb() : school.primaryRgb(), a);
			fieldFill(ctx, px, py, x, y, x + 1, y + 1, color);
			// Tail pixel trailing back toward the spawn side.
			final int bx = x + (int) Math.round((sx - cx) * 0.04);
			final int by = y + (int) Math.round((sy - cy) * 0.04);
			fieldFill(ctx, px, py, bx, by, bx + 1, by + 1, HazePaint.scaleAlpha(color, 0.45));
		}
		// Summoning glyphs that show only near the crest of their own pulse.
		final int glyphCount = fieldCount(w, h, 3400, 2, 6);
		for (int i = 0; i < glyphCount; i++) {
			final double crest = HazePaint.pulse01(ms, 4200L + i * 470L, HazePaint.hash01(i, 25));
			// Glyphs draw only while their pulse is above 0.72. Alpha is remapped so that 0.72
			// gives 0 and 1.0 gives level(192) = 134.
			if (crest < 0.72) continue;
			final int gx = HazePaint.spread(px, w, m + 8, i, 26);
			final int gy = py + m + 6 + (int) (HazePaint.hash01(i, 27) * Math.max(1, h - m * 2 - 12));
			final int a = (int) Math.round(((crest - 0.72) / 0.28) * level(192));
			drawGlyph(ctx, px, py, gx, gy, HazePaint.withAlpha(school.accentRgb(), a));
		}
	}

	// ----- fire -----

	/**
	 * Fire: a flickering flame band along the bottom of the field with sparks
	 * rising and swaying above it.
	 */
	private void drawFire(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int inner = w - m * 2;
		// The flame surface swells slowly up and down.
		final double swell = HazePaint.pulse01(ms, 7000L, 0);
		// The baseline sits 6 to 10 px above the bottom inset over the 7 s swell.
		final int baseline = py + h - m - (6 + (int) Math.round(swell * 4));
		for (int x = 0; x < inner; x++) {
			final int fx = px + m + x;
			final double s1 = Math.sin(x * 0.15 + ms / 1900.0);
			final double s2 = Math.sin(x * 0.06 - ms / 3100.0);
			final int y = baseline + (int) Math.round(s1 * 1.8 + s2 * 1.4);
			// Flame body: accent kernel near the top over a primary mantle
			// reaching down to the floor.
			for (int yy = y; yy < py + h - m; yy++) {
				final double depth = (yy - y) / (double) Math.max(1, py + h - m - y);
				final int a = (int) Math.round((0.5 + depth * 0.5) * level(156));
				final int bodyColor = depth < 0.35 ? school.accentRgb() : school.primaryRgb();
				fieldFill(ctx, px, py, fx, yy, fx + 1, yy + 1, HazePaint.withAlpha(bodyColor, a));
			}
			// Crest: bright accent, stronger where the waves peak.
			final double crest = (s1 + s2) * 0.5;
			// The crest pixel never drops below 60% of level(224) = 157; only positive wave sums
			// brighten it.
			final int crestA = (int) Math.round((0.6 + Math.max(0, crest) * 0.4) * level(224));
			fieldFill(ctx, px, py, fx, y, fx + 1, y + 1, HazePaint.withAlpha(school.accentRgb(), crestA));
		}
		// Sparks rise from the flame surface, swaying as they go.
		final int emberCount = fieldCount(w, h, 900, 10, 30);
		for (int i = 0; i < emberCount; i++) {
			final double t = HazePaint.cycle01(ms, 2400L + i * 130L, HazePaint.hash01(i, 7));
			final int ex = HazePaint.spread(px, w, m, i, 7)
					+ (int) Math.round(Math.sin(t * Math.PI * 1.6 + i) * 4);
			// Sparks climb from the swelling baseline to 70% of the field height above it.
			final int ey = baseline - (int) Math.round(t * (h - m * 2) * 0.7);
			final int a = (int) Math.round(HazePaint.fadeEnvelope(t) * level(208));
			final int color = i % 4 == 0 ? school.primaryRgb() : school.accentRgb();
			fieldFill(ctx, px, py, ex, ey, ex + 1, ey + 1, HazePaint.withAlpha(color, a));
		}
	}

	// ----- fireblossom -----

	/**
	 * Two particle groups:
	 * <ul>
	 *   <li><b>Coals:</b> every other column along the floor has its own
	 *       smouldering phase, shifting from the primary colour toward the
	 *       accent as it heats.</li>
	 *   <li><b>Cinders:</b> motes drift across the field from left to right,
	 *       changing colour and fading as they go.</li>
	 * </ul>
	 */
	private void drawFireblossom(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int baseline = py + h - m;
		final int inner = w - m * 2;

		// Every other column has its own smouldering cycle so the fire feels coal-like.
		for (int dx = 0; dx < inner; dx += 2) {
			final int x = px + m + dx;
			// dx % 7 gives seven periods from 2600 to 4640 ms, and the hash on dx staggers their
			// phases, so neighbouring coals glow out of step.
			final double burn = HazePaint.pulse01(ms, 2600L + (dx % 7) * 340L, HazePaint.hash01(dx, 13));
			// Coals below this heat stay dark.
			if (burn < 0.35) continue;
			// Remap the remaining heat to 0..1.
			final double t = (burn - 0.35) / 0.65;
			final int color = HazePaint.lerpRgb(school.primaryRgb(), school.accentRgb(), t);
			final int band = (int) Math.round(t * level(192));
			// Coals are 2 px wide and sit on the bottom inset row itself, since baseline is py + h
			// - m.
			fieldFill(ctx, px, py, x, baseline, x + 2, baseline + 1, HazePaint.withAlpha(color, band));
			// Only coals with t above 0.62 get an ember pixel on top. Its alpha rises from 0 to
			// 128 as t goes from 0.62 to 1.
			if (t > 0.62) {
				fieldFill(ctx, px, py, x, baseline - 1, x + 1, baseline, HazePaint.withAlpha(color, (int) Math.round((t - 0.62) / 0.38 * 128)));
			}
		}

		// Cinders drift across the field from left to right.
		final int emberCount = fieldCount(w, h, 1100, 8, 22);
		for (int i = 0; i < emberCount; i++) {
			final double rise = HazePaint.cycle01(ms, 5200L + i * 210L, HazePaint.hash01(i, 5));
			// Cinders cross from px + 4 to px + w - 5, nearly the full panel width rather than
			// just the inset field.
			final int ex = px + 4 + (int) Math.round(rise * Math.max(1, w - 9));
			final int ey = py + m + 2 + (int) (HazePaint.hash01(i, 6) * Math.max(1, h - m * 2 - 10))
					+ HazePaint.waveOffset(ms, 2400L, i * 0.31, 3.0);
			final int color = HazePaint.lerpRgb(school.primaryRgb(), school.accentRgb(), rise);
			final int cinder = HazePaint.fadeColor(color, level(192), rise);
			fieldFill(ctx, px, py, ex, ey, ex + 1, ey + 1, cinder);
			fieldFill(ctx, px, py, ex - 1, ey, ex, ey + 1, HazePaint.scaleAlpha(cinder, 0.4));
		}
	}

	// ----- holy -----

	private void drawHoly(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		// A small number of soft slanted shafts sweep slowly across the field.
		final int beams = Math.max(2, Math.min(5, w / 48));
		for (int i = 0; i < beams; i++) {
			// All shafts share one 5.2 s period and are spaced evenly in phase by i / beams.
			final double t = HazePaint.cycle01(ms, 5200L, i / (double) beams);
			final int x = px + 2 + (int) Math.round(t * Math.max(1, w - 4));
			final int band = (int) Math.round(HazePaint.fadeEnvelope(t) * level(84));
			for (int yy = 0; yy < h - EDGE_INSET * 2; yy++) {
				// Each shaft leans one pixel right for every three rows down.
				final int slantedX = x + yy / 3;
				if (slantedX > px + EDGE_INSET && slantedX < px + w - EDGE_INSET) {
					fieldFill(ctx, px, py, slantedX, py + EDGE_INSET + yy, slantedX + 1, py + EDGE_INSET + yy + 1, HazePaint.withAlpha(school.primaryRgb(), band));
				}
			}
		}
		// Gold sparks are sparse and twinkle individually.
		final int motes = fieldCount(w, h, 3000, 3, 8);
		for (int i = 0; i < motes; i++) {
			final int x = HazePaint.spread(px, w, EDGE_INSET + 3, i, 3);
			final int y = py + EDGE_INSET + (int) (HazePaint.hash01(i, 4) * Math.max(1, h - EDGE_INSET * 2 - 4));
			final double t = HazePaint.pulse01(ms, 1500L, HazePaint.hash01(i, 5));
			// Sparks are 5 by 5 crosses. Squaring the pulse keeps them faint except near its peak.
			fieldFill(ctx, px, py, x - 2, y, x + 3, y + 1, HazePaint.withAlpha(school.accentRgb(), (int) Math.round(t * t * level(148))));
			fieldFill(ctx, px, py, x, y - 2, x + 1, y + 3, HazePaint.withAlpha(school.accentRgb(), (int) Math.round(t * t * level(148))));
		}
	}

	// ----- ice -----

	private void drawIce(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final double creep = HazePaint.pulse01(ms, 8000L, 0);
		// Frost fronts grow along the top and bottom edges.
		for (int x = 1; x < w - 1; x++) {
			// Top frost is 3 to 7 rows deep and bottom frost 2 to 5, both growing with the 8 s
			// creep pulse.
			final int topCrystal = 3 + (int) Math.round((2 + creep * 2) * (0.5 + 0.5 * Math.sin(x * 0.34 + ms / 2600.0)));
			final int bottomCrystal = 2 + (int) Math.round((1.5 + creep * 1.5) * (0.5 + 0.5 * Math.sin(x * 0.29 - ms / 3100.0)));
			for (int i = 0; i < topCrystal; i++) {
				fieldFill(ctx, px, py, px + x, py + 1 + i, px + x + 1, py + 2 + i, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round((1.0 - i / (double) topCrystal) * level(168))));
			}
			for (int i = 0; i < bottomCrystal; i++) {
				fieldFill(ctx, px, py, px + x, py + h - 2 - i, px + x + 1, py + h - 1 - i, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round((1.0 - i / (double) bottomCrystal) * level(148))));
			}
		}
		for (int y = 1; y < h - 1; y++) {
			// Side frost mirrors the same depth on the left and right edges.
			final int depth = 2 + (int) Math.round((1.0 + creep) * (0.5 + 0.5 * Math.sin(y * 0.4 + ms / 2200.0)));
			for (int i = 0; i < depth; i++) {
				final int sideAlpha = (int) Math.round((1.0 - i / (double) depth) * level(140));
				fieldFill(ctx, px, py, px + 1 + i, py + y, px + 2 + i, py + y + 1, HazePaint.withAlpha(school.primaryRgb(), sideAlpha));
				fieldFill(ctx, px, py, px + w - 2 - i, py + y, px + w - 1 - i, py + y + 1, HazePaint.withAlpha(school.primaryRgb(), sideAlpha));
			}
		}
		// The chevron draws through HazePaint.point, not fieldFill, so the header guard is not
		// applied to it.
		drawFrameFrost(ctx, px, py, ms, creep);
		// Icicle spurs hang from the top edge, growing and shrinking.
		final int spurs = Math.max(4, (w - m * 2) / 22);
		for (int i = 0; i < spurs; i++) {
			final int x = px + m + 4 + i * (w - m * 2) / Math.max(1, spurs);
			final double grow = HazePaint.pulse01(ms, 6400L, i * 0.19);
			// Spur length runs from 3 to 8 px. Phases step by 0.19 so the spurs don't grow
			// together.
			final int length = 3 + (int) Math.round(grow * 5);
			for (int y = 0; y < length; y++) {
				fieldFill(ctx, px, py, x, py + 4 + y, x + 1, py + 5 + y, HazePaint.withAlpha(school.accentRgb(), (int) Math.round((1.0 - y / (double) length) * level(192))));
			}
		}
		// Snowflakes are sparse crosses drifting downward.
		final int flakes = fieldCount(w, h, 1500, 6, 16);
		for (int i = 0; i < flakes; i++) {
			final double t = HazePaint.cycle01(ms, 5200L + i * 290L, HazePaint.hash01(i, 8));
			final int x = HazePaint.spread(px, w, m + 3, i, 8) + HazePaint.waveOffset(ms, 3400L, i * 0.25, 3);
			final int y = py + m + (int) Math.round(t * (h - m * 2));
			final int color = HazePaint.fadeColor(school.accentRgb(), level(140), t);
			drawSnowflake(ctx, px, py, x, y, color);
		}
	}

	// ----- lightning -----

	private void drawLightning(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		// Up to two bolts; each strikes briefly once per cycle at its own
		// offset, then leaves the field still until the next.
		final int bolts = Math.max(1, Math.min(2, w / 110));
		final long cycle = 9000L;
		double flash = 0.0;
		for (int i = 0; i < bolts; i++) {
			// Quick rise over the first 2% of the cycle, fade by 10%, then rest.
			final double t = HazePaint.cycle01(ms, cycle, i * 0.5);
			double strike;
			// With the 9 s cycle this is a 180 ms rise and a 720 ms fade, ending at 900 ms. The
			// remaining 8.1 s draws no bolt.
			if (t < 0.02) {
				strike = t / 0.02;
			} else if (t < 0.10) {
				strike = 1.0 - (t - 0.02) / 0.08;
			} else {
				continue;
			}
			flash = Math.max(flash, strike);
			// Each cycle strikes in a new place, so a re-flash never repaints
			// the same jag.
			final int strikeSeed = i * 31 + (int) (ms / cycle) * 7;
			final int bx = px + m + (int) (HazePaint.hash01(strikeSeed, 11) * Math.max(1, w - m * 2));
			final int alpha = (int) Math.round(strike * level(216));
			drawFork(ctx, px, py, w, h, bx, py + m, strikeSeed, alpha, 0);
		}
		// Flash: nested translucent bands, fainter toward the centre.
		if (flash > 0) {
			final int boost = (int) Math.round(flash * level(36));
			final int rings = 5;
			for (int ring = 0; ring < rings; ring++) {
				final int alpha = (int) Math.round(boost * (1.0 - ring / (double) rings));
				if (alpha <= 0) continue;
				final int inset = 2 + ring * 3;
				ctx.fill(px + inset, py + inset, px + w - inset, py + h - inset, HazePaint.withAlpha(school.accentRgb(), alpha));
			}
		}
		// Static sparks drift upward.
		drawMoteField(ctx, px, py, w, h, ms, fieldCount(w, h, 2200, 5, 12), school.accentRgb(), level(140), 3600, 89, -1, 1, 1);
	}

	/**
	 * Recursively draws one forked lightning branch. {@code seed} drives the
	 * jag walk so branches are distinct yet deterministic; branching stops
	 * after depth 2 or once the bolt grows too faint.
	 */
	private void drawFork(GuiGraphics ctx, int px, int py, int w, int h, int startX, int startY, int seed, int alpha, int depth) {
		final int m = EDGE_INSET;
		// In practice the depth cap ends the recursion before alpha does. A full strike at
		// level(216) = 151 branches at 83 and then at 46. The alpha test matters for strikes drawn
		// during the fade.
		if (alpha <= 4 || depth > 2) {
			return;
		}
		// Segment count shrinks with depth: 5 for the trunk, 4 for the first branch, 3 for the
		// second.
		final int segments = 5 - depth;
		final int dy = Math.max(3, (h - m * 2) / 7);
		int lx = startX;
		int ly = startY;
		for (int i = 0; i < segments; i++) {
			// Each jag is at most ±9 px. The hash key mixes seed, segment and depth so that
			// sibling branches walk different paths.
			final int jag = (int) Math.round((HazePaint.hash01(seed * 13 + i + depth * 7, 41) - 0.5) * 18);
			final int nx = lx + jag;
			final int ny = ly + dy;
			// Only each segment's end x is clamped into the inset; the first segment starts from
			// the unclamped startX.
			final int clampedX = Math.max(px + m, Math.min(px + w - m, nx));
			// A branch stops as soon as a segment would pass the bottom inset; it is not clipped
			// to it.
			if (ny > py + h - m) {
				return;
			}
			fieldLine(ctx, px, py, lx, ly, clampedX, ny, HazePaint.withAlpha(school.accentRgb(), alpha));
			// A dimmer primary line one pixel to the right, at 45% alpha, gives the bolt a
			// two-pixel body.
			fieldLine(ctx, px, py, lx + 1, ly, clampedX + 1, ny, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round(alpha * 0.45)));
			lx = clampedX;
			ly = ny;
			// A fainter branch peels off near the end of the descent.
			if (i == segments - 2) {
				drawFork(ctx, px, py, w, h, lx, ly, seed * 3 + depth, (int) Math.round(alpha * 0.55), depth + 1);
			}
		}
	}

	// ----- nature -----

	/**
	 * Nature: ivy vines hang from the top of the field to the right of the
	 * header icon, swaying gently and sprouting leaves on alternating sides.
	 */
	private void drawNature(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		final int innerH = h - m * 2;
		// Vines start 10 px right of the guard, clear of the header icon. If less than 24 px
		// remains before the right inset, nothing is drawn.
		final int firstX = guardRight(px) + 10;
		final int lastX = px + w - m;
		final int span = lastX - firstX;
		if (span < 24) {
			return;
		}
		// span / 34 clamped to 2..7; for example, a span of 150 gives 4 vines.
		final int vines = Math.max(2, Math.min(7, span / 34));
		for (int i = 0; i < vines; i++) {
			final int vineX = firstX + i * span / vines;
			final double grow = HazePaint.pulse01(ms, 11000L, i * 0.21);
			// Vine length breathes between 35% and 65% of the field height.
			final int length = (int) Math.round(innerH * (0.35 + grow * 0.3));
			for (int step = 0; step < length; step++) {
				final int x = vineX + (int) Math.round(Math.sin(step * 0.11 + i * 1.7) * 2.4);
				final int y = py + m + step;
				// Dividing by length + 6 leaves the tip at 6 / (length + 6) of full alpha rather
				// than zero.
				final int a = (int) Math.round((1.0 - step / (double) (length + 6)) * level(148));
				fieldFill(ctx, px, py, x, y, x + 1, y + 1, HazePaint.withAlpha(school.primaryRgb(), a));
				// A leaf every seven steps, alternating sides.
				if (step % 7 == 4) {
					drawLeaf(ctx, px, py, x, y, step % 14 == 4 ? 1 : -1, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round(a * 0.95)));
				}
			}
		}
	}

	// ----- radiance -----

	/**
	 * Radiance: a slowly turning fan of rays shines from left of centre, each
	 * ray breathing on its own and walking its colour from the primary through
	 * white to the accent. Star glints twinkle across the field.
	 */
	private void drawRadiance(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		// The fan's origin is a quarter of the way across and centred vertically.
		final int ox = px + w / 4;
		final int oy = py + h / 2;
		final double spin = HazePaint.cycle01(ms, 26000L, 0) * TAU;
		final int reach = Math.max(w, h);
		final int rays = 11;
		for (int i = 0; i < rays; i++) {
			final double angle = spin + i * TAU / rays;
			final double breathe = HazePaint.pulse01(ms, 3600L, i * 0.13);
			final double blend = HazePaint.cycle01(ms, 11000L, i / (double) rays);
			// For blend up to 0.5 the colour runs from primary to white, and above 0.5 from white
			// to accent. Each ray is offset by i / 11 of the 11 s cycle.
			final int color = blend < 0.5
					? HazePaint.lerpRgb(school.primaryRgb(), 0xFFFFFF, blend * 2.0)
					: HazePaint.lerpRgb(0xFFFFFF, school.accentRgb(), blend * 2.0 - 1.0);
			final int peak = (int) Math.round((0.35 + breathe * 0.65) * level(84));
			// Rays start 6 px from the origin and run out to the longer panel side, clipped to the
			// inset. Alpha fades linearly to zero at reach.
			for (int step = 6; step < reach; step++) {
				final int x = ox + (int) Math.round(Math.cos(angle) * step);
				// Flattened vertically to suit the wide panel.
				final int y = oy + (int) Math.round(Math.sin(angle) * step * 0.55);
				if (x <= px + m || x >= px + w - m || y <= py + m || y >= py + h - m) continue;
				final int a = (int) Math.round(peak * (1.0 - step / (double) reach));
				if (a <= 0) continue;
				fieldFill(ctx, px, py, x, y, x + 1, y + 1, HazePaint.withAlpha(color, a));
				if (step % 3 == 0) {
					fieldFill(ctx, px, py, x, y + 1, x + 1, y + 2, HazePaint.withAlpha(color, a / 2));
				}
			}
		}
		// Star glints twinkling on their own phases.
		final int glints = fieldCount(w, h, 3200, 3, 8);
		for (int i = 0; i < glints; i++) {
			final int x = HazePaint.spread(px, w, m + 3, i, 63);
			final int y = py + m + (int) (HazePaint.hash01(i, 64) * Math.max(1, h - 16));
			final double pulse = HazePaint.pulse01(ms, 2600L, HazePaint.hash01(i, 65));
			drawStar(ctx, px, py, x, y, HazePaint.withAlpha(school.accentRgb(), (int) Math.round(pulse * pulse * level(156))));
		}
	}

	// ----- shadow -----

	/**
	 * Shadow: smoke banks drift across the field, and dark rifts tear open,
	 * gape, and close again with glowing lips.
	 */
	private void drawShadow(GuiGraphics ctx, int px, int py, int w, int h, long ms) {
		final int m = EDGE_INSET;
		// Three smoke banks, each sliding across at its own height and pace.
		for (int bank = 0; bank < 3; bank++) {
			final double drift = HazePaint.cycle01(ms, 15000L + bank * 4300L, bank * 0.27);
			final int bankY = py + m + 4 + (int) (HazePaint.hash01(bank, 61) * Math.max(1, h - m * 2 - 8));
			// reachX runs from -30 to w + 30 over the cycle. Together with the 30 px half-width,
			// this lets each bank enter and leave from fully off the field.
			final int reachX = (int) Math.round(drift * (w + 60)) - 30;
			for (int x = 0; x < w - m * 2; x++) {
				final int fx = px + m + x;
				final int fromCentre = Math.abs(fx - (px + reachX));
				if (fromCentre > 30) continue;
				final double along = 1.0 - fromCentre / 30.0;
				// density ranges from -0.1 to 1.0. Where it drops below zero the alpha is not
				// positive and the pixels are skipped.
				final double density = 0.45 + 0.55 * Math.sin(x * 0.13 + ms / 1900.0 + bank);
				final int thickness = 2 + (int) Math.round(along * density * 4.0);
				for (int dy = -thickness; dy <= thickness; dy++) {
					final int a = (int) Math.round(along * density * (1.0 - Math.abs(dy) / (double) (thickness + 1)) * level(80));
					if (a > 0) {
						final int y = bankY + dy;
						fieldFill(ctx, px, py, fx, y, fx + 1, y + 1, HazePaint.withAlpha(school.primaryRgb(), a));
					}
				}
			}
		}
		// Rifts: horizontal or vertical tears with a dark core between two lips.
		final int tears = fieldCount(w, h, 3400, 2, 5);
		for (int i = 0; i < tears; i++) {
			final double open = HazePaint.fadeEnvelope(HazePaint.cycle01(ms, 6400L + i * 730L, HazePaint.hash01(i, 31)));
			if (open <= 0.05) continue;
			final int tx = HazePaint.spread(px, w, m + 8, i, 31);
			final int ty = py + m + 8 + (int) (HazePaint.hash01(i, 32) * Math.max(1, h - m * 2 - 16));
			// A rift runs horizontally when its hash is above 0.55, about 45% of the time, and
			// vertically otherwise.
			final boolean across = HazePaint.hash01(i, 33) > 0.55;
			// The rift's half-length grows from 4 px as it starts to open to between 10 and 19 px
			// when fully open.
			final int extent = 4 + (int) Math.round(open * (6.0 + HazePaint.hash01(i, 34) * 9.0));
			final double widest = 1.6 + HazePaint.hash01(i, 35) * 2.2;
			final double lean = (HazePaint.hash01(i, 36) - 0.5) * 1.3;
			final double pinch = 1.0 + HazePaint.hash01(i, 37) * 1.8;
			for (int s = -extent; s <= extent; s++) {
				// pinch lies between 1.0 and 2.8; higher values narrow the ends faster.
				final double taper = Math.pow(1.0 - Math.abs(s) / (double) (extent + 1), pinch);
				final int spread = (int) Math.round(open * widest * taper);
				if (spread < 1) continue;
				final int wobble = (int) Math.round(s * lean) + (int) Math.round(Math.sin(ms / 640.0 + s * 0.4 + i) * 1.1);
				final int nearX = across ? tx + s : tx - spread + wobble;
				final int nearY = across ? ty - spread + wobble : ty + s;
				final int farX = across ? tx + s : tx + spread + wobble;
				final int farY = across ? ty + spread + wobble : ty + s;
				// steps equals 2 × spread because the wobble cancels out. Since spread is at least
				// 1, the dark core always has at least one pixel strictly between the lips.
				final int steps = across ? farY - nearY : farX - nearX;
				for (int f = 1; f < steps; f++) {
					final int cx = across ? nearX : nearX + f;
					final int cy = across ? nearY + f : nearY;
					fieldFill(ctx, px, py, cx, cy, cx + 1, cy + 1, HazePaint.withAlpha(0x04010A, (int) Math.round(228.0 * taper)));
				}
				// Before taper, the lip alpha grows from 156 to 248 with openness. At the middle
				// of a fully open rift it is 248 × 0.7 = 174.
				final int lip = HazePaint.withAlpha(school.accentRgb(), (int) Math.round((156.0 + open * 92.0) * taper * 0.7));
				fieldFill(ctx, px, py, nearX, nearY, nearX + 1, nearY + 1, lip);
				fieldFill(ctx, px, py, farX, farY, farX + 1, farY + 1, lip);
				// Faint halo just outside each lip.
				final int halo = HazePaint.scaleAlpha(lip, 0.4);
				if (across) {
					fieldFill(ctx, px, py, nearX, nearY - 1, nearX + 1, nearY, halo);
					fieldFill(ctx, px, py, farX, farY + 1, farX + 1, farY + 2, halo);
				} else {
					fieldFill(ctx, px, py, nearX - 1, nearY, nearX, nearY + 1, halo);
					fieldFill(ctx, px, py, farX + 1, farY, farX + 2, farY + 1, halo);
				}
			}
		}
	}

	/** Scales an authored alpha down to background strength. */
	private static int level(int alpha) {
		// For example, level(140) = 98 and level(200) = 140.
		return (int) Math.round(alpha * BACKGROUND_LEVEL);
	}

	/**
	 * Each constant pairs its theme key with a primary and an accent colour, given as 24-bit RGB
	 * with no alpha byte.
	 */
	enum School {
		BLOOD("haze_blood", 0xAA0000, 0xE24646),
		COSMIC("haze_cosmic", 0x473196, 0x9CB7FF),
		DEUS("haze_deus", 0xC4FFEE, 0xF2D580),
		ELDRITCH("haze_eldritch", 0x0F839C, 0xDA6BFF),
		ENDER("haze_ender", 0xFF55FF, 0xE8C85A),
		EVOCATION("haze_evocation", 0x55AA77, 0xE5ECE8),
		FIRE("haze_fire", 0xFFAA00, 0xFF5522),
		FIREBLOSSOM("haze_fireblossom", 0xEE6646, 0xFFD06A),
		HOLY("haze_holy", 0xFFF8D4, 0xFFD86B),
		HYDRO("haze_hydro", 0x275FFB, 0x80E9FF),
		ICE("haze_ice", 0xD0F9FF, 0x73D9FF),
		LIGHTNING("haze_lightning", 0x55FFFF, 0xF3FFFF),
		NATURE("haze_nature", 0x55FF55, 0xF06C78),
		RADIANCE("haze_radiance", 0xE4A6EA, 0x8EDBFF),
		SHADOW("haze_shadow", 0x553A7F, 0xB083E8);

		private final String themeKey;
		private final int primaryRgb;
		private final int accentRgb;

		School(String themeKey, int primaryRgb, int accentRgb) {
			this.themeKey = themeKey;
			this.primaryRgb = primaryRgb;
			this.accentRgb = accentRgb;
		}

		String themeKey() {
			return themeKey;
		}

		int primaryRgb() {
			return primaryRgb;
		}

		int accentRgb() {
			return accentRgb;
		}
	}

	/**
	 * Fills a rectangle, leaving out the guarded area around the header icon;
	 * a rectangle that overlaps it keeps only the parts left and right of it.
	 */
	private static void fieldFill(GuiGraphics ctx, int px, int py, int x1, int y1, int x2, int y2, int color) {
		// The guard is a 42 by 42 box around the header icon centre at (px + padding + 14, py +
		// padding + 14): it reaches 19 px left of and above that centre, and 23 px right of and
		// below it. With padding 8 and the panel at (0, 0) it covers x 3..45 and y 3..45.
		final int padding = SimplyTooltipsConfig.INSTANCE.layout.padding.get();
		final int contentCenterY = py + padding + 14;
		final int guardLeft = guardRight(px) - 42;
		final int guardRight = guardRight(px);
		final int guardTop = contentCenterY - 19;
		final int guardBottom = contentCenterY + 23;
		// A rectangle clear of the guard on any one side is filled whole. This is the common case
		// for the one-pixel fills most callers pass.
		if (y2 <= guardTop || y1 >= guardBottom || x2 <= guardLeft || x1 >= guardRight) {
			ctx.fill(x1, y1, x2, y2, color);
			return;
		}
		// An overlapping rectangle keeps its left and right slices over its full height. Any part
		// that lies above or below the guard, but inside the guard's columns, is dropped along
		// with the overlap.
		if (x1 < guardLeft) {
			ctx.fill(x1, y1, Math.min(x2, guardLeft), y2, color);
		}
		if (x2 > guardRight) {
			ctx.fill(Math.max(x1, guardRight), y1, x2, y2, color);
		}
	}

	/** Bresenham line drawn pixel by pixel through {@link #fieldFill}. */
	private void fieldLine(GuiGraphics context, int px, int py, int x1, int y1, int x2, int y2, int color) {
		// Integer Bresenham: both endpoints are drawn, and each step moves at most one pixel on
		// each axis.
		int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
		int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1, err = dx - dy;
		int x = x1, y = y1;
		while (true) {
			fieldFill(context, px, py, x, y, x + 1, y + 1, color);
			if (x == x2 && y == y2) break;
			int e2 = err * 2;
			if (e2 > -dy) { err -= dy; x += sx; }
			if (e2 < dx) { err += dx; y += sy; }
		}
	}

	/**
	 * The count is area / areaPerParticle clamped to [minimum, maximum]; for example, 200 by 80
	 * with 1200 gives 13.
	 */
	private static int fieldCount(int width, int height, int areaPerParticle, int minimum, int maximum) {
		return Math.max(minimum, Math.min(maximum, width * height / areaPerParticle));
	}

	/** Right edge of the guarded area around the header icon. */
	private static int guardRight(int px) {
		// 14 is the icon centre offset that fieldFill and drawFrameFrost also use, and 23 is the
		// guard's reach to the right of that centre. Changing this moves fieldFill's guard and
		// Nature's first vine together.
		return px + SimplyTooltipsConfig.INSTANCE.layout.padding.get() + 14 + 23;
	}

	/**
	 * Motes travelling vertically across the field, swaying sideways and fading
	 * over their trip. {@code sign} below zero moves them upward, otherwise
	 * downward.
	 */
	private void drawMoteField(GuiGraphics context, int px, int py, int w, int h, long ms,
			int count, int color, int maxAlpha, int periodBase, int seed, int sign, int pixelW, int pixelH) {
		final int inset = EDGE_INSET;
		for (int i = 0; i < count; i++) {
			// Each mote's period is 137 ms longer than the previous one, so the motes drift out of
			// step.
			final long period = periodBase + i * 137L;
			final double t = HazePaint.cycle01(ms, period, HazePaint.hash01(i, seed));
			final int x = HazePaint.spread(px, w, inset, i, seed) + HazePaint.waveOffset(ms, 2500L + i * 90L, i * 0.29, 2.2);
			final int travel = (int) Math.round(t * (h - inset * 2));
			// Motes travel h - 2 × inset, from one inset edge to the other.
			final int y = sign < 0 ? py + h - inset - travel : py + inset + travel;
			fieldFill(context, px, py, x, y, x + pixelW, y + pixelH, HazePaint.fadeColor(color, maxAlpha, t));
		}
	}

	/** Hydro's water line: short segments stepped along a sine wave. */
	private void drawWave(GuiGraphics context, int left, int right, int waterY, double phase, int color) {
		int span = right - left + 1;
		// One segment per 9 px of span, clamped to 6..24.
		int samples = Math.min(24, Math.max(6, span / 9));
		for (int i = 0; i < samples; i++) {
			int x0 = left + i * span / samples;
			int x1 = left + (i + 1) * span / samples;
			int y = waterY + (int) Math.round(Math.sin(phase + i * 0.72) * 1.5);
			// Each segment stops a pixel short of the next but is always at least 1 px wide. This
			// fill bypasses the icon guard.
			context.fill(x0, y, Math.max(x0 + 1, x1 - 1), y + 1, color);
		}
	}

	/** A small hollow bubble ring. */
	private void drawBubble(GuiGraphics context, int x, int y, int color) {
		// A 5 by 5 ring made of four 3 px bars, with the corners and centre left empty.
		context.fill(x - 1, y - 2, x + 2, y - 1, color);
		context.fill(x - 1, y + 2, x + 2, y + 3, color);
		context.fill(x - 2, y - 1, x - 1, y + 2, color);
		context.fill(x + 2, y - 1, x + 3, y + 2, color);
	}

	/** Bubble lanes: even slots hug the left gutter, odd slots the right one. */
	private static int hydroGutterX(int px, int w, int lane) {
		// Lanes 0, 1 and 2 sit 2 px in from the left inset, 4 px in from the right, and 4 px in
		// from the left. Two bubbles rise on the left and one on the right.
		return lane % 2 == 0 ? px + EDGE_INSET + 2 + (lane % 3) : px + w - EDGE_INSET - 3 - (lane % 3);
	}

	/** A small eight-point snowflake. */
	private void drawSnowflake(GuiGraphics context, int px, int py, int x, int y, int color) {
		fieldFill(context, px, py, x - 3, y, x + 4, y + 1, color);
		fieldFill(context, px, py, x, y - 3, x + 1, y + 4, color);
		// The diagonals are 5 px long. With a translucent colour, the centre pixel shows stronger
		// because all four strokes draw it.
		fieldLine(context, px, py, x - 2, y - 2, x + 2, y + 2, color);
		fieldLine(context, px, py, x - 2, y + 2, x + 2, y - 2, color);
	}

	/** A small triangular sigil with a fainter base. */
	private void drawSigil(GuiGraphics context, int px, int py, int cx, int cy, int size, int color) {
		fieldLine(context, px, py, cx - size, cy + size, cx, cy - size, color);
		fieldLine(context, px, py, cx, cy - size, cx + size, cy + size, color);
		// The base runs from cx - size + 1 to cx + size - 1. It stops one pixel short of each
		// corner so it doesn't repaint the ends of the sides.
		fieldFill(context, px, py, cx - size + 1, cy + size, cx + size, cy + size + 1, HazePaint.scaleAlpha(color, 0.55));
	}

	/** A four-point star burst (Radiance glints). */
	private void drawStar(GuiGraphics context, int px, int py, int x, int y, int color) {
		// The two 5 px bars cross at the centre, which is drawn twice.
		fieldFill(context, px, py, x - 2, y, x + 3, y + 1, color);
		fieldFill(context, px, py, x, y - 2, x + 1, y + 3, color);
	}

	/** A tapered vine leaflet. {@code lean} is +1/-1 for the side it opens toward. */
	private void drawLeaf(GuiGraphics ctx, int px, int py, int x, int y, int lean, int color) {
		final int tip = x + lean * 4;
		// Row by row the leaf is 1, 2, 4 and 4 px wide, then a single pixel under the stem. lean
		// picks the side it widens toward.
		fieldFill(ctx, px, py, x, y, x + 1, y + 1, color);
		fieldFill(ctx, px, py, Math.min(x, x + lean), y + 1, Math.max(x, x + lean) + 1, y + 2, color);
		fieldFill(ctx, px, py, Math.min(x, x + lean * 3), y + 2, Math.max(x, x + lean * 3) + 1, y + 3, color);
		fieldFill(ctx, px, py, Math.min(x + lean, tip), y + 3, Math.max(x + lean, tip) + 1, y + 4, HazePaint.scaleAlpha(color, 0.75));
		fieldFill(ctx, px, py, x, y + 4, x + 1, y + 5, HazePaint.scaleAlpha(color, 0.6));
	}

	/** A small I-shaped glyph for Evocation summoning marks. */
	private void drawGlyph(GuiGraphics context, int px, int py, int x, int y, int color) {
		// Two 5 px bars at y - 2 and y + 2 are joined by a 3 px stem, with one dimmer serif at the
		// upper left and one at the lower right.
		fieldFill(context, px, py, x - 2, y - 2, x + 3, y - 1, color);
		fieldFill(context, px, py, x - 2, y + 2, x + 3, y + 3, color);
		fieldFill(context, px, py, x, y - 1, x + 1, y + 2, color);
		fieldFill(context, px, py, x - 2, y - 1, x - 1, y, HazePaint.scaleAlpha(color, 0.7));
		fieldFill(context, px, py, x + 2, y + 1, x + 3, y + 2, HazePaint.scaleAlpha(color, 0.7));
	}

	/**
	 * Frost chevron above the header icon: two diagonal arms whose thickness
	 * breathes with the pulse, with accent glints along them.
	 */
	private void drawFrameFrost(GuiGraphics ctx, int px, int py, long ms, double creep) {
		final int padding = SimplyTooltipsConfig.INSTANCE.layout.padding.get();
		final int centerX = px + padding + 14;
		final int centerY = py + padding + 14;
		final int cornerSize = 12;
		// The apex sits 12 px above the icon centre, and the arms run down and outward to the
		// centre row 12 px either side.
		for (int i = 0; i <= cornerSize; i++) {
			final int x = centerX + i, y = centerY - cornerSize + i;
			final int leftX = centerX - i, leftY = centerY - cornerSize + i;
			// Arm thickness is 1 to 3 px, grown up and outward from each arm pixel.
			final int thickness = 1 + (int) Math.round((1.0 + creep) * (0.5 + 0.5 * Math.sin(i * 0.7 + ms / 2400.0)));
			for (int t = 0; t < thickness; t++) {
				HazePaint.point(ctx, x + t, y - t, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round((1.0 - t / (double) (thickness + 1)) * level(180))));
				HazePaint.point(ctx, leftX - t, leftY - t, HazePaint.withAlpha(school.primaryRgb(), (int) Math.round((1.0 - t / (double) (thickness + 1)) * level(180))));
			}
			// Glints appear at i = 1, 5 and 9, just beyond each arm's outermost pixel.
			if (i % 4 == 1) {
				HazePaint.point(ctx, x + thickness, y - thickness, HazePaint.withAlpha(school.accentRgb(), level(208)));
				HazePaint.point(ctx, leftX - thickness, leftY - thickness, HazePaint.withAlpha(school.accentRgb(), level(208)));
			}
		}
	}
}
