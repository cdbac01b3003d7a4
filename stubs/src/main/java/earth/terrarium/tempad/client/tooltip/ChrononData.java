// Stand-in for Tempad's chronon tooltip image data.
package earth.terrarium.tempad.client.tooltip;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class ChrononData implements TooltipComponent {
    static {
        ClientTooltipComponent.FACTORIES.put(ChrononData.class, data -> new ChrononTooltip((ChrononData) data));
    }

    private final int content;
    private final int capacity;

    public ChrononData(int content, int capacity) {
        this.content = content;
        this.capacity = capacity;
    }

    public int getContent() {
        return content;
    }

    public int getCapacity() {
        return capacity;
    }
}
