/*
 * Intercepts GuiGraphics tooltip drawing when EmiCompatibility holds a pending EMI draw request
 * for the components, and redraws the tooltip with Simply Tooltips' renderer. The steps are: take
 * the request, find a provider for its stack through TooltipProviderRegistry (whose result the
 * registry mixin filters), check the compatibility policy, fetch and prepare the raw lines,
 * render, then cancel vanilla drawing. Any failing step returns early and leaves the vanilla
 * tooltip in place.
 */
package dev.zenmeria.simplytooltipsextra.mixin;

import dev.zenmeria.simplytooltipsextra.client.TooltipCompatibilityPolicy;
import dev.zenmeria.simplytooltipsextra.compat.EmiCompatibility;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiGraphics.class, priority = 2000)
public abstract class EmiDrawContextMixin {

    @Inject(
            method = "renderTooltipInternal(Lnet/minecraft/client/gui/Font;Ljava/util/List;IILnet/minecraft/client/gui/screens/inventory/tooltip/ClientTooltipPositioner;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void simplytooltipsextra$renderEmiItemTooltip(Font textRenderer, List<ClientTooltipComponent> components, int x, int y,
            ClientTooltipPositioner positioner, CallbackInfo ci) {
        // A null request means this tooltip has no pending EMI draw, so the hook does nothing.
        EmiCompatibility.EmiDrawRequest request = EmiCompatibility.consumeEmiDraw(components);
        if (request == null) {
            return;
        }
        ItemStack stack = request.stack();
        Optional<TooltipProvider> selected = TooltipProviderRegistry.find(stack);
        if (selected.isEmpty()) {
            return;
        }
        TooltipProvider provider = selected.get();
        if (!TooltipCompatibilityPolicy.shouldRenderProvider(stack, provider)) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }
        // An empty list is treated like a missing one, since there would be nothing to render.
        List<Component> rawLines = EmiCompatibility.consumeRawLines(client, stack);
        if (rawLines == null || rawLines.isEmpty()) {
            return;
        }
        // prepareRenderedLines also receives the original client components, and it can still veto
        // with null after lines were found.
        rawLines = EmiCompatibility.prepareRenderedLines(request.originalComponents(), stack, rawLines);
        if (rawLines == null) {
            return;
        }
        GuiGraphics context = (GuiGraphics) (Object) this;
        TooltipRenderer.render(
                context,
                textRenderer,
                stack,
                rawLines,
                provider,
                x,
                y,
                context.guiWidth(),
                context.guiHeight()
        );
        // Cancelled only after TooltipRenderer.render has run, so the vanilla tooltip is not drawn
        // in addition to the styled one.
        ci.cancel();
    }
}
