/*
 * The far end of a serial or Bluetooth line for the examples and the channel tests: a card reader
 * that answers each message written to it with the reply it was given, sent in the given chunks a
 * little apart, as a reader's bytes arrive over a slow link. Plug it in with
 * SerialPort.attach(path, device.fromDevice, device.toDevice) or BtManager.attach(address, …).
 */
package pos.transport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ReaderDevice {

    /** Every byte the device received. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private final byte[][] replyChunks;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int taken;

    public ReaderDevice(byte[]... replyChunks) {
        this.replyChunks = replyChunks;
    }

    /** What the device sends: the bytes of its replies, once sent. */
    public final InputStream fromDevice = new InputStream() {
        @Override
        public int available() {
            synchronized (pending) {
                return pending.size() - taken;
            }
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            synchronized (pending) {
                while (pending.size() == taken) {
                    try {
                        pending.wait();
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                int n = Math.min(len, pending.size() - taken);
                System.arraycopy(pending.toByteArray(), taken, b, off, n);
                taken += n;
                return n;
            }
        }
    };

    /** What the device receives: each write is one message, which the reply answers. */
    public final OutputStream toDevice = new OutputStream() {
        @Override
        public void write(int b) {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (received) {
                received.write(b, off, len);
            }
            Thread reply = new Thread(ReaderDevice.this::sendReply, "ReaderDevice");
            reply.setDaemon(true);
            reply.start();
        }
    };

    private void sendReply() {
        for (byte[] chunk : replyChunks) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (pending) {
                pending.write(chunk, 0, chunk.length);
                pending.notifyAll();
            }
        }
    }
}
