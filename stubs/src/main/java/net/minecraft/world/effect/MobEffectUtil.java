// Stand-in for Minecraft's MobEffectUtil: an effect's duration in ticks as m:ss.
package net.minecraft.world.effect;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {}

    public static Component formatDuration(MobEffectInstance effect, float scale, float ticksPerSecond) {
        if (effect.isInfiniteDuration()) {
            return Component.translatable("effect.duration.infinite");
        }
        int seconds = (int) Math.floor(Math.floor(effect.getDuration() * scale) / ticksPerSecond);
        // Minecraft writes 00:30 and adds hours from 60 minutes; this stub writes 0:30.
        return Component.literal(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
    }
}
