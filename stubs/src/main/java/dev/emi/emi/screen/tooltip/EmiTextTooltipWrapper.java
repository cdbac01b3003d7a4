// Stand-in for EMI's first tooltip line, which carries the hovered ingredient.
package dev.emi.emi.screen.tooltip;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.util.FormattedCharSequence;

public class EmiTextTooltipWrapper extends ClientTextTooltip {
    public final EmiStack stack;

    public EmiTextTooltipWrapper(EmiStack stack, FormattedCharSequence text) {
        super(text);
        this.stack = stack;
    }
}
