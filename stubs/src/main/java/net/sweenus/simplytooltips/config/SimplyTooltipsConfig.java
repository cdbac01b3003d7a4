// Stand-in for Simply Tooltips' client config, with its defaults: rendering on, padding 4.
package net.sweenus.simplytooltips.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SimplyTooltipsConfig {
    public static final SimplyTooltipsConfig INSTANCE;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSTANCE = new SimplyTooltipsConfig(builder);
        SPEC = builder.build();
    }

    public final General general;
    public final Layout layout;

    private SimplyTooltipsConfig(ModConfigSpec.Builder builder) {
        general = new General(builder);
        layout = new Layout(builder);
    }

    public static final class General {
        public final ModConfigSpec.BooleanValue tooltipRenderingEnabled;
        public final ModConfigSpec.BooleanValue applyTooltipsToVanillaItems;
        public final ModConfigSpec.BooleanValue applyTooltipsToModItems;

        private General(ModConfigSpec.Builder builder) {
            builder.push("general");
            tooltipRenderingEnabled = builder.define("tooltipRenderingEnabled", true);
            applyTooltipsToVanillaItems = builder.define("applyTooltipsToVanillaItems", true);
            applyTooltipsToModItems = builder.define("applyTooltipsToModItems", true);
            builder.pop();
        }
    }

    public static final class Layout {
        public final ModConfigSpec.IntValue padding;

        private Layout(ModConfigSpec.Builder builder) {
            builder.push("layout");
            padding = builder.defineInRange("padding", 4, 0, 16);
            builder.pop();
        }
    }
}
