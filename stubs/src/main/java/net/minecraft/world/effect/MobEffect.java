// Stand-in for Minecraft's MobEffect: an effect type with its name key.
package net.minecraft.world.effect;

public record MobEffect(String descriptionId) {
}
