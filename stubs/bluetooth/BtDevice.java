// Stand-in for bluetooth.BtDevice, the remote-device handle of the Bluetooth (SPP) link library
// that pos.transport.BluetoothChannel drives. Written from that caller: a device by its address,
// and whether BtManager holds a live link to it.
package bluetooth;

public class BtDevice {

    private final String address;
    private volatile boolean connected;

    private BtDevice(String address) {
        this.address = address;
    }

    public static BtDevice fromAddress(String address) {
        return new BtDevice(address);
    }

    public String getAddress() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
