/*
 * Keeps one process-wide SerialPort: openSerialPort opens it on the first call, and later calls
 * return that same port whatever path or baud rate they pass, until closeSerialPort closes it and
 * clears the reference.
 */
package pos.transport;

import android.app.Application;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

public class SerialPortApp extends Application {

    private static SerialPort serialPort;


    public static SerialPort openSerialPort(String path,int baudRate) throws IOException {
        if (serialPort == null) {
            File device = new File(path);
            serialPort = new SerialPort(true, "/system/bin/su", device, baudRate, 0);
        }
        return serialPort;
    }

    public static void closeSerialPort() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }
}
