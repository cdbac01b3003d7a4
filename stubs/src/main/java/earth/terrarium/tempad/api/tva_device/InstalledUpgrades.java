// Stand-in for Tempad's installed-upgrades item component.
package earth.terrarium.tempad.api.tva_device;

import java.util.List;

public record InstalledUpgrades(List<Object> upgrades) {
    public List<Object> getUpgrades() {
        return upgrades;
    }
}
