// Stand-in for Minecraft's effect list: the effects the example's foods give.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect REGENERATION = new MobEffect("effect.minecraft.regeneration");
    public static final MobEffect ABSORPTION = new MobEffect("effect.minecraft.absorption");
    public static final MobEffect HUNGER = new MobEffect("effect.minecraft.hunger");
    public static final MobEffect POISON = new MobEffect("effect.minecraft.poison");

    private MobEffects() {}
}
