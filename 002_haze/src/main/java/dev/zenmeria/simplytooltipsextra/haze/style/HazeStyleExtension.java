/*
 * Connects Haze's border drawing, theme lookup and per-school item motion to the
 * TooltipStyleExtensions hooks through one shared instance. Calling register installs it,
 * registering every school motif first and then the instance under each hook. Theme lookup, model
 * augmentation and motion all check the styledHazeTooltips config flag on each call, so turning it
 * off yields null, the unchanged model, or false. Motion maps the stack's theme key to a school
 * and passes the frame time to the per-school motion.
 */
package dev.zenmeria.simplytooltipsextra.haze.style;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.haze.compat.HazeCompatibility;
import dev.zenmeria.simplytooltipsextra.haze.config.HazeConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipTheme;

/**
 * The entry point Haze registers into SimplyTooltips: border style, theme provider and
 * item motion hooks.
 */
public final class HazeStyleExtension implements TooltipStyleExtensions.BorderStyle,
        TooltipStyleExtensions.ThemeProvider, TooltipStyleExtensions.ItemMotion {

    /** The number of catalogued schools. */
    public static final int SCHOOL_COUNT = HazeSchoolMotif.School.values().length;

    /**
     * The same object is registered as border style, theme provider and item motion.
     */
    private static final HazeStyleExtension INSTANCE = new HazeStyleExtension();

    private HazeStyleExtension() {
    }

    public static void register() {
        HazeSchoolMotif.registerAll();
        TooltipStyleExtensions.registerBorderStyle(INSTANCE);
        TooltipStyleExtensions.registerThemeProvider(INSTANCE);
        TooltipStyleExtensions.registerItemMotion(INSTANCE);
    }

    @Override
    public int styleForMotif(String motif) {
        return HazeBorderStyle.fromMotif(motif);
    }

    @Override
    public boolean owns(int borderStyle) {
        return HazeBorderStyle.isHaze(borderStyle);
    }

    @Override
    public void draw(GuiGraphics context, int x, int y, int width, int height, TooltipTheme theme, int borderStyle) {
        HazeBorderStyle.draw(context, x, y, width, height, theme, borderStyle);
    }

    @Override
    public String findThemeKey(ItemStack stack) {
        return styled() ? HazeCompatibility.findThemeKey(stack) : null;
    }

    @Override
    public ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model) {
        return styled() ? HazeCompatibility.augment(stack, model) : model;
    }

    @Override
    public boolean fill(ItemStack stack, long timeMs, TooltipStyleExtensions.ItemTransform transform) {
        // When styling is off or no school matches, this returns false and leaves the transform
        // untouched.
        if (!styled()) {
            return false;
        }

        HazeSchoolMotif.School school = schoolFor(stack);

        if (school == null) {
            return false;
        }

        HazeItemMotion.fill(school, timeMs, transform);
        return true;
    }

    // The school is the one whose theme key matches the stack's theme key.
    private static HazeSchoolMotif.School schoolFor(ItemStack stack) {
        String key = HazeCompatibility.findThemeKey(stack);

        if (key == null) {
            return null;
        }

        // Scans the schools in declaration order and returns the first whose theme key equals the
        // stack's, so a key that matches no school gives null and fill returns false.
        for (HazeSchoolMotif.School school : HazeSchoolMotif.School.values()) {
            if (school.themeKey().equals(key)) {
                return school;
            }
        }

        return null;
    }

    private static boolean styled() {
        // The flag is read on every call, so a config change takes effect without registering
        // again.
        return HazeConfig.INSTANCE.styledHazeTooltips.get();
    }
}
