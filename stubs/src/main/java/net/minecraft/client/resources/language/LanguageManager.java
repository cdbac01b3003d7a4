// Stand-in for Minecraft's LanguageManager: the stand-ins ship English only.
package net.minecraft.client.resources.language;

public final class LanguageManager {
    public String getSelected() {
        return "en_us";
    }
}
