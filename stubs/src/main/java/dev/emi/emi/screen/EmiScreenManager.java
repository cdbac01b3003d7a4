// Stand-in for EMI's item list hover: the item's lines with EMI's wrapper first, its tooltip
// image, and EMI's own line naming the mod last, drawn as a native tooltip.
package dev.emi.emi.screen;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.platform.neoforge.EmiAgnosNeoForge;
import dev.emi.emi.screen.tooltip.EmiTextTooltipWrapper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class EmiScreenManager {
    private static final EmiAgnosNeoForge AGNOS = new EmiAgnosNeoForge();

    private EmiScreenManager() {}

    public static void renderItemListHover(GuiGraphics graphics, ItemStack stack, int mouseX, int mouseY) {
        List<Component> lines = AGNOS.getItemTooltipAgnos(stack);
        List<ClientTooltipComponent> components = new ArrayList<>();
        components.add(new EmiTextTooltipWrapper(EmiStack.of(stack), lines.getFirst().getVisualOrderText()));
        for (Component line : lines.subList(1, lines.size())) {
            components.add(new ClientTextTooltip(line.getVisualOrderText()));
        }
        stack.getTooltipImage().ifPresent(data -> components.add(ClientTooltipComponent.create(data)));
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        // Capitalises only the first letter of the item id's namespace, so hazennstuff gives
        // Hazennstuff, while EMI itself shows the mod's display name.
        String modName = Character.toUpperCase(namespace.charAt(0)) + namespace.substring(1);
        components.add(new ClientTextTooltip(Component.literal(modName).withStyle(ChatFormatting.BLUE).getVisualOrderText()));
        graphics.renderTooltipInternal(Minecraft.getInstance().font, components, mouseX, mouseY, ClientTooltipPositioner.DEFAULT);
    }
}
