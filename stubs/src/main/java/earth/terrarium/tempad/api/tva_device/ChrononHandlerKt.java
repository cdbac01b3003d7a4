// Stand-in for Tempad's chronon capability lookup; the capability is kept as a stack component.
package earth.terrarium.tempad.api.tva_device;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class ChrononHandlerKt {
    public static final DataComponentType<ChrononHandler> CHRONONS = DataComponentType.register("tempad", "chronons");

    private ChrononHandlerKt() {}

    public static ChrononHandler getChronons(ItemStack stack) {
        return stack.get(CHRONONS);
    }
}
