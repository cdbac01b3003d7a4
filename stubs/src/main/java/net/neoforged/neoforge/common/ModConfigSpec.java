// Stand-in for NeoForge's ModConfigSpec: sections from push/pop, values with defaults and
// validators, loaded from a TOML file with night-config. A missing entry, or one its validator
// rejects, keeps its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<Entry> entries;

    private ModConfigSpec(List<Entry> entries) {
        this.entries = entries;
    }

    /** Sections and values in definition order; a section's value is null. */
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public void load(Path file) {
        CommentedConfig config = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        for (Entry entry : entries) {
            if (entry.value() != null) {
                entry.value().load(config == null ? null : config.get(entry.path()));
            }
        }
    }

    public record Entry(List<String> path, String translationKey, ConfigValue<?> value) {
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(T defaultValue, Function<Object, T> reader) {
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /**
         * Returns the default before any load, whereas NeoForge's ConfigValue throws when read
         * before its config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        private void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, raw -> raw instanceof Boolean bool ? bool : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max ? number : null);
        }
    }

    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue, raw -> {
                for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (constant == raw || constant.name().equals(raw)) {
                        return constant;
                    }
                }
                return null;
            });
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<Entry> entries = new ArrayList<>();
        private String translation;

        /** Comments go into a written config file, which this stand-in never writes. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            entries.add(new Entry(List.copyOf(path), takeTranslation(name), null));
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        /** A list is read only when every element passes the validator. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // newElementSupplier goes unused here, while NeoForge keeps it to make new list
            // elements in its config screen.
            return add(name, new ConfigValue<>(defaultValue, raw -> raw instanceof List<?> list
                    && list.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(list) : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(entries));
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            entries.add(new Entry(List.copyOf(valuePath), takeTranslation(name), value));
            return value;
        }

        private String takeTranslation(String name) {
            String key = translation == null ? name : translation;
            translation = null;
            return key;
        }
    }
}
