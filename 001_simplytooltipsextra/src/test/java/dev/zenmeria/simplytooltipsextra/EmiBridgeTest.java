/*
 * Tests the bridge that restyles tooltips EMI draws itself. emiList builds the component list the
 * way EMI does, with an EmiTextTooltipWrapper first, and draw passes it to
 * GuiGraphics.renderTooltipInternal on a fresh canvas. A styled draw is recognised with
 * TestGame.styled and read back through drawnText. A native draw is counted with nativeTooltips.
 * The cases cover ClientGroupTooltip groups, a component type the bridge does not know, how long
 * captured lines are reused, and the limits on group depth, cycles and leaf count. A static
 * listener counts tooltip events for one item, so a test can tell whether that item's lines were
 * built again.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.platform.neoforge.EmiAgnosNeoForge;
import dev.emi.emi.screen.tooltip.EmiTextTooltipWrapper;
import dev.obscuria.fragmentum.client.ClientGroupTooltip;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EMI's own tooltip draws, built as EMI builds them, restyled through the bridge. */
class EmiBridgeTest {
    /**
     * Its own item, so the listener below counts only the stale-capture test's builds.
     */
    private static final ItemStack STALE = TestGame.stack("emitest:stale");
    /**
     * Shared by the static listener and the stale test, which resets it before the draw.
     */
    private static final AtomicInteger STALE_TOOLTIP_EVENTS = new AtomicInteger();

    static {
        // Registered once per class on the global NeoForge bus. It matches by item identity, so
        // hovers of other items leave the count alone.
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            if (event.getItemStack().getItem() == STALE.getItem()) {
                STALE_TOOLTIP_EVENTS.incrementAndGet();
            }
        });
    }

    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    /**
     * Every config edit in these tests is followed by TestGame.configChanged before the next draw.
     */
    private static void preserveUnknown(boolean preserve) {
        SimplyTooltipsExtraConfig.INSTANCE.compatibility.preserveUnknownCustomComponents.set(preserve);
        TestGame.configChanged();
    }

    /**
     * A plain text line; the extras below are built from these.
     */
    private static ClientTextTooltip text(String line) {
        return new ClientTextTooltip(Component.literal(line).getVisualOrderText());
    }

    /** The list EMI builds after asking for the item's lines: its wrapper, the other lines, then extras. */
    private static List<ClientTooltipComponent> emiList(ItemStack stack, ClientTooltipComponent... extras) {
        // Uses EMI's NeoForge platform to request the item's lines, the same request EMI makes
        // before it draws.
        List<Component> lines = new EmiAgnosNeoForge().getItemTooltipAgnos(stack);
        List<ClientTooltipComponent> components = new ArrayList<>();
        // Only the first line goes into EMI's wrapper, together with the stack. Each remaining
        // line becomes a plain ClientTextTooltip, in order.
        components.add(new EmiTextTooltipWrapper(EmiStack.of(stack), lines.getFirst().getVisualOrderText()));
        lines.subList(1, lines.size()).forEach(line -> components.add(new ClientTextTooltip(line.getVisualOrderText())));
        components.addAll(List.of(extras));
        return components;
    }

    private static GuiGraphics draw(List<ClientTooltipComponent> components) {
        // A new 480 by 320 canvas per call, so drawnText and nativeTooltips report only this draw.
        // The tooltip is anchored at 40, 80 with the default positioner.
        GuiGraphics graphics = new GuiGraphics(480, 320);
        graphics.renderTooltipInternal(Minecraft.getInstance().font, components, 40, 80, ClientTooltipPositioner.DEFAULT);
        return graphics;
    }

    /** The text the styled draw showed for the EMI list. */
    private static List<String> styledText(ItemStack stack, ClientTooltipComponent... extras) {
        GuiGraphics graphics = draw(emiList(stack, extras));
        // Fails the caller at once if the draw fell back to native, before its text is inspected.
        assertTrue(TestGame.styled(graphics));
        return graphics.drawnText();
    }

    /**
     * Wraps leaf in depth single-child groups. A depth of 0 returns the leaf itself, and a depth
     * of 9 puts it nine groups down.
     */
    private static ClientTooltipComponent nested(int depth, ClientTooltipComponent leaf) {
        ClientTooltipComponent component = leaf;
        for (int level = 0; level < depth; level++) {
            component = new ClientGroupTooltip(List.of(component));
        }
        return component;
    }

    /**
     * One flat group whose leaves read "Leaf 0" through "Leaf count-1".
     */
    private static ClientGroupTooltip leaves(int count) {
        List<ClientTooltipComponent> leaves = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            leaves.add(text("Leaf " + index));
        }
        return new ClientGroupTooltip(leaves);
    }

    @Test
    void groupedLinesAreRestyled() {
        ItemStack stack = TestGame.stack("emitest:grouped");

        // Both children must show in the styled text, so a group's lines are taken out of it
        // rather than lost.
        List<String> drawn = styledText(stack, new ClientGroupTooltip(List.of(text("Grouped one"), text("Grouped two"))));

        assertTrue(drawn.containsAll(List.of("Grouped one", "Grouped two")), drawn.toString());
    }

    @Test
    void unknownComponentsStayNativeOnlyWhenPreserved() {
        ItemStack stack = TestGame.stack("emitest:unknown");
        // A component type the bridge has no case for. It is 10 by 10 and draws nothing.
        ClientTooltipComponent unknown = new ClientTooltipComponent() {
            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public int getWidth(Font font) {
                return 10;
            }

            @Override
            public void render(Font font, int x, int y, GuiGraphics graphics) {
            }
        };

        preserveUnknown(true);
        // With preservation on, the draw is not styled and the game's tooltip is drawn exactly
        // once.
        GuiGraphics kept = draw(emiList(stack, unknown));
        // Turned off again before the styled check. The same unknown component then no longer
        // blocks styling, and the line after it still appears.
        preserveUnknown(false);

        assertFalse(TestGame.styled(kept));
        assertEquals(1, kept.nativeTooltips());
        assertTrue(styledText(stack, unknown, text("After unknown")).contains("After unknown"));
    }

    @Test
    void aCaptureOlderThan250MsIsNotReused() throws InterruptedException {
        // The capture happens here. The counter is cleared afterwards, so only builds made during
        // the draw are counted.
        List<ClientTooltipComponent> components = emiList(STALE);
        STALE_TOOLTIP_EVENTS.set(0);
        // 300 ms is past the 250 ms limit, so the draw may not reuse the capture.
        Thread.sleep(300);

        assertTrue(TestGame.styled(draw(components)));
        // The item's lines were built again for the draw.
        assertEquals(1, STALE_TOOLTIP_EVENTS.get());
    }

    @Test
    void groupsTooDeepCyclicOrOverTheLeafCapDropTheirLinesOrStayNative() {
        ItemStack stack = TestGame.stack("emitest:nested");
        // The child list is mutable, so the group can be added to its own children after it is
        // built, which makes it contain itself.
        List<ClientTooltipComponent> loopChildren = new ArrayList<>(List.of(text("Looped")));
        ClientGroupTooltip loop = new ClientGroupTooltip(loopChildren);
        loopChildren.add(loop);

        // Eight enclosing groups is the deepest level at which the leaf still shows. At nine, that
        // line is dropped while the draw stays styled.
        assertTrue(styledText(stack, nested(8, text("Depth 8"))).contains("Depth 8"));
        assertFalse(styledText(stack, nested(9, text("Depth 9"))).contains("Depth 9"));
        // The cycle does not stop the styled draw, and its text line is dropped.
        assertFalse(styledText(stack, loop).contains("Looped"));
        // With EMI's wrapper, 255 grouped leaves make 256.
        assertTrue(styledText(stack, leaves(255)).contains("Leaf 254"));
        // 256 grouped leaves plus the wrapper make 257, one past the cap. Even the first leaf is
        // dropped, not just the overflow.
        assertFalse(styledText(stack, leaves(256)).contains("Leaf 0"));
        preserveUnknown(true);
        // With preservation on, a group that is too deep is handled like unknown data, and the
        // whole tooltip stays native.
        assertEquals(1, draw(emiList(stack, nested(9, text("Depth 9")))).nativeTooltips());
    }
}
