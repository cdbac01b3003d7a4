// Stand-in for FML's mod loading: constructs a @Mod class with its container, then loads each
// config it registered from the config folder and posts the config events on the mod's bus.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.function.Function;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ModLoader {
    private ModLoader() {}

    public static ModContainer construct(Class<?> modClass, Path configDir) {
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        ModList.get().markLoaded(container.getModId());
        try {
            modClass.getConstructor(ModContainer.class).newInstance(container);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod " + modClass.getName() + " has no container constructor", exception);
        }
        loadConfigs(container, configDir, ModConfigEvent.Loading::new);
        return container;
    }

    /** Reads the mod's config files again, as the game does when one changes on disk. */
    public static void reload(ModContainer container, Path configDir) {
        loadConfigs(container, configDir, ModConfigEvent.Reloading::new);
    }

    private static void loadConfigs(ModContainer container, Path configDir, Function<ModConfig, ModConfigEvent> event) {
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
            container.getEventBus().post(event.apply(config));
        }
    }
}
