// Stand-in for Minecraft's attribute list: the ones the example's items carry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    private static final ResourceKey<Registry<Attribute>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "attribute"));

    public static final Holder<Attribute> ARMOR = register("armor");
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness");
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage");

    private Attributes() {}

    private static Holder<Attribute> register(String name) {
        return new Holder.Reference<>(
                ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "generic." + name)),
                new Attribute("attribute.name.generic." + name));
    }
}
