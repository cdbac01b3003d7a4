/*
 * Runs the stub game from the command line. It marks five mod ids loaded, constructs the main mod
 * and the haze add-on, registers sample items, then handles each argument in order. An argument of
 * config prints both mods' config screen entries. Any other argument is looked up as an item id
 * and hovered twice: once through the inventory path and once through EMI's item list. Each hover
 * gets a fresh 480x320 canvas. It reports whether Simply Tooltips' renderer or the native tooltip
 * drew it, echoes the recorded text and saves a PNG under screenshots.
 */
package example;

import dev.emi.emi.screen.EmiScreenManager;
import dev.zenmeria.simplytooltipsextra.SimplyTooltipsExtra;
import dev.zenmeria.simplytooltipsextra.haze.SimplyTooltipsExtraHaze;
import earth.terrarium.tempad.api.tva_device.ChrononHandler;
import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;
import earth.terrarium.tempad.api.tva_device.InstalledUpgrades;
import earth.terrarium.tempad.api.tva_device.UpgradeHandlerKt;
import earth.terrarium.tempad.common.items.TempadItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

/**
 * Plays the game's part: starts both mods, registers a few items, then hovers each item id given
 * in the inventory and in EMI's item list; the argument {@code config} lists both config screens.
 */
public final class Main {
    /**
     * Each name becomes an item hazennstuff:<name>_relic whose rarity is the Rarity constant
     * HAZENTOUVELIB_RARITY_ plus the upper-cased name, so every name needs a matching constant or
     * Rarity.valueOf throws IllegalArgumentException while items register.
     */
    private static final String[] HAZE_SCHOOLS = {"blood", "cosmic", "deus", "eldritch", "ender", "evocation", "fire",
            "fireblossom", "holy", "hydro", "ice", "lightning", "nature", "radiance", "shadow"};

    private Main() {}

    public static void main(String[] args) throws IOException {
        // Done before either mod is constructed, so presence checks made while the mods start find
        // these ids.
        ModList.get().markLoaded(SimplyTooltipsExtra.MOD_ID, SimplyTooltipsExtraHaze.MOD_ID,
                "simplytooltips", "emi", "tempad");
        // List.of evaluates its arguments left to right, so the main mod is constructed before the
        // add-on, and the config screens print in the same order.
        List<ModContainer> mods = List.of(ModLoader.construct(SimplyTooltipsExtra.class, Path.of("config")),
                ModLoader.construct(SimplyTooltipsExtraHaze.class, Path.of("config")));
        // Must run before the argument loop, because every id lookup below goes through
        // BuiltInRegistries.ITEM.
        registerItems();
        // With no arguments, nothing is hovered and the line lists every registered id as a usage
        // hint.
        if (args.length == 0) {
            System.out.println("Give item ids to hover, or config. Items: " + BuiltInRegistries.ITEM.keySet());
        }
        for (String arg : args) {
            // config is handled wherever it appears among the item ids; giving it twice prints the
            // screens twice.
            if (arg.equals("config")) {
                for (ModContainer mod : mods) {
                    // orElseThrow fails with NoSuchElementException for a mod that registered no
                    // screen factory, and the cast expects a NeoForge ConfigurationScreen; null is
                    // the parent screen.
                    ConfigurationScreen screen = (ConfigurationScreen) mod
                            .getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
                    System.out.println("Config screen " + screen.getTitle().getString());
                    screen.entries().forEach(entry -> System.out.println("  " + entry));
                }
                continue;
            }
            // An id that fails to parse (tryParse gives null, for example for upper-case letters)
            // and one the registry yields null for are both reported as unknown and skipped.
            ResourceLocation id = ResourceLocation.tryParse(arg);
            Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
            if (item == null) {
                System.out.println("unknown item: " + arg);
                continue;
            }
            ItemStack stack = new ItemStack(item);
            System.out.println(id);
            // 40 and 80 are the mouse position; the positioner decides where the box lands on the
            // canvas.
            hover(id, "inventory", graphics -> graphics.renderTooltip(Minecraft.getInstance().font, stack, 40, 80));
            // EMI's path builds its own component list, with a wrapper as the first line and a
            // mod-name line last, so the two screenshots of one item can differ.
            hover(id, "emi", graphics -> EmiScreenManager.renderItemListHover(graphics, stack, 40, 80));
        }
    }

    /**
     * A fresh canvas per call keeps the native-tooltip counter and the recorded text from mixing
     * between the inventory and EMI hovers.
     */
    private static void hover(ResourceLocation id, String where, Consumer<GuiGraphics> draw) throws IOException {
        GuiGraphics graphics = new GuiGraphics(480, 320);
        draw.accept(graphics);
        TooltipRenderer.RenderRecord last = TooltipRenderer.lastRender();
        // lastRender survives across calls, so the identity check keeps an earlier item's styled
        // render from marking this hover styled; a native tooltip on this canvas also means
        // native.
        if (last != null && last.context() == graphics && graphics.nativeTooltips() == 0) {
            System.out.println("  " + where + ": styled, border style " + last.borderStyle() + ", motif "
                    + (last.motif() == null ? "none" : last.motif().getClass().getSimpleName())
                    + ", theme " + last.model().themeKey());
        } else {
            System.out.println("  " + where + ": native");
        }
        graphics.drawnText().forEach(line -> System.out.println("    | " + line));
        // Joins the namespace, the path with slashes turned to underscores, and the place; for
        // example, hazennstuff:fire_relic hovered in EMI gives
        // screenshots/hazennstuff_fire_relic-emi.png, which a later run overwrites.
        Path file = Path.of("screenshots",
                id.getNamespace() + "_" + id.getPath().replace('/', '_') + "-" + where + ".png");
        // Creates the screenshots folder when missing; an existing folder is no error.
        Files.createDirectories(file.getParent());
        ImageIO.write(graphics.image(), "png", file.toFile());
        System.out.println("    saved " + file);
    }

    /**
     * Registers vanilla foods, a chestplate with attribute modifiers, a bundle and a Tempad that
     * carry tooltip images, one relic per haze school plus a legacy-rarity relic, then binds two
     * tags.
     */
    private static void registerItems() {
        Item apple = item("minecraft:apple", food(4, 2.4F, false, 1.6F, Optional.empty()));
        Item goldenApple = item("minecraft:golden_apple", food(4, 9.6F, true, 1.6F, Optional.empty(),
                effect(MobEffects.REGENERATION, 100, 1, 1.0F), effect(MobEffects.ABSORPTION, 2400, 0, 1.0F)));
        Item rottenFlesh = item("minecraft:rotten_flesh", food(4, 0.8F, false, 1.6F, Optional.empty(),
                effect(MobEffects.HUNGER, 600, 0, 0.8F)));
        Item bottle = item("minecraft:glass_bottle", new Item.Properties());
        // The bottle is registered first so its Item can form the leftover stack honey leaves.
        Item honey = item("minecraft:honey_bottle",
                food(6, 1.2F, false, 2.0F, Optional.of(new ItemStack(bottle))));
        // Both modifiers share one id and differ by attribute: armor 8 and toughness 2, each added
        // as a flat value. The trailing true is the show-in-tooltip flag.
        ResourceLocation modifier = ResourceLocation.fromNamespaceAndPath("minecraft", "armor.chestplate");
        Item chestplate = item("minecraft:diamond_chestplate", new Item.Properties().component(
                DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                        new ItemAttributeModifiers.Entry(Attributes.ARMOR,
                                new AttributeModifier(modifier, 8, AttributeModifier.Operation.ADD_VALUE)),
                        new ItemAttributeModifiers.Entry(Attributes.ARMOR_TOUGHNESS,
                                new AttributeModifier(modifier, 2, AttributeModifier.Operation.ADD_VALUE))), true)));
        Item stick = item("minecraft:stick", new Item.Properties());

        // Maps BundleContents image data to a BundleTooltip whenever a hover turns the bundle's
        // image into a component.
        ClientTooltipComponent.FACTORIES.put(BundleContents.class, data -> new BundleTooltip((BundleContents) data));
        // An anonymous subclass, so the bundle reports an apple and a stick whatever the stack
        // holds.
        item("minecraft:bundle", new Item(new Item.Properties()) {
            @Override
            public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
                return Optional.of(new BundleContents(List.of(new ItemStack(apple), new ItemStack(stick))));
            }
        });

        // 750 of 1000 chronons; TempadItem turns the component into ChrononData, and its bar fills
        // 64 * 750 / 1000 = 48 px.
        item("tempad:tempad", new TempadItem(new Item.Properties()
                .component(ChrononHandlerKt.CHRONONS, new ChrononHandler(750, 1000))
                .component(UpgradeHandlerKt.INSTALLED_UPGRADES, new InstalledUpgrades(List.of(
                        ResourceLocation.fromNamespaceAndPath("tempad", "extended_range"),
                        ResourceLocation.fromNamespaceAndPath("tempad", "quick_recharge"))))));

        for (String school : HAZE_SCHOOLS) {
            item("hazennstuff:" + school + "_relic", new Item.Properties().component(DataComponents.RARITY,
                    Rarity.valueOf("HAZENTOUVELIB_RARITY_" + school.toUpperCase(Locale.ROOT))));
        }
        // Uses the older HAZENNSTUFF_RARITY_BLOOD constant next to the HAZENTOUVELIB blood relic.
        item("hazennstuff:legacy_blood_relic",
                new Item.Properties().component(DataComponents.RARITY, Rarity.HAZENNSTUFF_RARITY_BLOOD));

        // Bound after all members are registered; the stick, bottle, bundle, Tempad and relics are
        // in neither tag.
        BuiltInRegistries.ITEM.bindTag(tag("c:foods"), Set.of(apple, goldenApple, rottenFlesh, honey));
        BuiltInRegistries.ITEM.bindTag(tag("c:armors"), Set.of(chestplate));
    }

    private static TagKey<Item> tag(String id) {
        return TagKey.create(Registries.ITEM, ResourceLocation.tryParse(id));
    }

    /**
     * Wraps the properties in a plain Item and registers it through the overload below, which
     * returns the same item so callers can keep it for stacks and tags.
     */
    private static Item item(String id, Item.Properties properties) {
        return item(id, new Item(properties));
    }

    private static Item item(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.tryParse(id), item);
    }

    /**
     * Packs a FOOD component into fresh properties; the varargs effects become a list that is
     * empty when none are given.
     */
    private static Item.Properties food(int nutrition, float saturation, boolean alwaysEdible, float eatSeconds,
                                        Optional<ItemStack> leaves, FoodProperties.PossibleEffect... effects) {
        return new Item.Properties().component(DataComponents.FOOD,
                new FoodProperties(nutrition, saturation, alwaysEdible, eatSeconds, leaves, List.of(effects)));
    }

    /**
     * ticks is the duration at 20 a second, amplifier 0 is level I, and chance is a probability
     * from 0 to 1.
     */
    private static FoodProperties.PossibleEffect effect(MobEffect effect, int ticks, int amplifier, float chance) {
        return new FoodProperties.PossibleEffect(new MobEffectInstance(effect, ticks, amplifier), chance);
    }

    /** A bundle's contents: tooltip image data of the game's own kind, which the game draws natively. */
    private record BundleContents(List<ItemStack> items) implements TooltipComponent {
    }

    /**
     * Lays one 18 px cell per stack in a single row, 20 px high; two stacks take 36 px. Each cell
     * is a grey fill with the icon inset by 1 px.
     */
    private record BundleTooltip(BundleContents contents) implements ClientTooltipComponent {
        @Override
        public int getHeight() {
            return 20;
        }

        @Override
        public int getWidth(Font font) {
            return 18 * contents.items().size();
        }

        @Override
        public void render(Font font, int x, int y, GuiGraphics graphics) {
            for (int slot = 0; slot < contents.items().size(); slot++) {
                graphics.fill(x + slot * 18, y, x + slot * 18 + 18, y + 18, 0xFF8B8B8B);
                graphics.renderItem(contents.items().get(slot), x + slot * 18 + 1, y + 1);
            }
        }
    }
}
