// Stand-in for Tempad's upgrade capability lookup and its installed-upgrades component; the
// capability is kept as a stack component of its own.
package earth.terrarium.tempad.api.tva_device;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class UpgradeHandlerKt {
    public static final DataComponentType<InstalledUpgrades> INSTALLED_UPGRADES =
            DataComponentType.register("tempad", "installed_upgrades");
    public static final DataComponentType<UpgradeHandler> UPGRADES = DataComponentType.register("tempad", "upgrades");

    private UpgradeHandlerKt() {}

    public static UpgradeHandler getUpgrades(ItemStack stack) {
        return stack.get(UPGRADES);
    }
}
