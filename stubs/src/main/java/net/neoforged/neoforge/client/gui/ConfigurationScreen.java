// Stand-in for NeoForge's generated config screen: lists its mod's config sections and entries
// by their translated names, with their current values.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class ConfigurationScreen extends Screen {
    private final List<String> entries = new ArrayList<>();

    /**
     * The parent screen is ignored and entries are only collected as text lines, whereas
     * NeoForge's screen keeps the parent to return to and builds editable controls.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        for (ModConfig config : container.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) {
                continue;
            }
            for (ModConfigSpec.Entry entry : spec.getEntries()) {
                String indent = "  ".repeat(entry.path().size() - 1);
                String name = Component.translatable(entry.translationKey()).getString();
                if (entry.value() == null) {
                    entries.add(indent + name);
                } else {
                    Object value = entry.value().get();
                    entries.add(indent + name + " = " + (value instanceof TranslatableEnum named
                            ? named.getTranslatedName().getString()
                            : value));
                }
            }
        }
    }

    public List<String> entries() {
        return entries;
    }
}
