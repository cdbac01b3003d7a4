// Stand-in for EMI's EmiStack: the ingredient EMI's item list shows.
package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;

public final class EmiStack {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.copy());
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
