// Stand-in for EMI's NeoForge platform layer: an item's tooltip lines as the game builds them.
package dev.emi.emi.platform.neoforge;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class EmiAgnosNeoForge {
    public List<Component> getItemTooltipAgnos(ItemStack stack) {
        return Screen.getTooltipFromItem(Minecraft.getInstance(), stack);
    }
}
