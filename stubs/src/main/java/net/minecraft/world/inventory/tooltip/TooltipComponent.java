// Stand-in for Minecraft's TooltipComponent: the data behind an item's tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
