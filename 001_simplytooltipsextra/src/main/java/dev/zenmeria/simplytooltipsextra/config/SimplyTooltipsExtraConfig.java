/*
 * Declares the NeoForge config spec for food tooltips, cross-mod compatibility and item filtering,
 * built once in a static initializer into the shared INSTANCE and SPEC. Each nested section
 * constructor pushes its own named group on the shared builder, defines its values and pops, so
 * keys end up as paths like food.enabled or filtering.mode. Other code reads the live values
 * through INSTANCE, for example INSTANCE.food.enabled.get(), and SPEC is the built specification
 * those values belong to.
 */
package dev.zenmeria.simplytooltipsextra.config;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public final class SimplyTooltipsExtraConfig {

    public static final SimplyTooltipsExtraConfig INSTANCE;
    public static final ModConfigSpec SPEC;

    static {
        // The constructor must fill the builder before build() is called; building first would
        // produce a spec without any of the section values.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSTANCE = new SimplyTooltipsExtraConfig(builder);
        SPEC = builder.build();
    }

    /**
     * Constructed in this order, which is also the order the groups take in the spec.
     */
    public final FoodSection food;
    public final CompatibilitySection compatibility;
    public final FilteringSection filtering;

    private SimplyTooltipsExtraConfig(ModConfigSpec.Builder builder) {
        food = new FoodSection(builder);
        compatibility = new CompatibilitySection(builder);
        filtering = new FilteringSection(builder);
    }

    public static final class FoodSection {

        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.BooleanValue showBadge;
        public final ModConfigSpec.BooleanValue showEffects;
        public final ModConfigSpec.BooleanValue showDetails;

        /**
         * Push and pop must stay paired; a missing pop would nest every later section under food.
         */
        private FoodSection(ModConfigSpec.Builder builder) {
            builder.comment("Configure nutrition, effects, and food-specific tooltip details.")
                    .translation("simplytooltipsextra.config.food")
                    .push("food");
            enabled = builder
                    .comment("Add hunger and saturation information to food tooltips.")
                    .translation("simplytooltipsextra.config.food.enabled")
                    .define("enabled", true);
            showBadge = builder
                    .comment("Add a FOOD badge to supported food items.")
                    .translation("simplytooltipsextra.config.food.showBadge")
                    .define("showBadge", true);
            showEffects = builder
                    .comment("Show status effects supplied by the food item.")
                    .translation("simplytooltipsextra.config.food.showEffects")
                    .define("showEffects", true);
            // Unlike the other food toggles, this one defaults to off.
            showDetails = builder
                    .comment("Show eating time, full-hunger behavior, returned containers, and exact values.")
                    .translation("simplytooltipsextra.config.food.showDetails")
                    .define("showDetails", false);
            builder.pop();
        }
    }

    public static final class CompatibilitySection {

        public final ModConfigSpec.BooleanValue preserveUnknownCustomComponents;
        public final ModConfigSpec.BooleanValue styledTempadTooltips;

        private CompatibilitySection(ModConfigSpec.Builder builder) {
            builder.comment("Choose how custom tooltip data from other mods is preserved or styled.")
                    .translation("simplytooltipsextra.config.compatibility")
                    .push("compatibility");
            preserveUnknownCustomComponents = builder
                    .comment("Use native rendering when an item supplies custom tooltip data that this add-on cannot represent.")
                    .translation("simplytooltipsextra.config.compatibility.preserveUnknownCustomComponents")
                    .define("preserveUnknownCustomComponents", false);
            // Read by the registry and renderer mixins: it gates Tempad augmentation during
            // provider selection and decides whether the Tempad payload fingerprint joins the
            // render cache key.
            styledTempadTooltips = builder
                    .comment("Convert supported Tempad Chronon and upgrade data into Simply Tooltips content. Disable to preserve Tempad's native graphics.")
                    .translation("simplytooltipsextra.config.compatibility.styledTempadTooltips")
                    .define("styledTempadTooltips", true);
            builder.pop();
        }
    }

    public static final class FilteringSection {

        public final ModConfigSpec.EnumValue<FilterMode> mode;

        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklistItems;
        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklistTags;
        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklistMods;

        public final ModConfigSpec.ConfigValue<List<? extends String>> whitelistItems;
        public final ModConfigSpec.ConfigValue<List<? extends String>> whitelistTags;
        public final ModConfigSpec.ConfigValue<List<? extends String>> whitelistMods;

        private FilteringSection(ModConfigSpec.Builder builder) {
            builder.comment("Choose which exact items, item tags, and mods use Simply Tooltips.")
                    .translation("simplytooltipsextra.config.filtering")
                    .push("filtering");
            // Stored as the enum constant name, with BLACKLIST as the default.
            mode = builder
                    .comment("BLACKLIST allows unmatched items. WHITELIST requires a whitelist match. Blacklist matches always use native rendering.")
                    .translation("simplytooltipsextra.config.filtering.mode")
                    .defineEnum("mode", FilterMode.BLACKLIST);

            // The third argument is not a default: every list defaults to empty and the string
            // only seeds a newly added element, so out of the box nothing is listed.
            blacklistItems = identifierList(builder, "blacklistItems", "minecraft:enchanted_golden_apple");
            blacklistTags = identifierList(builder, "blacklistTags", "c:foods");
            blacklistMods = modIdList(builder, "blacklistMods");

            whitelistItems = identifierList(builder, "whitelistItems", "minecraft:apple");
            whitelistTags = identifierList(builder, "whitelistTags", "c:foods");
            whitelistMods = modIdList(builder, "whitelistMods");
            builder.pop();
        }

        /**
         * Builds one validated list of registry IDs; key chooses both the comment text and the
         * translation key suffix, and newEntry is what the new-element supplier returns.
         */
        private static ModConfigSpec.ConfigValue<List<? extends String>> identifierList(
                ModConfigSpec.Builder builder,
                String key,
                String newEntry
        ) {
            String comment = switch (key) {
                case "blacklistItems" -> "Exact item registry IDs that must use native tooltips.";
                case "blacklistTags" -> "Item tag IDs that must use native tooltips, without a leading #.";
                case "whitelistItems" -> "Exact item registry IDs explicitly allowed to use Simply Tooltips.";
                case "whitelistTags" -> "Item tag IDs explicitly allowed to use Simply Tooltips, without a leading #.";
                default -> "Item or item-tag registry IDs used by this filter.";
            };
            // Each element is checked with isIdentifier, so a string that does not parse as an
            // identifier makes the list fail the spec's validation.
            return builder
                    .comment(comment)
                    .translation("simplytooltipsextra.config.filtering." + key)
                    .defineListAllowEmpty(
                            key,
                            List.of(),
                            () -> newEntry,
                            FilteringSection::isIdentifier
                    );
        }

        private static ModConfigSpec.ConfigValue<List<? extends String>> modIdList(
                ModConfigSpec.Builder builder,
                String key
        ) {
            // Any key starting with blacklist gets the native-tooltip wording; every other key,
            // such as whitelistMods, gets the allow wording.
            String comment = key.startsWith("blacklist")
                    ? "Mod IDs whose items must use native tooltips."
                    : "Mod IDs whose items are explicitly allowed to use Simply Tooltips.";
            return builder
                    .comment(comment)
                    .translation("simplytooltipsextra.config.filtering." + key)
                    .defineListAllowEmpty(key, List.of(), () -> "minecraft", FilteringSection::isModId);
        }

        /**
         * Accepts any string ResourceLocation.tryParse can parse: c:foods passes, a bare apple
         * passes as minecraft:apple, while #c:foods fails because # is not a valid namespace
         * character. Non-strings always fail.
         */
        private static boolean isIdentifier(Object value) {
            return value instanceof String id && ResourceLocation.tryParse(id) != null;
        }

        /**
         * Requires at least one character, using only lowercase letters, digits, underscore, dot
         * and hyphen: minecraft passes, while Minecraft or an entry containing a space or colon
         * fails.
         */
        private static boolean isModId(Object value) {
            return value instanceof String modId
                    && !modId.isEmpty()
                    && modId.matches("[a-z0-9_.-]+");
        }
    }

    /**
     * Implements TranslatableEnum so config screens can show a translated label for each constant.
     */
    public enum FilterMode implements TranslatableEnum {
        BLACKLIST,
        WHITELIST;

        @Override
        public Component getTranslatedName() {
            // The key is built from the constant name, e.g.
            // simplytooltipsextra.config.filtering.mode.WHITELIST.
            return Component.translatable("simplytooltipsextra.config.filtering.mode." + name());
        }
    }
}
