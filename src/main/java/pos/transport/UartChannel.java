/*
 * Serial-port transport for GenericChannel. open() opens the device at devicePath once, write()
 * sends a whole command and records whether it went out, and read() then polls the input stream,
 * appending bytes to a 2048-byte buffer until they form a complete frame. Bytes are parsed as DP
 * frames when isUpdate() is true and as M frames otherwise; a malformed frame raises the quit
 * flag, which ends the polling with an empty array. read() only polls after a successful write(),
 * close() stops polling and closes the streams and port, and release() also writes disable values
 * to sysfs power files.
 */
package pos.transport;

import android_serialport_api.SerialPort;

import com.dspread.xpos.ByteUtils;
import com.dspread.xpos.GenericChannel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UartChannel extends GenericChannel {

    /**
     * Created on the first call and shared afterwards.
     */
    public static UartChannel getInstance() {

        if (instance == null) {
            instance = new UartChannel();
        }

        return instance;
    }

    private static UartChannel instance;

    private SerialPort serialPort = null;

    private InputStream inputStream = null;

    private OutputStream outputStream = null;

    private boolean opened = false;

    private String devicePath = "/dev/ttyMT3";

    private static int portType = 3; // 3 时打开 devicePath 指定的串口

    /**
     * Refilled from offset 0 on every read(); incoming bytes are appended after readLength.
     */
    private byte[] readBuffer = new byte[1024 * 2];
    private int readLength = 0;
    private boolean readStopped = true;//为 true 时停止读取循环

    private int lastReadLength = 0;//上次读取的长度

    /**
     * True only after the last write() flushed without an IOException; read() returns an empty
     * array while it is false.
     */
    private boolean writable = false;

    private UartChannel() {
        super();
    }

    @Override
    protected String getAddress() {
        return devicePath;
    }

    @Override
    protected boolean isConnected() {
        // Always reports false, whatever the port state.
        return false;
    }

    @Override
    protected void setAddress(String nativeAddress) {
        devicePath = nativeAddress;
    }

    @Override
    public boolean open() {
        // A second open() returns true without reopening. The 200 ms pause follows every attempt,
        // failed or not.
        if (opened) {
            return opened;
        }
        opened = openUartPort();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return opened;
    }

    @Override
    public void close() {
        // Flags are cleared first so a polling read() ends at its next check. The output stream,
        // input stream and port are then closed in that order, and an IOException from a stream
        // leaves that stream reference set.
        opened = false;
        setNeedQuit(true);
        readStopped = true;
        if (serialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                }
            }
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public void write(byte[] data) {
        // Both flags are cleared before writing, so a write that throws IOException leaves read()
        // returning an empty array at once.
        writable = false;
        setWriteSuccess(false);
        OutputStream os = outputStream;
        try {
            os.write(data);
            os.flush();
            PosLog.logInfo("WRITE: " + ByteUtils.toHexString(data));
            writable = true;
            setWriteSuccess(true);
        } catch (IOException e) {
            PosLog.logDebug("write IOException");
        }
    }

    @Override
    public byte[] read() {
        byte[] frame = new byte[0];
        if (!writable) {
            PosLog.logDebug("[VPosUart_K7] write error");
            return frame;
        }

        try {
            frame = readUntilComplete(inputStream);
        } catch (Exception e) {
            // 读取异常时返回空数组
        }
        return frame;
    }

    /**
     * 循环读取串口数据，直到组成完整帧或需要退出
     */
    private byte[] readUntilComplete(InputStream dataStream) throws IOException {
        // Starts a new frame: length back to 0, quit flag cleared and byte 0 zeroed, so an old
        // header is not parsed. Each pass reads at most 1024 available bytes, appends them and
        // reparses the whole buffer. It stops on a non-empty frame or a raised quit flag, and
        // otherwise sleeps 10 ms and polls again; readStopped is set to true only by close().
        readLength = 0;
        setNeedQuit(false);
        byte[] frame = new byte[0];

        readStopped = false;
        lastReadLength = 0;
        readBuffer[0] = 0;
        while (!readStopped) {
            int available = 0;
            if ((available = dataStream.available()) != 0) {
                int readed = 0;
                byte[] buffer_full = new byte[1024];
                readed = dataStream.read(buffer_full, 0, 1024);

                System.arraycopy(buffer_full, 0, this.readBuffer, this.readLength, readed);
                this.readLength += readed;
                PosLog.logDebug("len = " + available + ", read_buf_len = " + this.readLength + ", isUpdate() = " + isUpdate());

                // isUpdate() from GenericChannel chooses the DP frame format over the M format.
                if (isUpdate()) {
                    frame = readDpFrame();
                } else {
                    frame = readUartFrame();
                }

                if (isNeedQuit()) {
                    break;
                }

                if (frame != null && frame.length > 0) {
                    break;
                }
            }

            if (isNeedQuit()) {
                // 退出
                break;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    /**
     * A raised quit flag turns any result into an empty array; otherwise an empty result means the
     * M frame is still incomplete.
     */
    private byte[] readUartFrame() {
        byte[] array = readMFrame();
        if (isNeedQuit()) {
            PosLog.logDebug("[VPosUart] read need exit");
            return new byte[0];
        }
        if (array.length > 0) {

            PosLog.logInfo("READ: " + ByteUtils.toHexString(array));
        } else {
            PosLog.logInfo("[VPosUart] UART read frame failed");
        }
        return array;
    }

    /**
     * A DP frame has 'D' and 'P' in bytes 0 and 1, a length field in bytes 4 and 5 read by
     * ByteUtils.bytesToInt, and a total size of that length plus 12. Until 6 bytes have arrived
     * the length stays 0, and no frame is returned.
     */
    private byte[] readDpFrame() {
        byte[] array = new byte[0];
        try {
            int len = this.readLength;
            int count = 0;
            byte[] data = new byte[2];
            if (len >= 6) {
                if (readBuffer[0] != (byte) 'D') {
                    PosLog.logDebug("head[0] != 'D'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                if (readBuffer[1] != (byte) 'P') {
                    PosLog.logDebug("head[1] != 'P'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                int index = 4; // 长度字段位于第 4、5 字节
                for (int i = 0; i < 2; i++) {
                    if (isNeedQuit() == true) {
                        PosLog.logDebug("超时超时超时超时超时66");
                        setNeedQuit(true);
                        return new byte[0];
                    }
                    data[i] = readBuffer[index++];
                }

                count = ByteUtils.bytesToInt(data);
            }

            // With a length of 3 the frame completes at 15 bytes; any other buffer size returns an
            // empty array without raising the quit flag, so polling goes on.
            if (len >= 13 || count == 0) {
                int increment = 12;

                if (len == (count + increment)) {
                    array = new byte[len];
                    System.arraycopy(readBuffer, 0, array, 0, len);
                    PosLog.logDebug("Read: " + ByteUtils.toHexString(array));
                    int i = 0;
                    byte hash = 0;
                    increment = array.length;
                    // Byte 11 must equal the XOR of every other byte, for the 15-byte example
                    // bytes 0 to 10 and 12 to 14; a mismatch raises the quit flag and returns an
                    // empty array.
                    while (increment > i) {
                        if (i != 11)
                            hash ^= array[i];
                        i++;
                    }
                    PosLog.logDebug("crc: " + hash + ", check: " + array[11]);
                    if (hash != array[11]) {
                        PosLog.logDebug("-------crc error------------- " + hash);
                        setNeedQuit(true);
                        return new byte[0];
                    }
                    return array;
                }
            }
        } catch (Exception e) {
            PosLog.logError("Read:" + e.toString());
            array = new byte[0];
            setNeedQuit(true);
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 读取单独的 M 包
     */
    private byte[] readMFrame() {
        // Needs at least 4 bytes: byte 0 must be 'M', and the frame is the length in bytes 1 and 2
        // plus 4. With 0x00 and 0x05 there the frame is 9 bytes, so 8 bytes keep polling, 9 return
        // the frame and 10 raise the quit flag. A wrong first byte also raises it.
        byte[] array = new byte[0];

        try {
            int len;
            byte[] temp = null;
            len = this.readLength;
            if (len > 0 && len != lastReadLength) {
                temp = new byte[len];
                System.arraycopy(readBuffer, 0, temp, 0, len);
            }
            lastReadLength = len;

            int low = 0;
            int high = 0;
            if (len > 3) {
                if (readBuffer[0] != (byte) 'M') {
                    setNeedQuit(true);
                    return new byte[0];
                }

                high = readBuffer[1] * 256;
                low = readBuffer[2];
                if (low < 0)
                    low += 256;
                int packet_size = high + low + 4;
                if (packet_size == len) {
                    array = new byte[len];
                    System.arraycopy(readBuffer, 0, array, 0, len);
                    return array;
                } else if (packet_size < len) {
                    setNeedQuit(true);
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            array = new byte[0];
            e.printStackTrace();
            setNeedQuit(true);
        }

        return array;
    }

    /**
     * portType is private and set only at its declaration, so case 3 is taken: the device at
     * getAddress(), at 115200 baud. The result is true once both streams were obtained, and false
     * after a SecurityException or IOException.
     */
    private boolean openUartPort() {
        try {
            switch (portType) {
                case 0:
                    serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial2"), 115200, 0x00);
                    break;
                case 1:
                    break;
                case 2:
                    serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial1"), 115200, 0x00);
                    break;
                case 3:
                    serialPort = new SerialPort(false, "/system/bin/su", new File(getAddress()), 115200, 0x00);
                    break;
                default:
                    serialPort = new SerialPort(true, "/system/bin/su", new File("/dev/ttyS2"), 115200, 0x00);
                    break;
            }
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            return true;
        } catch (SecurityException ex) {
            PosLog.logDebug("UART SerialPort SecurityException");
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
            PosLog.logDebug("UART SerialPort IOException");
        }
        return false;
    }

    /**
     * Writes "disable" into a sysfs file chosen by portType; a write error is printed, and the
     * result is always 0.
     */
    private int disableVbusPower() {
        String file;
        if (portType == 1 || portType == 0) {
            file = "/sys/power/vbus_acc";
        } else {
            file = "/sys/power/pos";
        }

        try {
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write("disable");
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void disableUartSwitch() {

        try {
            FileWriter fileWriter = new FileWriter("/sys/power/uart-switch");
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write("DISABLE");
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void powerOffUart() {
        disableVbusPower();
        if (portType == 3) {
            disableUartSwitch(); //关闭uart切换电源
        }
    }

    @Override
    protected void release() {
        // Closing first ends any read loop before the power files are written.
        close();
        powerOffUart();
    }

}
