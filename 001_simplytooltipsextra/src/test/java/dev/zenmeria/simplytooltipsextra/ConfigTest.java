/*
 * Checks two things about the client config. First, it reads the config from a TOML file and
 * checks each list entry. Second, it shows the config screen with translated names. Each test
 * starts from reset values. The file test writes a file to a temporary directory and reloads it
 * with ModLoader.reload. The screen test gets the mod container's IConfigScreenFactory extension
 * and reads the entries of the ConfigurationScreen that factory creates.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 and 3: the config file and the config screen. */
class ConfigTest {
    @BeforeEach
    void reset() {
        // Runs before every test, so values changed by another test (such as showBadge below) do
        // not carry into this one.
        TestGame.resetConfigs();
    }

    /** Each list holds one kind of case, as a list is rejected whole when one entry fails. */
    @Test
    void configFileIsReadAndEachEntryValidated(@TempDir Path dir) throws IOException {
        // The file gives showDetails and every whitelist list valid values. Each blacklist list
        // holds one entry the test expects to be rejected: a number, a tag written with a leading
        // '#', and a full item id placed in the mods list.
        Files.writeString(dir.resolve("simplytooltipsextra-client.toml"), """
                [food]
                showDetails = true
                [filtering]
                mode = "WHITELIST"
                blacklistItems = [5]
                blacklistTags = ["#c:foods"]
                blacklistMods = ["minecraft:apple"]
                whitelistItems = ["apple", "minecraft:bread"]
                whitelistTags = ["c:foods"]
                whitelistMods = ["minecraft", "my_mod.x-1"]
                """);
        // The file never mentions showBadge, so setting it away from true here shows that a reload
        // puts keys missing from the file back to their default.
        SimplyTooltipsExtraConfig.INSTANCE.food.showBadge.set(false);

        ModLoader.reload(TestGame.start(), dir);

        var config = SimplyTooltipsExtraConfig.INSTANCE;
        assertTrue(config.food.showDetails.get());
        assertTrue(config.food.showBadge.get());
        // preserveUnknownCustomComponents is also absent from the file, and it reads back false.
        assertFalse(config.compatibility.preserveUnknownCustomComponents.get());
        assertEquals(SimplyTooltipsExtraConfig.FilterMode.WHITELIST, config.filtering.mode.get());
        // Each blacklist entry failed validation, so all three lists come back empty rather than
        // holding the bad value.
        assertEquals(List.of(), config.filtering.blacklistItems.get());
        assertEquals(List.of(), config.filtering.blacklistTags.get());
        assertEquals(List.of(), config.filtering.blacklistMods.get());
        assertEquals(List.of("apple", "minecraft:bread"), config.filtering.whitelistItems.get());
        assertEquals(List.of("c:foods"), config.filtering.whitelistTags.get());
        // A namespace with a dot, an underscore and a hyphen still counts as a valid mod id.
        assertEquals(List.of("minecraft", "my_mod.x-1"), config.filtering.whitelistMods.get());
    }

    @Test
    void configScreenListsEntriesByTranslatedName() {
        ModContainer container = TestGame.start();
        ConfigurationScreen screen = (ConfigurationScreen) container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(container, null);

        // Entries are flat strings: a section is its translated title, and its values follow
        // indented by two spaces as "Name = value".
        List<String> entries = screen.entries();
        assertTrue(entries.containsAll(List.of("Food", "  Food details = false", "Filtering",
                "  Filter mode = Blacklist", "  Whitelisted mods = []")), entries.toString());
        // An untranslated key would contain the mod id followed by a dot, so no entry may contain
        // that text.
        assertTrue(entries.stream().noneMatch(entry -> entry.contains("simplytooltipsextra.")), entries.toString());
    }
}
