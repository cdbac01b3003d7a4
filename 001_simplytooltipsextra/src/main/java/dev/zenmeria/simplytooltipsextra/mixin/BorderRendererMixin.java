/*
 * Lets the add-on's own border styles replace Simply Tooltips' border pattern drawing, and falls
 * back to the original pattern for styles it does not handle.
 */
package dev.zenmeria.simplytooltipsextra.mixin;

import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;

import net.minecraft.client.gui.GuiGraphics;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.render.BorderRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BorderRenderer.class, remap = false)
public abstract class BorderRendererMixin {

    @Inject(method = "drawBorderPattern", at = @At("HEAD"), cancellable = true)
    private static void simplytooltipsextra$drawExtendedBorderPattern(
            GuiGraphics context,
            int x,
            int y,
            int width,
            int height,
            TooltipTheme theme,
            int borderStyle,
            CallbackInfo ci
    ) {
        // drawBorder reports whether it drew the border itself; only then is the original
        // drawBorderPattern cancelled, so unhandled styles still render natively.
        if (!TooltipStyleExtensions.drawBorder(context, x, y, width, height, theme, borderStyle)) {
            return;
        }
        ci.cancel();
    }
}
