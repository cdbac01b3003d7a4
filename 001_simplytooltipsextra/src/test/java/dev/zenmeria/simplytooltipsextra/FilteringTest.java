/*
 * Tests which hovered items the styled renderer may draw under the filtering config. Each case
 * fills the blacklist or whitelist item, tag and mod lists, calls TestGame.configChanged, then
 * hovers each stack and records TestGame.styled. The cases cover both filter modes, blacklist over
 * whitelist, whitelist over Simply Tooltips' own vanilla-item switch, entries that do not parse as
 * ids, and unregistered items that only tags can match.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig.FilterMode;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 8: which items Simply Tooltips may draw. */
class FilteringTest {
    /**
     * A handle to the live section. resetConfigs restores its values before each test and between
     * the two modes below.
     */
    private static final SimplyTooltipsExtraConfig.FilteringSection FILTERING =
            SimplyTooltipsExtraConfig.INSTANCE.filtering;

    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void filtersByItemTagAndModInBothModes() {
        // Binds a test tag to exactly one item, so a tag entry has something to match.
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.tryParse("filtertest:group")),
                Set.of(TestGame.stack("filtertest:tagged").getItem()));
        // One item per rule, in order: matched by item id, by tag, by mod namespace, and one that
        // nothing matches.
        String[] items = {"filtertest:listed", "filtertest:tagged", "filtermod:thing", "filtertest:plain"};

        FILTERING.blacklistItems.set(List.of("filtertest:listed"));
        FILTERING.blacklistTags.set(List.of("filtertest:group"));
        FILTERING.blacklistMods.set(List.of("filtermod"));
        TestGame.configChanged();
        // In blacklist mode the three matched items stay native, and only the plain item is
        // styled.
        assertEquals(List.of(false, false, false, true), styled(items));

        // Clears the blacklist lists and the mode, so the whitelist run starts clean.
        TestGame.resetConfigs();
        FILTERING.mode.set(FilterMode.WHITELIST);
        FILTERING.whitelistItems.set(List.of("filtertest:listed"));
        FILTERING.whitelistTags.set(List.of("filtertest:group"));
        FILTERING.whitelistMods.set(List.of("filtermod"));
        TestGame.configChanged();
        // Whitelist mode gives the opposite result: only matched items are styled, and the plain
        // item stays native.
        assertEquals(List.of(true, true, true, false), styled(items));
    }

    /** A whitelisted item is drawn even where the tooltip mod's own settings would leave it native. */
    @Test
    void blacklistBeatsWhitelistWhitelistBeatsItemSettingsAndUnparsableIdsAreDropped() {
        FILTERING.blacklistItems.set(List.of("filterrule:both"));
        // "Not An Id" cannot be parsed as an id. It is dropped, while the two valid entries in the
        // same list still apply.
        FILTERING.whitelistItems.set(List.of("Not An Id", "filterrule:both", "minecraft:filterrule_listed"));
        // Turning off vanilla items would leave minecraft:filterrule_listed native, unless the
        // whitelist entry takes precedence.
        SimplyTooltipsConfig.INSTANCE.general.applyTooltipsToVanillaItems.set(false);
        TestGame.configChanged();

        // filterrule:both is on both lists and stays native. The vanilla-namespace item is styled
        // despite the switch.
        assertEquals(List.of(false, true), styled("filterrule:both", "minecraft:filterrule_listed"));
    }

    /** An item with no registry id is matched by its tags alone, not by item or mod entries. */
    @Test
    void itemWithoutRegistryIdMatchesOnlyThroughTags() {
        // Constructed but never registered, so neither has a registry id.
        Item unlisted = new Item(new Item.Properties());
        Item tagged = new Item(new Item.Properties());
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.tryParse("filtertest:loose")),
                Set.of(tagged));
        FILTERING.mode.set(FilterMode.WHITELIST);
        // The mod entry is there to show it matches neither unregistered item. Only the tag entry
        // lets tagged through.
        FILTERING.whitelistMods.set(List.of("minecraft"));
        FILTERING.whitelistTags.set(List.of("filtertest:loose"));
        TestGame.configChanged();

        assertEquals(List.of(false, true), Stream.of(unlisted, tagged)
                .map(item -> TestGame.styled(TestGame.hover(new ItemStack(item)))).toList());
    }

    /**
     * Hovers one new stack per id, in order, and returns whether each draw was styled.
     */
    private static List<Boolean> styled(String... ids) {
        return Arrays.stream(ids).map(id -> TestGame.styled(TestGame.hover(TestGame.stack(id)))).toList();
    }
}
