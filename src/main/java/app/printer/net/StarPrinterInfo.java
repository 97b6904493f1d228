package app.printer.net;

/**
 * A printer a port search found: the port name that opens it (its target), its MAC address and
 * its model name.
 */
public class StarPrinterInfo {
    private final String target;
    private final String macAddress;
    private final String modelName;

    public StarPrinterInfo(String target, String macAddress, String modelName, String usbSerial) {
        this.target = target;
        this.macAddress = macAddress;
        this.modelName = modelName;
    }

    public String getTarget() {
        return target;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelName() {
        return modelName;
    }
}
