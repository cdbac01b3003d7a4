/*
 * Checks what constructing the mod sets up: a client config bound to
 * SimplyTooltipsExtraConfig.SPEC, a config screen factory, a tooltip listener that adds food
 * lines, and config listeners that rebuild the item filters. Each test first calls
 * TestGame.resetConfigs. That sets both config specs back to their defaults and posts a Reloading
 * event for each of the mod's configs, so one test's filter changes do not reach the next.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1: what the @Mod constructor sets up. The EMI capture listener is covered by HoverPathsTest. */
class StartTest {
    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void constructorRegistersClientConfigScreenFactoryAndFoodListener() {
        // TestGame.start constructs the mod only on its first call and returns the same container
        // to every later caller, so these checks see the registrations from that one construction
        // whichever test runs first.
        ModContainer container = TestGame.start();
        ModConfig config = container.getConfigs().getFirst();
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertEquals("simplytooltipsextra-client.toml", config.getFileName());
        assertSame(SimplyTooltipsExtraConfig.SPEC, config.getSpec());
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());

        // Registered once under this id with nutrition 2 and saturation 1.0F, which the expected
        // lines below show as "Hunger: 2" and "Saturation: 1".
        Item snack = TestGame.item("starttest:snack", new Item.Properties().component(DataComponents.FOOD,
                new FoodProperties(2, 1.0F, false, 1.6F, Optional.empty(), List.of())));
        List<Component> lines = new ArrayList<>();
        // The list starts empty and the event goes to the global NeoForge bus, so the exact
        // two-line result shows the listener is registered there and adds nothing else for a food
        // item.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(snack), lines));
        assertEquals(List.of("Hunger: 2", "Saturation: 1"), lines.stream().map(Component::getString).toList());
    }

    @Test
    void onlyOwnConfigLoadingAndReloadingInvalidateTheFilters() {
        ModContainer container = TestGame.start();
        ModConfig own = container.getConfigs().getFirst();
        // This config belongs to another container and uses the base mod's spec, so posting it on
        // this mod's bus below must leave the filters alone.
        ModConfig other = new ModConfig(ModConfig.Type.CLIENT, SimplyTooltipsConfig.SPEC,
                new ModContainer("simplytooltips"), "simplytooltips-client.toml");
        ItemStack stack = TestGame.stack("starttest:filtered");
        assertTrue(TestGame.styled(TestGame.hover(stack)));

        SimplyTooltipsExtraConfig.INSTANCE.filtering.blacklistItems.set(List.of("starttest:filtered"));
        // Setting the blacklist does not reach the cached filters, and this reload is for the
        // other mod's config, so the blacklisted stack is still styled.
        container.getEventBus().post(new ModConfigEvent.Reloading(other));
        assertTrue(TestGame.styled(TestGame.hover(stack)));
        // Loading the mod's own config rebuilds the filters from the new blacklist, so the same
        // stack now gets the game's tooltip.
        container.getEventBus().post(new ModConfigEvent.Loading(own));
        assertFalse(TestGame.styled(TestGame.hover(stack)));

        SimplyTooltipsExtraConfig.INSTANCE.filtering.blacklistItems.set(List.of());
        // Reloading the mod's own config rebuilds the filters just as Loading does, so clearing
        // the list makes the stack styled again.
        container.getEventBus().post(new ModConfigEvent.Reloading(own));
        assertTrue(TestGame.styled(TestGame.hover(stack)));
    }
}
