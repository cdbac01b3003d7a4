/*
 * Tests the armour hint added to the styled model. armour registers an item whose
 * ATTRIBUTE_MODIFIERS component holds the given entries and whose shown flag is set as requested.
 * entry builds each modifier. After each hover, TooltipRenderer.lastRender().model().hint() gives
 * the hint. It is read as text when armour or toughness adds up, and it is null when the flat sum
 * cancels, only multipliers apply, or the component is hidden.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemAttributeModifiers.Entry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: the armour and toughness hint on the styled tooltip. */
class EquipmentTooltipTest {
    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void styledTooltipGetsArmorAndToughnessHint() {
        // Flat additions of 3 armour and 2.5 toughness. The armour prints as "3" without a
        // decimal, toughness keeps ".5", and three spaces separate the two parts.
        GuiGraphics graphics = TestGame.hover(armour("equiptest:plate", true,
                entry(Attributes.ARMOR, 3.0, Operation.ADD_VALUE),
                entry(Attributes.ARMOR_TOUGHNESS, 2.5, Operation.ADD_VALUE)));

        assertTrue(TestGame.styled(graphics));
        assertEquals("3 Armor   2.5 Toughness", TooltipRenderer.lastRender().model().hint().getString());
        // The hint is both stored in the model and drawn, so drawnText holds the same string.
        assertTrue(graphics.drawnText().contains("3 Armor   2.5 Toughness"), graphics.drawnText().toString());
    }

    /** 0.1 + 0.2 - 0.3 is 5.6E-17 in doubles, not 0. */
    @Test
    void cancellingSumsMultipliersAndHiddenAttributesGiveNoHint() {
        // The three flat armour entries add up to next to nothing, so the hint must treat that sum
        // as zero. Both toughness entries are multipliers, one on the base and one on the total,
        // and neither produces a hint.
        TestGame.hover(armour("equiptest:cancelled", true,
                entry(Attributes.ARMOR, 0.1, Operation.ADD_VALUE),
                entry(Attributes.ARMOR, 0.2, Operation.ADD_VALUE),
                entry(Attributes.ARMOR, -0.3, Operation.ADD_VALUE),
                entry(Attributes.ARMOR_TOUGHNESS, 0.5, Operation.ADD_MULTIPLIED_BASE),
                entry(Attributes.ARMOR_TOUGHNESS, 0.5, Operation.ADD_MULTIPLIED_TOTAL)));
        assertNull(TooltipRenderer.lastRender().model().hint());

        // A plain 4 armour that would give a hint, but the component's shown flag is false.
        TestGame.hover(armour("equiptest:hidden", false, entry(Attributes.ARMOR, 4.0, Operation.ADD_VALUE)));
        assertNull(TooltipRenderer.lastRender().model().hint());
    }

    private static Entry entry(Holder<Attribute> attribute, double amount, Operation operation) {
        // Every entry uses the same modifier id, equiptest:bonus. Only the attribute, amount and
        // operation differ between them.
        return new Entry(attribute, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("equiptest", "bonus"),
                amount, operation));
    }

    private static ItemStack armour(String id, boolean shown, Entry... entries) {
        // Each call registers a new item under id, with the modifiers set as a default component,
        // so every new ItemStack of it carries them.
        return new ItemStack(TestGame.item(id, new Item.Properties().component(DataComponents.ATTRIBUTE_MODIFIERS,
                new ItemAttributeModifiers(List.of(entries), shown))));
    }
}
