// Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks and an amplifier.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier) {
    public static final int INFINITE_DURATION = -1;

    public String getDescriptionId() {
        return effect.descriptionId();
    }

    public int getAmplifier() {
        return amplifier;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }
}
