// Stand-in for Minecraft's registries: ids to values, filled by the host, with tags the host binds.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public static <V extends T, T> V register(Registry<T> registry, ResourceLocation id, V value) {
        // A repeated id silently replaces the earlier value here, whereas Minecraft's registries
        // reject a duplicate key and refuse registration once frozen.
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public void bindTag(TagKey<T> tag, Set<T> members) {
        tags.put(tag, Set.copyOf(members));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
