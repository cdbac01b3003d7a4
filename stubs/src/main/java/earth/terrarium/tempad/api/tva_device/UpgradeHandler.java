// Stand-in for Tempad's upgrade capability on a device.
package earth.terrarium.tempad.api.tva_device;

import java.util.List;

public record UpgradeHandler(List<Object> installed) {
    public List<Object> getInstalledUpgrades() {
        return installed;
    }
}
