// Stand-in for the Minecraft client: the parts the mods and the stand-in screens reach.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.language.LanguageManager;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final LanguageManager languageManager = new LanguageManager();

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }
}
