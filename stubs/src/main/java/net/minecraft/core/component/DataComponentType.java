// Stand-in for Minecraft's data component types: the keys of an item stack's components.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private DataComponentType() {}

    /**
     * Minecraft builds types via a codec-bearing builder; this registers bare keys.
     */
    public static <T> DataComponentType<T> register(String namespace, String path) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath(namespace, path), new DataComponentType<>());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
