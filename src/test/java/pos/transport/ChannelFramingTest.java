/*
 * Each test wires a scripted ReaderDevice to a fake serial port or Bluetooth address, opens the
 * singleton channel on it and writes one request. It then compares what the device received with
 * the request, and the frame read back with the expected reply. The reader helper turns hex chunks
 * into the byte arrays the device answers with, so a reply split across chunks tests reassembly.
 */
package pos.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android_serialport_api.SerialPort;
import bluetooth.BtManager;
import com.dspread.xpos.ByteUtils;
import codec.ChipCodec;

import org.junit.After;
import org.junit.Test;

/**
 * The UART and Bluetooth channels write a message to a reader and read its reply as one whole 'M'
 * frame ('M', a 16-bit length, the payload and one more byte), however the reply's bytes arrive.
 * Both channels are singletons, so each test releases what it opened and unplugs its reader.
 */
public class ChannelFramingTest {

    private static final String PORT = "/dev/ttyChannelFramingTest";
    private static final String ADDRESS = "00:11:22:33:44:AA";

    /**
     * Runs after every test, even a failing one, so the next test starts with closed singletons
     * and nothing attached at the port or address.
     */
    @After
    public void unplug() {
        UartChannel.getInstance().close();
        SerialPort.detach(PORT);
        BluetoothChannel.getInstance().release();
        BtManager.detach(ADDRESS);
    }

    private static ReaderDevice reader(String... chunks) {
        byte[][] bytes = new byte[chunks.length][];
        for (int i = 0; i < chunks.length; i++) {
            bytes[i] = ChipCodec.hexToBytes(chunks[i]);
        }
        return new ReaderDevice(bytes);
    }

    private static byte[] uartExchange(ReaderDevice reader, String message) {
        SerialPort.attach(PORT, reader.fromDevice, reader.toDevice);
        UartChannel uart = UartChannel.getInstance();
        uart.setAddress(PORT);
        assertTrue(uart.open());
        uart.write(ChipCodec.hexToBytes(message));
        return uart.read();
    }

    @Test
    public void uartReadsTheReadersReplyWholeAcrossChunks() {
        // The reply is 4D, length 0003, payload 240000 and trailing 6A, seven bytes in all split
        // over three chunks.
        ReaderDevice reader = reader("4D00", "03240000", "6A");
        byte[] frame = uartExchange(reader, "4D0001A0EC");
        assertEquals("4D0001A0EC", ByteUtils.toHexString(reader.received.toByteArray()));
        assertEquals("4D00032400006A", ByteUtils.toHexString(frame));
    }

    @Test
    public void uartGivesNoFrameForAWrongHeaderOrMoreBytesThanTheLengthSays() {
        // The first reply starts with 5A instead of 4D, and the second gives length 1 but carries
        // three payload bytes; both yield an empty array.
        assertArrayEquals(new byte[0], uartExchange(reader("5A0003240000", "6A"), "4D0001A0EC"));
        // Closing between the two exchanges lets the second one open the port again with the new
        // reader.
        UartChannel.getInstance().close();
        assertArrayEquals(new byte[0], uartExchange(reader("4D0001240000"), "4D0001A0EC"));
    }

    @Test
    public void bluetoothReadsTheReadersReplyWholeAcrossChunks() {
        ReaderDevice reader = reader("4D", "0005240011", "22337F");
        BtManager.attach(ADDRESS, reader.fromDevice, reader.toDevice);
        BluetoothChannel bluetooth = BluetoothChannel.getInstance();
        bluetooth.setAddress(ADDRESS);
        bluetooth.init(null);
        assertTrue(bluetooth.open());
        bluetooth.write(ChipCodec.hexToBytes("4D0001A0EC"));
        assertEquals("4D000524001122337F", ByteUtils.toHexString(bluetooth.read()));
        assertEquals("4D0001A0EC", ByteUtils.toHexString(reader.received.toByteArray()));
    }
}
