// Stand-in for Minecraft's Attribute: an attribute type with its name key.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId) {
}
