// Stand-in for bluetooth.BtManager, the Bluetooth (SPP) link library that
// pos.transport.BluetoothChannel drives: connect to a device by address, write bytes to it, hear
// back through Listener (link events) and Callback (bytes read). Written from that caller. There
// is no radio here: the host (a test, the start) puts a device in range with attach(address,
// fromDevice, toDevice), the two streams of its socket; connect() then links to it on a
// background thread, which reports onConnectStart, onConnected and onReady (or onConnectFailed
// when no device has that address) and hands every chunk the device sends to onDataRead.
// detach(address) takes the device out of range, which drops a live link (onDisconnected).
package bluetooth;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BtManager {

    public interface Listener {
        void onDisconnected(BtDevice device, String error);

        void onConnectStart(BtDevice device);

        void onConnected(BtDevice device);

        void onWriteFailed(BtDevice device, String error);

        void onConnectFailed(BtDevice device, String error);

        void onReady();
    }

    public interface Callback {
        void onDataRead(BtDevice device, byte[] data, int bytes);
    }

    private static final Map<String, InputStream> inRangeIn = new ConcurrentHashMap<>();
    private static final Map<String, OutputStream> inRangeOut = new ConcurrentHashMap<>();

    /**
     * Puts a device in range at address: a link to it reads fromDevice (what the device sends)
     * and writes to toDevice (what the device receives).
     */
    public static void attach(String address, InputStream fromDevice, OutputStream toDevice) {
        inRangeIn.put(address.toUpperCase(), fromDevice);
        inRangeOut.put(address.toUpperCase(), toDevice);
    }

    /** Takes the device at address out of range; a live link to it is lost. */
    public static void detach(String address) {
        inRangeIn.remove(address.toUpperCase());
        inRangeOut.remove(address.toUpperCase());
    }

    /** One live link: the device's streams and the thread reading them. */
    private static final class Link {
        final BtDevice device;
        final InputStream in;
        final OutputStream out;
        volatile boolean open = true;

        Link(BtDevice device, InputStream in, OutputStream out) {
            this.device = device;
            this.in = in;
            this.out = out;
        }
    }

    private final Context context;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    public BtManager(Context context) {
        this.context = context;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts linking to the device and returns true; the outcome comes through the listeners.
     * Returns false at once for a missing or malformed address.
     */
    public boolean connect(final BtDevice device) {
        if (device == null || device.getAddress() == null
                || !device.getAddress().matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}")) {
            return false;
        }
        Thread t = new Thread(() -> runLink(device), "BtManager-" + device.getAddress());
        t.setDaemon(true);
        t.start();
        return true;
    }

    private void runLink(BtDevice device) {
        for (Listener l : listeners) {
            l.onConnectStart(device);
        }
        String key = device.getAddress().toUpperCase();
        InputStream in = inRangeIn.get(key);
        OutputStream out = inRangeOut.get(key);
        if (in == null || out == null) {
            for (Listener l : listeners) {
                l.onConnectFailed(device, "device " + device.getAddress() + " not found");
            }
            return;
        }
        Link link = new Link(device, in, out);
        Link old = links.put(key, link);
        if (old != null) {
            old.open = false;
        }
        device.setConnected(true);
        for (Listener l : listeners) {
            l.onConnected(device);
        }
        for (Listener l : listeners) {
            l.onReady();
        }
        String error = null;
        byte[] buf = new byte[1024];
        try {
            while (link.open) {
                if (inRangeIn.get(key) != in) {
                    error = "connection lost";
                    break;
                }
                int available = in.available();
                if (available <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                int n = in.read(buf, 0, Math.min(available, buf.length));
                if (n < 0) {
                    error = "connection lost";
                    break;
                }
                byte[] chunk = new byte[n];
                System.arraycopy(buf, 0, chunk, 0, n);
                for (Callback c : callbacks) {
                    c.onDataRead(device, chunk, n);
                }
            }
        } catch (IOException e) {
            error = "read failed: " + e.getMessage();
        } catch (InterruptedException e) {
            error = "interrupted";
        }
        if (error != null && links.remove(key, link)) {
            link.open = false;
            device.setConnected(false);
            for (Listener l : listeners) {
                l.onDisconnected(device, error);
            }
        }
    }

    /** Sends length bytes of data to a linked device; a failure is reported as onWriteFailed. */
    public void write(BtDevice device, byte[] data, int length) {
        Link link = device == null || device.getAddress() == null ? null : links.get(device.getAddress().toUpperCase());
        if (link == null || !link.open) {
            for (Listener l : listeners) {
                l.onWriteFailed(device, "not connected");
            }
            return;
        }
        try {
            link.out.write(data, 0, length);
            link.out.flush();
        } catch (IOException e) {
            for (Listener l : listeners) {
                l.onWriteFailed(device, e.getMessage());
            }
        }
    }

    /** Drops the link to the device, if any, and reports onDisconnected. */
    public void disconnect(BtDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        Link link = links.remove(device.getAddress().toUpperCase());
        device.setConnected(false);
        if (link != null) {
            link.open = false;
            link.device.setConnected(false);
            for (Listener l : listeners) {
                l.onDisconnected(device, "disconnected");
            }
        }
    }

    /** Drops every link and forgets the listeners and callbacks. */
    public void destroy() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
        listeners.clear();
        callbacks.clear();
    }
}
