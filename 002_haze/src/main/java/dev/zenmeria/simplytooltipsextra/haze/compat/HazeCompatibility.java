/*
 * Derives a haze theme key from an item's rarity enum name and, when it differs from the model's
 * current key, returns a rebuilt ModernTooltipModel carrying that key. findThemeKey strips one of
 * two known prefixes from the rarity name and maps what remains through a fixed table of fifteen
 * school names; any other name gives null. augment returns null for a null model, and returns the
 * same model object when no key is found or the key already matches.
 */
package dev.zenmeria.simplytooltipsextra.haze.compat;

import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;

/**
 * Maps HazentouveLib / Haze N' Stuff rarity names to haze theme keys without referencing either artifact.
 */
public final class HazeCompatibility {
    private static final String CURRENT_PREFIX = "HAZENTOUVELIB_RARITY_";
    private static final String LEGACY_PREFIX = "HAZENNSTUFF_RARITY_";

    private HazeCompatibility() {}

    public static ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model) {
        if (model == null) return null;
        String themeKey = findThemeKey(stack);
        // Returning the original instance here skips building a new model when nothing would
        // change.
        if (themeKey == null || themeKey.equals(model.themeKey())) return model;
        // Every other component is copied from the old model in constructor order, and only the
        // tenth argument is replaced by the new theme key; reordering these arguments would
        // silently swap fields.
        return new ModernTooltipModel(
                model.title(),
                model.badges(),
                model.borderStyle(),
                model.abilityLines(),
                model.bodyLines(),
                model.extraLines(),
                model.theme(),
                model.upgradeSection(),
                model.animKeyExtra(),
                themeKey,
                model.hint(),
                model.affixLines()
        );
    }

    public static String findThemeKey(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        // Uses the enum constant name, so "HAZENTOUVELIB_RARITY_FIRE" becomes "FIRE" after prefix
        // removal and then maps to "haze_fire".
        String rarityName = stack.getRarity().name();
        String school = removeKnownPrefix(rarityName);
        if (school == null) return null;

        // Matching is on the whole, case-sensitive string, so "FIREBLOSSOM" does not fall into the
        // "FIRE" case.
        return switch (school) {
            case "BLOOD" -> "haze_blood";
            case "COSMIC" -> "haze_cosmic";
            case "DEUS" -> "haze_deus";
            case "ELDRITCH" -> "haze_eldritch";
            case "ENDER" -> "haze_ender";
            case "EVOCATION" -> "haze_evocation";
            case "FIRE" -> "haze_fire";
            case "FIREBLOSSOM" -> "haze_fireblossom";
            case "HOLY" -> "haze_holy";
            case "HYDRO" -> "haze_hydro";
            case "ICE" -> "haze_ice";
            case "LIGHTNING" -> "haze_lightning";
            case "NATURE" -> "haze_nature";
            case "RADIANCE" -> "haze_radiance";
            case "SHADOW" -> "haze_shadow";
            default -> null;
        };
    }

    /**
     * The current prefix is tried before the legacy one; for example "HAZENNSTUFF_RARITY_ICE"
     * yields "ICE", while a vanilla name such as "EPIC" matches neither and yields null.
     */
    private static String removeKnownPrefix(String rarityName) {
        if (rarityName.startsWith(CURRENT_PREFIX)) return rarityName.substring(CURRENT_PREFIX.length());
        if (rarityName.startsWith(LEGACY_PREFIX)) return rarityName.substring(LEGACY_PREFIX.length());
        return null;
    }
}
