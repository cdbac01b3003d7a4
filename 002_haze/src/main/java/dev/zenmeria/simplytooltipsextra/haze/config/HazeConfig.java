/*
 * Builds the client config spec once in a static initializer. The constructor defines a single
 * boolean, styledHazeTooltips (default true), on a shared builder. INSTANCE must be created before
 * builder.build() so that its value is part of SPEC.
 */
package dev.zenmeria.simplytooltipsextra.haze.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HazeConfig {
    public static final HazeConfig INSTANCE;
    public static final ModConfigSpec SPEC;

    public final ModConfigSpec.BooleanValue styledHazeTooltips;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSTANCE = new HazeConfig(builder);
        SPEC = builder.build();
    }

    private HazeConfig(ModConfigSpec.Builder builder) {
        styledHazeTooltips = builder
                .comment("Apply Simply-styled rarity themes to HazentouveLib rarities used by Haze N' Stuff. Disable to leave those rarities with their unmodified tooltips.")
                .translation("simplytooltipsextra_haze.config.styledHazeTooltips")
                .define("styledHazeTooltips", true);
    }
}
