package dev.zenmeria.simplytooltipsextra;

import dev.emi.emi.screen.EmiScreenManager;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

/** Plays the game's part for the tests: starts the mod once per test run and hovers items. */
public final class TestGame {
    public static final Path NO_CONFIG_FILES = Path.of("target", "no-config");

    private static ModContainer container;

    private TestGame() {}

    public static synchronized ModContainer start() {
        if (container == null) {
            ModList.get().markLoaded("simplytooltips", "emi", "tempad");
            container = ModLoader.construct(SimplyTooltipsExtra.class, NO_CONFIG_FILES);
        }
        return container;
    }

    /** Registers the item under the id once; later calls get the first item back. */
    public static Item item(String id, Item.Properties properties) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        Item existing = BuiltInRegistries.ITEM.get(location);
        return existing != null ? existing : Registry.register(BuiltInRegistries.ITEM, location, new Item(properties));
    }

    public static ItemStack stack(String id) {
        return new ItemStack(item(id, new Item.Properties()));
    }

    /** Sets every config value of the game and the mod back to its default, as a config screen reset does. */
    public static void resetConfigs() {
        for (ModConfigSpec spec : new ModConfigSpec[] {SimplyTooltipsConfig.SPEC, (ModConfigSpec) start().getConfigs().getFirst().getSpec()}) {
            for (ModConfigSpec.Entry entry : spec.getEntries()) {
                if (entry.value() != null) {
                    reset(entry.value());
                }
            }
        }
        configChanged();
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /** Posts the reload the game posts after its config screen saved the values. */
    public static void configChanged() {
        for (ModConfig config : start().getConfigs()) {
            start().getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    /** An inventory hover; true when Simply Tooltips drew it and not the game. */
    public static GuiGraphics hover(ItemStack stack) {
        start();
        GuiGraphics graphics = new GuiGraphics(480, 320);
        graphics.renderTooltip(Minecraft.getInstance().font, stack, 40, 80);
        return graphics;
    }

    public static GuiGraphics emiHover(ItemStack stack) {
        start();
        GuiGraphics graphics = new GuiGraphics(480, 320);
        EmiScreenManager.renderItemListHover(graphics, stack, 40, 80);
        return graphics;
    }

    public static boolean styled(GuiGraphics graphics) {
        TooltipRenderer.RenderRecord last = TooltipRenderer.lastRender();
        return last != null && last.context() == graphics && graphics.nativeTooltips() == 0;
    }
}
