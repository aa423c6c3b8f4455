/*
 * Bluetooth transport for GenericChannel, built on BtManager. setAddress creates the BtDevice and
 * init registers this object for BtManager events. open() connects and waits for the onConnected
 * or onConnectFailed callback, write() sends bytes and arms a reply, onDataRead() appends incoming
 * bytes to a shared buffer, and read() polls that buffer until it holds one whole 'M' frame. init
 * and setAddress have to run before open(), which dereferences both; write() returns without
 * sending if either is missing. close() only raises the quit flag and clears connected, while
 * release() disconnects the device, detaches the listeners and drops the manager.
 */
package pos.transport;

import android.content.Context;

import bluetooth.BtDevice;
import bluetooth.BtManager;

import com.dspread.xpos.ByteUtils;
import com.dspread.xpos.GenericChannel;

/**
 * Implements both BtManager interfaces so one object receives the connection events and the
 * incoming data that open() and readFrame() wait on.
 */
public class BluetoothChannel extends GenericChannel implements BtManager.Listener, BtManager.Callback {
    private static BluetoothChannel instance;

    /**
     * @return 蓝牙连接通道的单例实例
     */
    public static BluetoothChannel getInstance() {
        // Created on the first call; every later call returns the same object, so its buffer and
        // flags are shared by all callers.
        if (instance == null) {
            instance = new BluetoothChannel();
        }
        return instance;
    }

    private BluetoothChannel() {
    }

    // ============================================================
    //  内部状态
    // ============================================================

    /** 蓝牙地址 */
    private String address = "";

    /** 蓝牙管理器 */
    private BtManager btManager;

    /** 蓝牙设备 */
    private BtDevice connection;

    /** 标记是否正在等待发送的响应 */
    private boolean awaitingReply = false;

    /** 连接状态标志 */
    private static boolean connected;

    /** 锁对象 */
    private Object lock = new Object();

    /** 连接状态枚举 */
    private enum ConnectState {
        /** 初始状态/没有连接 */
        noconnect,
        /** 正在连接 */
        connecting,
        /** 连接失败 */
        fail,
        /** 连接成功*/
        success
    }


    /**
     * Written by the BtManager callbacks and polled by open(); volatile, so each poll sees the
     * latest value.
     */
    private volatile ConnectState connectState = ConnectState.connecting;

    /** 读取缓冲区 */
    private byte[] readBuffer = new byte[10240]; // 1024 * 10
    /** 读取长度 */
    private volatile int readLength = 0;

    // ============================================================
    //  GenericChannel 方法实现
    // ============================================================

    /**
     * 蓝牙地址
     *
     * @return 蓝牙地址
     */
    @Override
    protected String getAddress() {
        return address;
    }

    /**
     * 初始化蓝牙通道
     *
     * @param context 上下文
     * @return 始终返回 true
     */
    @Override
    protected boolean init(Context context) {
        // The manager is created once and kept across init calls, while the listener and callback
        // are added again on every call.
        if (null == btManager) {
            btManager = new BtManager(context);
        }
        btManager.addListener(this);
        btManager.addCallback(this);
        return true;
    }

    /**
     * 打开蓝牙设备
     *
     * @return 是否打开成功
     */
    @Override
    public boolean open() {
        // Clears a quit flag left by an earlier close(), which would otherwise end the connect
        // wait at once.
        setNeedQuit(false);
        PosLog.logInfo("open +++++++++++++++++++++++++++=");
        // An already connected device returns true here without changing the connected flag.
        if (connection.isConnected()) {
            PosLog.logInfo("true+++++++++++++++++++++++++++=");
            return true;
        } else {
            // Resetting the state discards a success or fail left by an earlier attempt, so the
            // wait below only ends on this attempt's callback.
            connectState = ConnectState.connecting;
            boolean isconnect = btManager.connect(connection);
            if (isconnect) {
                // Busy-waits for a connect callback. Each pass sleeps 1 ms and the loop gives up
                // after 30000 passes, so a silent device holds open() for at least about 30
                // seconds, unless close() asks to quit first.
                int index = 0;
                while (true) {
                    if (connectState == ConnectState.success) {
                        connected = true;
                        PosLog.logInfo("success :connectstate+++++++++++++++++++++++++++=");
                        break;
                    } else {
                        if (connectState == ConnectState.fail) {
                            PosLog.logInfo("fail :connectstate+++++++++++++++++++++++++++=");
                            connected = false;
                            break;
                        } else {
                            if (isNeedQuit()) {
                                connected = false;
                                break;
                            }
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (index++ >= 30000) {
                                connected = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                PosLog.logDebug("Please Enable Bluetooth or InValid Bluetooth address");
                connected = false;
            }
        }
        return connected;
    }

    /**
     * 读取数据：带超时检测蓝牙线程
     *
     * @return 读取到的数据帧，读取失败则返回长度为 0 的字节数组
     */
    @Override
    public byte[] read() {
        return readFrame();
    }

    /**
     * 向蓝牙设备写入数据
     *
     * @param data 要写入的数据
     */
    @Override
    public void write(byte[] data) {
        PosLog.logDebug("Write:" + ByteUtils.toHexString(data));
        PosLog.logInfo("VPosBluetooth_4mod: read_buf(Write:" + ByteUtils.toHexString(data));
        // Emptying the buffer before sending means the reply is collected from offset 0, where
        // readFrame looks for its header. awaitingReply is cleared first and set again only when a
        // manager and device exist, so read() after a skipped write returns an empty array instead
        // of polling.
        clearBuffer();
        awaitingReply = false;
        if (null == btManager || null == connection) {
            return;
        }
        awaitingReply = true;
        btManager.write(connection, data, data.length);
    }

    /**
     * 清空读取长度及帧头
     */
    @Override
    protected void clearBuffer() {
        // Only the first four bytes, the header and length that readFrame checks, are zeroed;
        // older bytes past them lie beyond readLength and are overwritten as new data arrives from
        // offset 0.
        readLength = 0;
        for (int i = 0; i < 4; i++) {
            readBuffer[i] = 0;
        }
    }

    /**
     * 关闭通道：请求退出读取并标记为未连接
     */
    @Override
    public void close() {
        // The quit flag makes a readFrame loop in progress return an empty array, and ends a
        // connect wait in open() with false.
        setNeedQuit(true);
        if (connected) {
            synchronized (lock) {
                connected = false;
            }
        }
    }

    /**
     * 释放蓝牙资源
     */
    @Override
    protected void release() {
        // Disconnects first, which pauses about 400 ms, then detaches and destroys the manager;
        // any exception from those calls is ignored. readFrame polls only while btManager is
        // non-null, so once it is cleared a read returns an empty array.
        disconnectBt();
        if (null != btManager) {
            try {
                btManager.removeListener(this);
                btManager.removeCallback(this);
                btManager.destroy();
            } catch (Exception e) {
            }
        }
        btManager = null;
    }

    /**
     * 判断是否连接
     *
     * @return 是否连接
     */
    @Override
    protected boolean isConnected() {
        return connected;
    }

    /**
     * 设置地址
     *
     * @param nativeAddress 地址
     */
    @Override
    protected void setAddress(String nativeAddress) {
        // Only the first address takes effect; later calls are ignored until disconnectBt() sets
        // connection back to null.
        if (null == connection) {
            connection = BtDevice.fromAddress(nativeAddress);
        }
    }

    // ============================================================
    //  BtManager 回调实现
    // ============================================================

    /**
     * 断开连接回调
     *
     * @param device 断开的蓝牙设备
     * @param error  附带信息
     */
    @Override
    public void onDisconnected(BtDevice device, String error) {
        // ignore
    }

    /**
     * 开始连接请求回调
     *
     * @param device 将要连接的蓝牙设备
     */
    @Override
    public void onConnectStart(BtDevice device) {
        // ignore
    }

    /**
     * 连接成功回调
     *
     * @param device 连接蓝牙设备
     */
    @Override
    public void onConnected(BtDevice device) {
        // The wait loop in open() sees this on its next 1 ms pass and sets connected to true;
        // onConnectFailed likewise ends it with false.
        connectState = ConnectState.success;
    }

    /**
     * 写入失败回调
     *
     * @param device 写入失败的蓝牙设备
     * @param data   附带信息
     */
    @Override
    public void onWriteFailed(BtDevice device, String data) {
        PosLog.logInfo("VPosBluetooth_4mod: onWriteFailed");
    }

    /**
     * 连接失败回调
     *
     * @param device 错误相关的蓝牙设备
     * @param error  错误信息
     */
    @Override
    public void onConnectFailed(BtDevice device, String error) {
        connectState = ConnectState.fail;
    }

    @Override
    public void onReady() {

    }

    /**
     * 读取数据
     *
     * @param device 读取数据的蓝牙设备
     * @param data   读取的数据
     * @param bytes  读取的字节数
     */
    @Override
    public void onDataRead(BtDevice device, byte[] data, int bytes) {
        PosLog.logInfo("VPosBluetooth_4mod: read_buf(10240) index out size: " + (readLength + bytes));
        // A chunk that would take the total past the 10240-byte buffer is dropped whole and
        // readLength stays put: with 10200 bytes held, a 50-byte chunk gives 10250 and is
        // discarded.
        if (readLength + bytes <= 10240) {
            System.arraycopy(data, 0, readBuffer, readLength, bytes);
            readLength += bytes;
            PosLog.logDebug("MESSAGE_READ" + readLength);
        }
    }

    // ============================================================
    //  Private 辅助方法
    // ============================================================

    /**
     * 循环检查数据帧完整性，直到收到完整帧或需要退出
     *
     * @return 组合后的数据帧
     */
    private byte[] readFrame() {
        // Returns an empty array unless write() armed a reply. Otherwise it polls readLength,
        // which onDataRead grows on the BtManager side, until the buffer holds exactly one frame,
        // the data proves not to be a frame, close() raises the quit flag, or btManager becomes
        // null.
        byte[] array;
        int iLen = 0;
        byte[] temp = null;
        array = new byte[0];
        try {
            if (awaitingReply != true) {
                return array;
            }

            int len = 0;
            iLen = 0;
            while (btManager != null) {
                len = readLength;
                if (len > 0 && len != iLen) {
                    temp = new byte[len];
                    System.arraycopy(readBuffer, 0, temp, 0, len);
                }
                iLen = len;

                // The full frame size is the two-byte length in bytes 1 and 2 plus 4. With 0x01
                // and 0x02 there, high is 256, low is 2 and the frame is 262 bytes; a negative low
                // byte such as 0x90 (-112) is raised to 144. Fewer bytes keep the loop polling,
                // and more bytes return an empty array.
                if ((len > 3)) {
                    if (readBuffer[0] != (byte) 'M') {
                        return array;
                    }

                    int high, low;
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
                        return array;
                    }
                }

                if (isNeedQuit()) {
                    PosLog.logWarn("[VPosBluetooth_4mode--]read >> isNeedQuit");
                    return new byte[0];
                }
            }
            // Reached only when the loop ends because btManager is null, with array still empty.
            PosLog.logDebug("[VPosBluetooth_4mode--]read >> is not connected");

        } catch (Exception e) {
            array = new byte[0];
            e.printStackTrace();
        }
        return array;
    }

    /** 蓝牙断开
     *
     */
    private void disconnectBt() {
        PosLog.logDebug(">>>>>>>>>>>>disconnectbt");
        if (null == btManager) {
            return;
        }
        // The device is disconnected between pauses of 100 ms and 300 ms, then dropped so that the
        // next setAddress() builds a new one.
        if (connection != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btManager.disconnect(connection);
            PosLog.logDebug("disconnect bt success ");
            connection = null;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
