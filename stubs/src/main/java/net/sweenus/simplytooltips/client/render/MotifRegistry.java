// Stand-in for Simply Tooltips' motif registry: background motifs by theme key.
package net.sweenus.simplytooltips.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sweenus.simplytooltips.client.render.motif.BackgroundMotif;

public final class MotifRegistry {
    private static final Map<String, BackgroundMotif> MOTIFS = new ConcurrentHashMap<>();

    private MotifRegistry() {}

    public static void register(String themeKey, BackgroundMotif motif) {
        MOTIFS.put(themeKey, motif);
    }

    public static BackgroundMotif get(String themeKey) {
        return themeKey == null ? null : MOTIFS.get(themeKey);
    }
}
