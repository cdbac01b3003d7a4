// Stand-in for Minecraft's Screen, and the game's building of an item's tooltip lines.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class Screen {
    private final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** The name, flat attribute modifiers unless hidden, then the lines ItemTooltipEvent's listeners add. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (modifiers.showInTooltip()) {
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                double amount = entry.modifier().amount();
                // Only flat ADD_VALUE modifiers are listed here, whereas Minecraft also lists the
                // multiplied operations as percentages and adds lines such as enchantments and
                // lore.
                if (entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE && amount != 0) {
                    lines.add(Component.translatable("attribute.modifier." + (amount > 0 ? "plus" : "take") + ".0",
                            ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(Math.abs(amount)),
                            Component.translatable(entry.attribute().value().descriptionId())).withStyle(ChatFormatting.BLUE));
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }
}
