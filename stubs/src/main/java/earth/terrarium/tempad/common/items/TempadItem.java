// Stand-in for Tempad's device item: its chronons as a tooltip image.
package earth.terrarium.tempad.common.items;

import earth.terrarium.tempad.api.tva_device.ChrononHandler;
import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;
import earth.terrarium.tempad.client.tooltip.ChrononData;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TempadItem extends Item {
    public TempadItem(Properties properties) {
        super(properties);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        ChrononHandler chronons = ChrononHandlerKt.getChronons(stack);
        return chronons == null
                ? Optional.empty()
                : Optional.of(new ChrononData(chronons.getPower(), chronons.getMaxPower()));
    }
}
