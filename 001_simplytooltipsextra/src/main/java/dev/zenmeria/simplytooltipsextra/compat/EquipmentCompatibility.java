/*
 * Adds an armor and armor-toughness summary to the hint line of a tooltip model.
 * buildEquipmentHint sums the flat additive armor and toughness modifiers in the stack's
 * attribute-modifier component and formats each non-zero total. augment appends that summary after
 * any existing hint, separated by three spaces, and rebuilds the model with every other field
 * unchanged. hasEquipmentStats runs the same computation and only checks whether a hint came out.
 */
package dev.zenmeria.simplytooltipsextra.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.sweenus.simplytooltips.api.ModernTooltipModel;

public final class EquipmentCompatibility {
    /**
     * Totals within 1e-7 of zero count as zero, so modifiers that cancel out, such as +2 and -2
     * armor, produce no part.
     */
    private static final double ZERO_EPSILON = 1.0E-7;
    /**
     * Resolved when the class loads; if the attribute holder has no registry key, orElseThrow
     * makes class initialization fail.
     */
    private static final ResourceKey<Attribute> ARMOR_ATTRIBUTE_KEY =
            Attributes.ARMOR.unwrapKey().orElseThrow();
    private static final ResourceKey<Attribute> TOUGHNESS_ATTRIBUTE_KEY =
            Attributes.ARMOR_TOUGHNESS.unwrapKey().orElseThrow();

    private EquipmentCompatibility() {
    }

    public static boolean hasEquipmentStats(ItemStack stack) {
        return buildEquipmentHint(stack) != null;
    }

    /**
     * Returns the same model when there is nothing to add; otherwise it returns a new model whose
     * hint is the old hint, three spaces, then the equipment hint.
     */
    public static ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model) {
        Component equipmentHint = buildEquipmentHint(stack);
        if (equipmentHint == null) {
            return model;
        }

        MutableComponent combinedHint = Component.empty();
        if (model.hint() != null) {
            combinedHint.append(model.hint());
            combinedHint.append(Component.literal("   "));
        }
        combinedHint.append(equipmentHint);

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
                model.themeKey(),
                combinedHint,
                model.affixLines());
    }

    private static Component buildEquipmentHint(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        ItemAttributeModifiers modifiers = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // Items that hide their attribute modifiers get no equipment hint either.
        if (!modifiers.showInTooltip()) {
            return null;
        }

        double armor = 0.0D;
        double toughness = 0.0D;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeModifier modifier = entry.modifier();
            // Only flat ADD_VALUE modifiers are summed, so an entry adding 3 armor plus another
            // multiplying armor by 10% give a total of 3.
            if (modifier.operation() != AttributeModifier.Operation.ADD_VALUE) {
                continue;
            }

            if (entry.attribute().is(ARMOR_ATTRIBUTE_KEY)) {
                armor += modifier.amount();
            } else if (entry.attribute().is(TOUGHNESS_ATTRIBUTE_KEY)) {
                toughness += modifier.amount();
            }
        }

        // Each part uses the vanilla modifier number format and its own translation key, with
        // armor before toughness; the parts are joined by three spaces.
        List<Component> parts = new ArrayList<>(2);
        if (Math.abs(armor) > ZERO_EPSILON) {
            parts.add(Component.translatable(
                    "tooltip.simplytooltipsextra.equipment.armor",
                    ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(armor)));
        }
        if (Math.abs(toughness) > ZERO_EPSILON) {
            parts.add(Component.translatable(
                    "tooltip.simplytooltipsextra.equipment.toughness",
                    ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(toughness)));
        }
        if (parts.isEmpty()) {
            return null;
        }

        MutableComponent result = Component.empty();
        for (int index = 0; index < parts.size(); index++) {
            if (index > 0) {
                result.append(Component.literal("   "));
            }
            result.append(parts.get(index));
        }
        return result;
    }
}
