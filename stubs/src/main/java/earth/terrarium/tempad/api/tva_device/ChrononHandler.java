// Stand-in for Tempad's chronon capability on a device.
package earth.terrarium.tempad.api.tva_device;

public final class ChrononHandler {
    private final int power;
    private final int maxPower;

    public ChrononHandler(int power, int maxPower) {
        this.power = power;
        this.maxPower = maxPower;
    }

    public int getPower() {
        return power;
    }

    public int getMaxPower() {
        return maxPower;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChrononHandler that && power == that.power && maxPower == that.maxPower;
    }

    @Override
    public int hashCode() {
        return 31 * power + maxPower;
    }
}
