// Stand-in for Simply Tooltips' provider API: builds the model for the stacks it supports.
package net.sweenus.simplytooltips.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface TooltipProvider {
    boolean supports(ItemStack stack);

    ModernTooltipModel build(ItemStack stack, List<Component> rawLines, boolean altDown);
}
