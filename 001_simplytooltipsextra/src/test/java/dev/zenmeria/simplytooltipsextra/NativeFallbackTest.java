/*
 * Tests when the mod leaves the game's own tooltip in place, shown by TooltipProviderRegistry.find
 * returning empty. The cases are: rendering switched off; items whose getTooltipImage returns
 * custom data, with preserveUnknownCustomComponents off and on; Simply Tooltips' vanilla and mod
 * item switches applied to food; and the things that keep unknown data styled anyway. getProvider
 * registers each id once as an item with an anonymous TooltipComponent image and reports whether
 * find returns a provider.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.render.ItemThemeRegistry;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: when the native tooltip is kept; an empty find result means native. */
class NativeFallbackTest {
    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void renderingOffAndUnknownTooltipDataKeepTheNativeTooltipExceptForSimplyMods() {
        // Food would normally get a wrapped provider, so an empty result here comes from the
        // rendering switch alone.
        ItemStack snack = new ItemStack(TestGame.item("fallbacktest:snack", new Item.Properties().component(
                DataComponents.FOOD, new FoodProperties(1, 1.0F, false, 1.6F, Optional.empty(), List.of()))));
        SimplyTooltipsConfig.INSTANCE.general.tooltipRenderingEnabled.set(false);
        TestGame.configChanged();
        assertTrue(TooltipProviderRegistry.find(snack).isEmpty());

        // Puts rendering back on before the gadget checks.
        TestGame.resetConfigs();
        // One ordinary namespace, and two ids under the simplyswords and simplybows namespaces.
        String[] gadgets = {"fallbacktest:gadget", "simplyswords:fallback_gadget", "simplybows:fallback_gadget"};
        // With preservation off, unknown tooltip data does not block a provider.
        assertEquals(List.of(true, true, true), getProvider(gadgets));
        SimplyTooltipsExtraConfig.INSTANCE.compatibility.preserveUnknownCustomComponents.set(true);
        TestGame.configChanged();
        // With preservation on, only the ordinary gadget goes native, and the two Simply
        // namespaces keep their providers.
        assertEquals(List.of(false, true, true), getProvider(gadgets));
    }

    /** Food still follows Simply Tooltips' vanilla and mod item settings; a mod item's theme overrides the latter. */
    @Test
    void vanillaAndModItemSettingsKeepFoodNative() {
        // One Properties object shared by all three items, so only their ids and the theme differ.
        Item.Properties food = new Item.Properties().component(DataComponents.FOOD,
                new FoodProperties(2, 1.0F, false, 1.6F, Optional.empty(), List.of()));
        ItemStack vanilla = new ItemStack(TestGame.item("minecraft:fallbacktest_cookie", food));
        ItemStack modded = new ItemStack(TestGame.item("fallbacktest:cookie", food));
        ItemStack themed = new ItemStack(TestGame.item("fallbacktest:themed_cookie", food));
        // Only the third cookie gets a theme.
        ItemThemeRegistry.register(ResourceLocation.tryParse("fallbacktest:themed_cookie"), "fallbacktest_theme");
        SimplyTooltipsConfig.INSTANCE.general.applyTooltipsToVanillaItems.set(false);
        SimplyTooltipsConfig.INSTANCE.general.applyTooltipsToModItems.set(false);
        TestGame.configChanged();

        // The minecraft namespace makes the first cookie vanilla, and both switches off leave it
        // and the plain mod cookie native.
        assertEquals(List.of(false, false, true), Stream.of(vanilla, modded, themed)
                .map(stack -> TestGame.styled(TestGame.hover(stack))).toList());
    }

    /** A theme, a whitelist entry or a dedicated provider represents the data; a failing probe counts as none. */
    @Test
    void unknownTooltipDataStaysStyledWhenSomethingRepresentsIt() {
        // Each of the three ids has one kind of representation: a theme, a dedicated provider, or
        // a whitelist entry.
        ItemThemeRegistry.register(ResourceLocation.tryParse("fallbacktest:themed"), "fallbacktest_theme");
        TooltipProviderRegistry.register(new TooltipProvider() {
            @Override
            public boolean supports(ItemStack stack) {
                // String.valueOf turns a null key into the text "null", so the comparison never
                // throws.
                return "fallbacktest:dedicated".equals(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
            }

            @Override
            public ModernTooltipModel build(ItemStack stack, List<Component> rawLines, boolean altDown) {
                // The test only calls find and never hovers this item.
                throw new UnsupportedOperationException();
            }
        });
        // Set together with preservation on, so unknown data would otherwise send these items
        // native.
        SimplyTooltipsExtraConfig.INSTANCE.filtering.whitelistItems.set(List.of("fallbacktest:listed"));
        SimplyTooltipsExtraConfig.INSTANCE.compatibility.preserveUnknownCustomComponents.set(true);
        TestGame.configChanged();

        assertEquals(List.of(true, true, true),
                getProvider("fallbacktest:themed", "fallbacktest:listed", "fallbacktest:dedicated"));
        // Registered directly, because its image probe throws instead of returning data.
        Item failing = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.tryParse("fallbacktest:failing"),
                new Item(new Item.Properties()) {
                    @Override
                    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
                        throw new IllegalStateException("probe failed");
                    }
                });
        // The thrown probe counts as no custom data, so a provider is still found even with
        // preservation on.
        assertTrue(TooltipProviderRegistry.find(new ItemStack(failing)).isPresent());
    }

    /** Registers each id as an item with custom tooltip data; true where the tooltip mod gets a provider. */
    private static List<Boolean> getProvider(String... ids) {
        return Arrays.stream(ids).map(id -> {
            ResourceLocation location = ResourceLocation.tryParse(id);
            Item item = BuiltInRegistries.ITEM.get(location);
            if (item == null) {
                item = Registry.register(BuiltInRegistries.ITEM, location, new Item(new Item.Properties()) {
                    @Override
                    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
                        // Any non-empty image is custom data the mod does not recognise.
                        return Optional.of(new TooltipComponent() {});
                    }
                });
            }
            // True when find returns any provider for a new stack of the item.
            return TooltipProviderRegistry.find(new ItemStack(item)).isPresent();
        }).toList();
    }
}
