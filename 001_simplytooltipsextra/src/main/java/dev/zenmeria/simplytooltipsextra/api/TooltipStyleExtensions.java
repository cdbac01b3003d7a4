/*
 * Static registry through which other code plugs custom border styles, theme providers and
 * item-icon motions into tooltip rendering. Each register method ignores null and entries already
 * present by equals, and keeps registration order. Border, theme-key and motion lookups walk the
 * lists in that order and stop at the first usable answer. augment instead chains every provider,
 * passing each the previous one's result. The lists and the single reused transform carry no
 * synchronization.
 */
package dev.zenmeria.simplytooltipsextra.api;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.zenmeria.simplytooltipsextra.client.TooltipCacheState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipTheme;

public final class TooltipStyleExtensions {
    /**
     * Half the side of the 16-unit item icon; applyItemMotion pivots around this point.
     */
    private static final float ICON_HALF = 8.0F;

    private static final List<BorderStyle> BORDER_STYLES = new ArrayList<>();
    private static final List<ThemeProvider> THEME_PROVIDERS = new ArrayList<>();
    private static final List<ItemMotion> ITEM_MOTIONS = new ArrayList<>();
    /**
     * One mutable transform reused for every motion; its values are reset on the next call, so a
     * motion that keeps a reference will see them change.
     */
    private static final ItemTransform SHARED_TRANSFORM = new ItemTransform();

    private TooltipStyleExtensions() {}

    public interface BorderStyle {
        /**
         * Returns a border style id for the motif, or 0 to decline; the registry treats 0 as no
         * match.
         */
        int styleForMotif(String motif);

        /**
         * The first style in registration order that owns an id is the one asked to draw it.
         */
        boolean owns(int borderStyle);

        void draw(GuiGraphics context, int x, int y, int width, int height, TooltipTheme theme, int borderStyle);
    }

    public interface ThemeProvider {
        /**
         * A null key means this provider has no theme for the stack.
         */
        String findThemeKey(ItemStack stack);

        ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model);
    }

    public interface ItemMotion {
        /**
         * Returns true when it wrote a transform to apply; the transform it receives has already
         * been reset to identity.
         */
        boolean fill(ItemStack stack, long timeMs, ItemTransform transform);
    }

    /**
     * Offsets are applied before the pivot move; scale 1 and rotation 0 leave the icon unchanged.
     */
    public static final class ItemTransform {
        public float offsetX;
        public float offsetY;
        public float scaleX = 1.0F;
        public float scaleY = 1.0F;
        public float rotationDegrees;

        void reset() {
            offsetX = 0.0F;
            offsetY = 0.0F;
            scaleX = 1.0F;
            scaleY = 1.0F;
            rotationDegrees = 0.0F;
        }
    }

    public static void registerBorderStyle(final BorderStyle style) {
        if (style != null && !BORDER_STYLES.contains(style)) {
            BORDER_STYLES.add(style);
        }
    }

    public static void registerThemeProvider(final ThemeProvider provider) {
        if (provider != null && !THEME_PROVIDERS.contains(provider)) {
            THEME_PROVIDERS.add(provider);
        }
    }

    public static void registerItemMotion(final ItemMotion motion) {
        if (motion != null && !ITEM_MOTIONS.contains(motion)) {
            ITEM_MOTIONS.add(motion);
        }
    }

    /**
     * Changes the context's pose stack in place without pushing, so the caller has to push and pop
     * around the item draw to keep the change local.
     */
    public static void applyItemMotion(final GuiGraphics context, final ItemStack stack, final long timeMs) {
        if (ITEM_MOTIONS.isEmpty() || stack == null || stack.isEmpty()) {
            return;
        }

        final ItemTransform transform = SHARED_TRANSFORM;
        for (int index = 0; index < ITEM_MOTIONS.size(); index++) {
            // Reset before each motion so values written by a motion that then returned false do
            // not carry into the next one.
            transform.reset();
            if (ITEM_MOTIONS.get(index).fill(stack, timeMs, transform)) {
                // Rotate and scale around the center of the 16x16 item icon.
                final PoseStack matrices = context.pose();
                matrices.translate(transform.offsetX, transform.offsetY, 0.0F);
                // Points pass through these steps in reverse order of the calls. Example: with
                // rotation 90 and scale 1, icon corner (0,0) moves to (-8,-8), rotates to (8,-8)
                // and moves back to (16,0), while the centre (8,8) stays fixed; the offset then
                // shifts everything.
                matrices.translate(ICON_HALF, ICON_HALF, 0.0F);
                matrices.mulPose(Axis.ZP.rotationDegrees(transform.rotationDegrees));
                matrices.scale(transform.scaleX, transform.scaleY, 1.0F);
                matrices.translate(-ICON_HALF, -ICON_HALF, 0.0F);
                // Only the first motion that fills a transform is applied; the rest are skipped.
                return;
            }
        }
    }

    /**
     * The first non-zero answer in registration order wins; 0 means no registered style claims the
     * motif.
     */
    public static int styleForMotif(final String motif) {
        for (int index = 0; index < BORDER_STYLES.size(); index++) {
            final int style = BORDER_STYLES.get(index).styleForMotif(motif);
            if (style != 0) {
                return style;
            }
        }

        return 0;
    }

    /**
     * True when any registered style owns the id.
     */
    public static boolean isExtended(final int borderStyle) {
        for (int index = 0; index < BORDER_STYLES.size(); index++) {
            if (BORDER_STYLES.get(index).owns(borderStyle)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when no registered style owns the id, in which case nothing was drawn.
     */
    public static boolean drawBorder(final GuiGraphics context,
                                     final int x,
                                     final int y,
                                     final int width,
                                     final int height,
                                     final TooltipTheme theme,
                                     final int borderStyle) {
        for (int index = 0; index < BORDER_STYLES.size(); index++) {
            final BorderStyle style = BORDER_STYLES.get(index);
            if (style.owns(borderStyle)) {
                style.draw(context, x, y, width, height, theme, borderStyle);
                return true;
            }
        }

        return false;
    }

    /**
     * The first non-null key in registration order wins; null when no provider has a theme for the
     * stack.
     */
    public static String findThemeKey(final ItemStack stack) {
        for (int index = 0; index < THEME_PROVIDERS.size(); index++) {
            final String key = THEME_PROVIDERS.get(index).findThemeKey(stack);
            if (key != null) {
                return key;
            }
        }

        return null;
    }

    public static boolean hasTheme(final ItemStack stack) {
        return findThemeKey(stack) != null;
    }

    /**
     * Takes the same path as a config change: clears the selection filters and Tempad payload
     * cache and bumps the config generation.
     */
    public static void invalidateTooltipCache() {
        TooltipCacheState.onConfigChanged();
    }

    /**
     * Every provider runs, each receiving the previous provider's output; with no providers the
     * input model is returned as is.
     */
    public static ModernTooltipModel augment(final ItemStack stack, final ModernTooltipModel model) {
        ModernTooltipModel result = model;
        for (int index = 0; index < THEME_PROVIDERS.size(); index++) {
            result = THEME_PROVIDERS.get(index).augment(stack, result);
        }

        return result;
    }
}
