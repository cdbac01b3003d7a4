/*
 * Checks that both of the game's hover routes end in a styled tooltip. One is an ordinary
 * inventory hover through TestGame.hover. The other is a hover in EMI's item list through
 * TestGame.emiHover. A static listener counts tooltip events for sticks, to show the EMI route
 * builds the item's lines only once.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The game's two hover paths reach the mod only through its mixins. */
class HoverPathsTest {
    /**
     * Shared across the class and written by the listener. Only the EMI test reads it, after
     * clearing it.
     */
    private static final AtomicInteger STICK_TOOLTIP_EVENTS = new AtomicInteger();

    static {
        // Compares by item identity, so hovers of other items in these tests do not add to the
        // count.
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            if (event.getItemStack().getItem() == TestGame.stack("minecraft:stick").getItem()) {
                STICK_TOOLTIP_EVENTS.incrementAndGet();
            }
        });
    }

    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void inventoryHoverOfFoodIsDrawnByTheWrappedProvider() {
        // Bread gets a FOOD component of 5 hunger and 6.0 saturation, so its provider is wrapped
        // to add food data.
        Item bread = TestGame.item("minecraft:bread", new Item.Properties().component(DataComponents.FOOD,
                new FoodProperties(5, 6.0F, false, 1.6F, Optional.empty(), List.of())));

        GuiGraphics graphics = TestGame.hover(new ItemStack(bread));

        assertTrue(TestGame.styled(graphics));
        // A FOOD badge shows that the wrapped provider built the model.
        assertEquals(List.of("FOOD"), TooltipRenderer.lastRender().model().badges());
        // The food hint is drawn as well as stored, with whole numbers printed without a decimal.
        assertTrue(graphics.drawnText().contains("5 Hunger, 6 Saturation"), graphics.drawnText().toString());
    }

    @Test
    void emiListHoverIsStyledFromTheCapturedLinesAndKeepsEmisLine() {
        // Cleared here rather than in reset, because no other test reads it.
        STICK_TOOLTIP_EVENTS.set(0);

        GuiGraphics graphics = TestGame.emiHover(TestGame.stack("minecraft:stick"));

        assertTrue(TestGame.styled(graphics));
        // EMI's trailing mod-name line is still the last line drawn after restyling.
        assertEquals("Minecraft", graphics.drawnText().getLast());
        // The lines EMI asked for are reused, not built a second time.
        assertEquals(1, STICK_TOOLTIP_EVENTS.get());
    }
}
