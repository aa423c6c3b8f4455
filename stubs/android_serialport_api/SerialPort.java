// Stand-in for android_serialport_api.SerialPort, the JNI serial-port class (here its 5-argument
// variant: use su, su path, device file, baud rate, open flags), used by pos.transport's
// UartChannel, UsbSerialChannel and SerialPortApp. There is no serial hardware and no su here:
// the host (a test, the start) plugs the far end of a line in with attach(path, fromDevice,
// toDevice), and a port opened on that path reads what the device sends and writes to it. Without
// a plugged line the port opens the device file itself, as the native open would: a missing
// device is an IOException, one this process may not read and write a SecurityException. The
// baud rate and flags are not applied.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialPort {

    private static final Map<String, InputStream> lineIn = new ConcurrentHashMap<>();
    private static final Map<String, OutputStream> lineOut = new ConcurrentHashMap<>();

    /**
     * Plugs a device into the serial line at devicePath: the port reads fromDevice (what the
     * device sends) and writes to toDevice (what the device receives). Closing a port leaves the
     * line plugged, so it can be opened again.
     */
    public static void attach(String devicePath, InputStream fromDevice, OutputStream toDevice) {
        String key = new File(devicePath).getAbsolutePath();
        lineIn.put(key, fromDevice);
        lineOut.put(key, toDevice);
    }

    /** Unplugs the device at devicePath; ports opened later use the device file again. */
    public static void detach(String devicePath) {
        String key = new File(devicePath).getAbsolutePath();
        lineIn.remove(key);
        lineOut.remove(key);
    }

    private final InputStream inputStream;
    private final OutputStream outputStream;
    private volatile boolean closed;

    public SerialPort(boolean useSu, String suPath, File device, int baudrate, int flags)
            throws SecurityException, IOException {
        String key = device.getAbsolutePath();
        InputStream in = lineIn.get(key);
        OutputStream out = lineOut.get(key);
        if (in == null || out == null) {
            if (!device.exists()) {
                throw new IOException("cannot open " + key);
            }
            if (!device.canRead() || !device.canWrite()) {
                throw new SecurityException("no read/write access to " + key);
            }
            in = new FileInputStream(device);
            out = new FileOutputStream(device);
        } else {
            // A plugged line outlives the port: closing the port only stops its own streams.
            in = new FilterInputStream(in) {
                @Override
                public int available() throws IOException {
                    checkOpen();
                    return super.available();
                }

                @Override
                public int read() throws IOException {
                    checkOpen();
                    return super.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    checkOpen();
                    return super.read(b, off, len);
                }

                @Override
                public void close() {
                    closed = true;
                }
            };
            out = new FilterOutputStream(out) {
                @Override
                public void write(int b) throws IOException {
                    checkOpen();
                    super.out.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    checkOpen();
                    super.out.write(b, off, len);
                }

                @Override
                public void close() {
                    closed = true;
                }
            };
        }
        inputStream = in;
        outputStream = out;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("serial port closed");
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        closed = true;
        try {
            inputStream.close();
        } catch (IOException e) {
            // already closed
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
