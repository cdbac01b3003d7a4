// Stand-in for Minecraft's language table: every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /**
     * Reads every en_us file on the class path once, whatever language is selected, whereas
     * Minecraft rebuilds its table from the resource packs for the selected language on each
     * reload.
     */
    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (var entry : Collections.list(jar.entries())) {
                            if (LANG_FILE.matcher(entry.getName()).matches()) {
                                read(jar.getInputStream(entry), table);
                            }
                        }
                    }
                } else {
                    Path assets = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(assets, 3)) {
                        for (Path file : files.filter(f -> LANG_FILE.matcher("assets/" + assets.relativize(f)
                                .toString().replace('\\', '/')).matches()).toList()) {
                            read(Files.newInputStream(file), table);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not read the language files", exception);
        }
        return table;
    }

    private static void read(InputStream stream, Map<String, String> table) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Values are stored exactly as written, whereas Minecraft's loader also rewrites %d
            // and %f specifiers to %s.
            json.entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }
}
