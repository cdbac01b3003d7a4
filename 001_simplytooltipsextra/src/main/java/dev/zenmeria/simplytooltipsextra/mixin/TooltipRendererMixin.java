/*
 * Hooks Simply Tooltips' TooltipRenderer to keep its internal model cache in step with the
 * add-on's inputs, to apply item motion to the icon and to substitute extended border styles.
 * Before each render, it compares a key made of the stack, provider identity, raw-line hash,
 * Tempad payload fingerprint and config generation with the previous call. On any change, it
 * clears the renderer's private modelBuildCache field through reflection. The key lives in static
 * fields shared by all render calls, and a reflection failure disables invalidation from then on
 * and is logged once at debug level.
 */
package dev.zenmeria.simplytooltipsextra.mixin;

import dev.zenmeria.simplytooltipsextra.SimplyTooltipsExtra;
import dev.zenmeria.simplytooltipsextra.api.TooltipStyleExtensions;
import dev.zenmeria.simplytooltipsextra.client.TooltipCacheState;
import dev.zenmeria.simplytooltipsextra.compat.TempadCompatibility;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;
import dev.zenmeria.simplytooltipsextra.tooltip.ExtraTooltipProvider;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TooltipRenderer.class, remap = false)
public abstract class TooltipRendererMixin {

    /**
     * Set by the first logged failure so that later failures stay silent.
     */
    @Unique
    private static final AtomicBoolean simplytooltipsextra$cacheFailureLogged = new AtomicBoolean();

    @Unique
    private static Field simplytooltipsextra$modelBuildCacheField;

    /**
     * Volatile, so a thread that sees true also sees the Field stored before the flag was written.
     */
    @Unique
    private static volatile boolean simplytooltipsextra$modelBuildCacheFieldResolved;

    /**
     * Once true, clearModelBuildCache returns immediately and no further reflection is tried.
     */
    @Unique
    private static volatile boolean simplytooltipsextra$cacheInvalidationDisabled;

    @Unique
    private static boolean simplytooltipsextra$keyInitialized;

    /**
     * A private copy of the last stack, so later changes to the caller's live stack cannot make it
     * compare as unchanged.
     */
    @Unique
    private static ItemStack simplytooltipsextra$stackSnapshot = ItemStack.EMPTY;

    @Unique
    private static TooltipProvider simplytooltipsextra$lastProvider;

    @Unique
    private static int simplytooltipsextra$lastRawLinesHash;

    @Unique
    private static int simplytooltipsextra$lastTempadPayloadHash;

    /**
     * Long.MIN_VALUE marks unset; keyInitialized being false already forces a change on the first
     * call regardless.
     */
    @Unique
    private static long simplytooltipsextra$lastConfigGeneration = Long.MIN_VALUE;

    @Inject(method = "render", at = @At("HEAD"))
    private static void simplytooltipsextra$invalidateChangedModel(
            GuiGraphics context,
            Font textRenderer,
            ItemStack stack,
            List<Component> rawLines,
            TooltipProvider provider,
            int x,
            int y,
            int screenWidth,
            int screenHeight,
            CallbackInfo ci
    ) {
        long configGeneration = TooltipCacheState.configGeneration();
        int rawLinesHash = rawLines == null ? 0 : rawLines.hashCode();
        int tempadPayloadHash = simplytooltipsextra$tempadPayloadHash(stack, provider);
        // Before the first call, or for a null stack, sameStack is false, so such renders always
        // clear the cache. ItemStack.matches compares item, count and components.
        boolean sameStack = simplytooltipsextra$keyInitialized
                && stack != null
                && ItemStack.matches(simplytooltipsextra$stackSnapshot, stack);
        // Any single differing key part triggers invalidation; for example, the same stack and
        // provider with one extra raw line gives a different list hash and clears the cache.
        boolean changed = !sameStack
                || provider != simplytooltipsextra$lastProvider
                || rawLinesHash != simplytooltipsextra$lastRawLinesHash
                || tempadPayloadHash != simplytooltipsextra$lastTempadPayloadHash
                || configGeneration != simplytooltipsextra$lastConfigGeneration;
        if (changed) {
            simplytooltipsextra$clearModelBuildCache();
        }
        // The snapshot is copied only when the stack differs, which avoids a copy on every frame
        // for an unchanged tooltip; a null stack stores EMPTY.
        if (!sameStack) {
            simplytooltipsextra$stackSnapshot = stack == null ? ItemStack.EMPTY : stack.copy();
        }
        // All key parts are updated on every call, whether or not anything changed.
        simplytooltipsextra$lastProvider = provider;
        simplytooltipsextra$lastRawLinesHash = rawLinesHash;
        simplytooltipsextra$lastTempadPayloadHash = tempadPayloadHash;
        simplytooltipsextra$lastConfigGeneration = configGeneration;
        simplytooltipsextra$keyInitialized = true;
    }

    /**
     * Runs immediately before each renderItem call inside render; remap = true is set on the
     * target because renderItem is a Minecraft method, while the mixin itself is not remapped.
     */
    @Inject(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;renderItem(Lnet/minecraft/world/item/ItemStack;II)V",
                    remap = true
            )
    )
    private static void simplytooltipsextra$applyItemMotion(
            GuiGraphics context,
            Font textRenderer,
            ItemStack stack,
            List<Component> rawLines,
            TooltipProvider provider,
            int x,
            int y,
            int screenWidth,
            int screenHeight,
            CallbackInfo ci
    ) {
        // Passes wall-clock milliseconds as the time input for the motion.
        TooltipStyleExtensions.applyItemMotion(context, stack, System.currentTimeMillis());
    }

    @Inject(method = "borderStyleFor", at = @At("HEAD"), cancellable = true)
    private static void simplytooltipsextra$resolveExtendedBorder(
            String motif,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Only extended styles override the result; for other motifs the original borderStyleFor
        // runs unchanged.
        int borderStyle = TooltipStyleExtensions.styleForMotif(motif);
        if (TooltipStyleExtensions.isExtended(borderStyle)) {
            cir.setReturnValue(borderStyle);
        }
    }

    @Unique
    private static int simplytooltipsextra$tempadPayloadHash(ItemStack stack, TooltipProvider provider) {
        // Returns a fingerprint only for a wrapped provider with Tempad styling enabled on a
        // Tempad stack; every other case contributes 0, so the key then ignores Tempad data.
        if (provider instanceof ExtraTooltipProvider
                && SimplyTooltipsExtraConfig.INSTANCE.compatibility.styledTempadTooltips.get()
                && TempadCompatibility.isTempadStack(stack)) {
            return TempadCompatibility.payloadFingerprint(stack);
        }
        return 0;
    }

    // Resets Simply Tooltips' private static model cache through reflection.
    @Unique
    private static void simplytooltipsextra$clearModelBuildCache() {
        if (simplytooltipsextra$cacheInvalidationDisabled) {
            return;
        }
        Field cacheField = simplytooltipsextra$resolveModelBuildCacheField();
        if (cacheField == null) {
            return;
        }
        try {
            // A null receiver targets the static field, and the null value drops the cached model;
            // any failure here disables further attempts and is logged.
            cacheField.set(null, null);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            simplytooltipsextra$cacheInvalidationDisabled = true;
            simplytooltipsextra$logCacheFailure(exception);
        }
    }

    @Unique
    private static Field simplytooltipsextra$resolveModelBuildCacheField() {
        if (simplytooltipsextra$modelBuildCacheFieldResolved) {
            return simplytooltipsextra$modelBuildCacheField;
        }
        // Double-checked on the volatile flag, locking on TooltipRenderer.class for the one-time
        // lookup.
        synchronized (TooltipRenderer.class) {
            if (!simplytooltipsextra$modelBuildCacheFieldResolved) {
                try {
                    Field field = TooltipRenderer.class.getDeclaredField("modelBuildCache");
                    field.setAccessible(true);
                    simplytooltipsextra$modelBuildCacheField = field;
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    simplytooltipsextra$cacheInvalidationDisabled = true;
                    simplytooltipsextra$logCacheFailure(exception);
                } finally {
                    // Marked resolved even on failure, so the lookup runs at most once; a missing
                    // field leaves the cached Field null, which callers treat as nothing to clear.
                    simplytooltipsextra$modelBuildCacheFieldResolved = true;
                }
            }
        }
        return simplytooltipsextra$modelBuildCacheField;
    }

    @Unique
    private static void simplytooltipsextra$logCacheFailure(Exception exception) {
        // compareAndSet lets exactly one caller log, even when two calls fail at the same time.
        if (simplytooltipsextra$cacheFailureLogged.compareAndSet(false, true)) {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not invalidate Simply Tooltips' model cache after a tooltip input changed",
                    exception
            );
        }
    }
}
