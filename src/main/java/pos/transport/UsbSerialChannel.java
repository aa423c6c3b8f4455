/*
 * USB serial transport for GenericChannel, using the same write-then-poll flow as UartChannel.
 * open() opens devicePath, by default /dev/ttyACM0, once, write() sends and records success, and
 * read() polls the input stream until a DP frame (when isUpdate() is true) or an M frame is
 * complete, or the quit flag is set. A malformed frame raises that flag, so read() returns an
 * empty array; close() raises it too and releases the streams and port, and release() only closes.
 */
package pos.transport;

import android_serialport_api.SerialPort;

import com.dspread.xpos.ByteUtils;
import com.dspread.xpos.GenericChannel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UsbSerialChannel extends GenericChannel {

    public static UsbSerialChannel getInstance() {

        if (instance == null) {
            instance = new UsbSerialChannel();
        }

        return instance;
    }

    private static UsbSerialChannel instance;

    /**
     * The port and its streams are public and replaced by open() and close(), so references taken
     * from outside go stale after close().
     */
    public SerialPort serialPort = null;

    public InputStream inputStream = null;

    public OutputStream outputStream = null;

    private boolean opened = false;

    private String devicePath;

    private byte[] readBuffer = new byte[1024 * 2];
    private int readLength = 0;

    private boolean readStopped = true;//为 true 时停止读取循环
    private int lastReadLength = 0;//上次读取的长度

    private boolean writable = false;

    private UsbSerialChannel() {
        super();
        devicePath = "/dev/ttyACM0";
    }

    @Override
    protected String getAddress() {
        return devicePath;
    }

    @Override
    protected boolean isConnected() {
        // Always reports true, whatever the port state.
        return true;
    }

    @Override
    protected void setAddress(String nativeAddress) {
        devicePath = nativeAddress;
    }

    @Override
    public boolean open() {
        // A second open() returns true without reopening; there is no pause after opening.
        if (opened) {
            return opened;
        }
        opened = openUsbPort();
        PosLog.logDebug("[VPosUsb] open: " + opened);
        return opened;
    }

    @Override
    public void close() {
        PosLog.logDebug("[VPosUsb] close");
        setNeedQuit(true);
        readStopped = true;
        // Each stream and the port are closed with their exceptions ignored, and every reference
        // is cleared even when closing threw; opened is cleared last, so a later open() reopens
        // the port.
        if (serialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                outputStream = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                inputStream = null;
            }
            try {
                serialPort.close();
            } catch (Exception e) {
            }
            serialPort = null;
        }
        opened = false;
    }

    @Override
    public void write(byte[] data) {
        // Flags are cleared first, so a write that throws IOException makes the next read() return
        // an empty array at once.
        writable = false;
        setWriteSuccess(false);
        try {
            outputStream.write(data);
            outputStream.flush();
            PosLog.logInfo("[VPosUsb] WRITE: " + ByteUtils.toHexString(data));
            writable = true;

            setWriteSuccess(true);
        } catch (IOException e) {
            PosLog.logDebug("write IOException");
        }
    }

    @Override
    public byte[] read() {
        byte[] frame = new byte[0];
        PosLog.logDebug("[VPosUsb] read");
        if (!writable) {
            PosLog.logDebug("[VPosUsb] write error");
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
     * 循环读取 USB 串口数据，直到组成完整帧或需要退出
     */
    private byte[] readUntilComplete(InputStream dataStream) throws IOException {
        // Each call starts a new frame at offset 0 and clears the quit flag. Byte 0 is not zeroed,
        // but parsing only runs after a new chunk has overwritten it. Up to 1024 available bytes
        // are appended per pass and the buffer is reparsed; the loop ends on a non-empty frame or
        // the quit flag, and otherwise sleeps 10 ms.
        readLength = 0;
        setNeedQuit(false);

        byte[] frame = new byte[0];
        readStopped = false;
        lastReadLength = 0;

        while (!readStopped) {
            int available = 0;
            if ((available = dataStream.available()) != 0) {
                int readed = 0;
                byte[] buffer_full = new byte[1024];
                readed = dataStream.read(buffer_full, 0, 1024);

                System.arraycopy(buffer_full, 0, this.readBuffer, this.readLength, readed);
                this.readLength += readed;
                PosLog.logDebug("len = " + available + ", read_buf_len = " + this.readLength + ", isUpdate() = " + isUpdate());
                if (isUpdate()) {
                    frame = readDpFrame();
                } else {
                    frame = readUsbFrame();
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
     * With the quit flag clear, an empty result means the M frame is still incomplete.
     */
    private byte[] readUsbFrame() {
        byte[] array = readMFrame();
        if (isNeedQuit()) {
            PosLog.logDebug("[VPosUsb] read need exit");
            return new byte[0];
        }
        if (array.length > 0) {
            PosLog.logInfo("READ: " + ByteUtils.toHexString(array));
        } else {
            PosLog.logInfo("[VPosUsb] UART read frame failed");
        }
        return array;
    }

    /**
     * A 'D','P' header, a length field in bytes 4 and 5, a total of that length plus 12 bytes, and
     * byte 11 as the XOR of all other bytes; a length of 3 completes at 15 bytes.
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
                int i = 0;
                int index = 4; // 长度字段位于第 4、5 字节
                for (i = 0; i < 2; i++) {
                    if (isNeedQuit() == true) {
                        PosLog.logDebug("超时超时超时超时超时66");
                        return new byte[0];
                    }
                    data[i] = readBuffer[index++];
                }

                count = ByteUtils.bytesToInt(data);
            }

            // Any other buffer size returns an empty array without raising the quit flag, so
            // polling goes on.
            if (len >= 13 || count == 0) {
                int increment = 12;

                if (len == (count + increment)) {
                    array = new byte[len];
                    System.arraycopy(readBuffer, 0, array, 0, len);
                    PosLog.logDebug("Read: " + ByteUtils.toHexString(array));
                    int i = 0;
                    byte hash = 0;
                    increment = array.length;
                    while (increment > i) {
                        if (i != 11)
                            hash ^= array[i];
                        i++;
                    }
                    PosLog.logDebug("crc: " + hash + ", check: " + array[11]);
                    // A checksum mismatch raises the quit flag and ends the read with an empty
                    // array.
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
        // An M frame is the length in bytes 1 and 2 plus 4 bytes. With 0x00 and 0x10 there the
        // frame is 20 bytes; more bytes than that, or a first byte other than 'M', raise the quit
        // flag.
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
                if (low < 0) {
                    low += 256;
                }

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
            setNeedQuit(true);
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Opens devicePath at 115200 baud; true only once both streams were obtained, false after a
     * SecurityException or IOException.
     */
    private boolean openUsbPort() {
        try {
            String dev_su = "/system/xbin/su";
            serialPort = new SerialPort(true, dev_su, new File(devicePath), 115200, 0x00);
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

    @Override
    protected void release() {
        // Release only closes the port; no power files are written.
        close();
    }
}
