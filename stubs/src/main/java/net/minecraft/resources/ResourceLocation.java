// Stand-in for Minecraft's ResourceLocation: a namespace:path id, checked by the game's id rules.
package net.minecraft.resources;

public final class ResourceLocation {
    private static final String NAMESPACE_CHARS = "[a-z0-9_.-]+";
    private static final String PATH_CHARS = "[a-z0-9/._-]+";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.matches(NAMESPACE_CHARS) || !path.matches(PATH_CHARS)) {
            // Throws IllegalArgumentException, whereas Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /** A bare path gets the minecraft namespace; anything the id rules reject gives null. */
    public static ResourceLocation tryParse(String id) {
        int separator = id.indexOf(':');
        String namespace = separator >= 1 ? id.substring(0, separator) : "minecraft";
        String path = separator >= 0 ? id.substring(separator + 1) : id;
        return namespace.matches(NAMESPACE_CHARS) && path.matches(PATH_CHARS)
                ? new ResourceLocation(namespace, path)
                : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation that && namespace.equals(that.namespace) && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
