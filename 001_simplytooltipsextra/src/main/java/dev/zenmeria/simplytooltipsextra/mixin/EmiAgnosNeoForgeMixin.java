/*
 * Brackets EMI's NeoForge item-tooltip lookup with EmiCompatibility's begin and end capture calls,
 * so that class knows when getItemTooltipAgnos starts and returns.
 */
package dev.zenmeria.simplytooltipsextra.mixin;

import dev.zenmeria.simplytooltipsextra.compat.EmiCompatibility;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev/emi/emi/platform/neoforge/EmiAgnosNeoForge", remap = false)
public abstract class EmiAgnosNeoForgeMixin {

    @Inject(method = "getItemTooltipAgnos", at = @At("HEAD"), require = 0, remap = false)
    private void simplytooltipsextra$beginTooltipCapture(CallbackInfoReturnable<List<?>> cir) {
        EmiCompatibility.beginTooltipCapture();
    }

    @Inject(method = "getItemTooltipAgnos", at = @At("RETURN"), require = 0, remap = false)
    private void simplytooltipsextra$endTooltipCapture(CallbackInfoReturnable<List<?>> cir) {
        EmiCompatibility.endTooltipCapture();
    }
}
