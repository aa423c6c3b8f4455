/*
 * Drives a staged update of a secure chip through IPosService.hashData exchanges and ChipProtocol
 * steps, on a background thread started by startUpdate. Each run first validates the app info,
 * then compares the device version to decide whether to run runSecondUpdate (stage 0). It then
 * always moves on to child selection, which may trigger runFirstUpdate (stage 1). Progress,
 * failures as ChipStatusCodes values and elapsed times go out through ChipCallback. Timestamps and
 * needsUpdate are instance fields reset at the start of each run, so overlapping runs on one
 * instance overwrite each other's values.
 */
package chip;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.PosServiceLocator;

import codec.ChipCodec;

/**
 * 表示芯片操作的控制类
 *
 * 调用 startUpdate 开始
 * callback 处理日志信息和耗时结果
 *
 */
public class SecureChipController {
    /**
     * Fetched once in the constructor; every exchange with the chip goes through its hashData.
     */
    IPosService posService = null;

    /**
     * Never null after construction: a null argument is replaced by a no-op implementation, so the
     * code calls it without checks.
     */
    ChipCallback callback;

    // 安全芯片是否已启动
    public static boolean chipStarted = false;
    private String logTag = SecureChipController.class.getSimpleName();

    /**
     * Created once per controller. It keeps the app info and child package stored by
     * checkAppVersion and selectChildApp across the steps of a run.
     */
    ChipProtocol protocol;


    // 统计时间
    Long startTime = 0L;
    /**
     * These fields and startTime hold SystemClock.elapsedRealtime() readings in ms. A value of 0
     * means no reading was taken in this run, and onTimings and onElapsed are only called when all
     * the readings they need are nonzero.
     */
    Long step1Time = 0L;
    Long step2Time = 0L;
    Long step3Time = 0L;
    Long childSelectTime = 0L;
    Long finishTime = 0L;

    Context context;


    /**
     * Set when checkDeviceVersion returns true. handleChildSelect reads it only to decide whether
     * to write a log line.
     */
    boolean needsUpdate = false;

    public SecureChipController(ChipCallback callback, Context context) {
        if (callback == null) {
            this.callback = new ChipCallback() {

                @Override
                public void onStageStart(byte stage) {

                }

                @Override
                public void onStageDone(byte stage, boolean success) {

                }

                @Override
                public void onStepResult(byte stage, int progress) {

                }

                @Override
                public void onElapsed(long time) {

                }

                @Override
                public void onTimings(long time, long time2, long time3) {

                }

                @Override
                public void onMessage(String msg) {

                }

                @Override
                public void onVersionCheck(boolean isMain, String device, String external) {


                }
            };
        } else {
            this.callback = callback;
        }

        this.context = context;
        posService = PosServiceLocator.getPosService();
        // The protocol gets the resolved callback, so it reports through the same object, or the
        // no-op one when null was passed.
        protocol = new ChipProtocol(this.callback, this.context);
    }

    public void startUpdate(final byte[] appInfo, final byte[] signAppBuf) {
        // Returns at once, and the callbacks arrive on this new thread rather than the caller's. A
        // false result from checkAppVersion ends the run without any callback from here.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    /* 重置状态 **/
                    resetState();
                    startTime = SystemClock.elapsedRealtime();
                    //校验APP的版本号
                    boolean ok = checkAppVersion(appInfo);
                    if (ok) {
                        // null means the version could not be read, so code01 is sent in addition
                        // to the message readChildVersion already sent. false means no stage 0
                        // run. In every case the flow still goes on to handleChildSelect.
                        Boolean secondUpdate = checkDeviceVersion();
                        if (secondUpdate == null) {
                            Log.e(logTag, "版本号不匹配或者获取设备版本失败");
                            callback.onMessage(ChipStatusCodes.code01);
                        } else {
                            if (secondUpdate) {
                                needsUpdate = secondUpdate;
                                callback.onStageStart((byte) 0);
                                runSecondUpdate(appInfo);
                            }
                        }

                        handleChildSelect(signAppBuf);
                        // finishTime is set only after a runFirstUpdate call, so no elapsed time
                        // is reported when no child install ran.
                        if (childSelectTime != 0 && finishTime != 0) {
                            callback.onElapsed(finishTime - childSelectTime);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from any step, including a RemoteException from posService,
                    // becomes a code05 message with the exception text, and the thread then ends.
                    e.printStackTrace();
                    callback.onMessage(ChipStatusCodes.code05 + " : " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 处理选择子应用
     *
     * @param signAppBuf 子应用升级包
     */
    private void handleChildSelect(byte[] signAppBuf) throws RemoteException {
        // 发送选择子应用指令
        childSelectTime = SystemClock.elapsedRealtime();
        // null reports code02 and a failed stage 1. true installs only when checkChildStatus
        // returns true, calling runFirstUpdate with childVerEq true. false always installs, with
        // childVerEq false. Both true branches without an install report stage 1 done.
        Boolean select = selectChildApp(signAppBuf);
        if (select == null) //选择子应用无返回
        {
            Log.e(logTag, "选择子应用时无返回或返回不是6A86、9000");
            callback.onMessage(ChipStatusCodes.code02);
            callback.onStageDone((byte) 1, false);
        } else {
            if (select) //选择子应用返回9000
            {
                boolean childNeedsUpdate = checkChildStatus();
                if (childNeedsUpdate) {
                    callback.onStageStart((byte) 1);
                    runFirstUpdate(true, signAppBuf);
                    finishTime = SystemClock.elapsedRealtime();
                } else {
                    if (!needsUpdate) {
                        Log.e("11111", "无需更新子应用");
                        callback.onStageDone((byte) 1, true);
                    } else {
                        callback.onStageDone((byte) 1, true);
                    }
                }
            } else {
                callback.onStageStart((byte) 1);
                runFirstUpdate(false, signAppBuf);
                finishTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * 选择子应用，拿返回值去做对应处理
     *
     * @param signAppBuf 子应用升级包
     */
    private Boolean selectChildApp(byte[] signAppBuf) throws RemoteException {
        // The package must be longer than 10 bytes and the reply at least 2 bytes. The package is
        // stored in the protocol before sending, so it is kept even if selection fails. A hex
        // reply equal to "9000", ignoring case, gives true. Any reply that matches no recognised
        // status is logged at debug level and gives null.
        if (signAppBuf != null && signAppBuf.length > 10) {
            protocol.setChildAppData(signAppBuf);
            byte[] mCmd = {};
            System.arraycopy(signAppBuf, 5, mCmd, 5, 5);
            byte[] rsp = posService.hashData(mCmd);
            if (rsp != null && rsp.length > 1) {
                String selectRsp = ChipCodec.toHexString(rsp, rsp.length);
                if ("9000".equalsIgnoreCase(selectRsp)) {
                    return true;
                } else if ("".equalsIgnoreCase(selectRsp) || "".equalsIgnoreCase(selectRsp)) {
                    return false;
                } else {
                    Log.d(logTag, selectRsp);
                }
            }
        }
        return null;
    }

    /**
     * 第一次铅封
     *
     * @param childVerEq 选择子应用是否返回9000
     * @param childAIDData 子应用升级包
     */
    private void runFirstUpdate(boolean childVerEq, byte[] childAIDData) throws RemoteException {
        Log.e("11111", "");
        // The four protocol steps run with stage byte 1, each only if the previous one returned
        // true. When a step fails, this method sends no callback.
        boolean  ok  = protocol.verifyMainApp((byte) 1, posService);
        if (ok) {
            Log.d("第一步主应用验证：", "");
            ok = protocol.prepareDownload((byte) 1, posService);
            if (ok) {
                Log.d("", "");
                ok = protocol.downloadFirmware((byte) 1, posService);
                if (ok) {
                    Log.d("第三步下载固件密文：", "");
                    ok = protocol.installChildFirmware(posService);
                    if (ok) {
                        Log.d("", "");
                        //开始时间
                        long start = SystemClock.elapsedRealtime();
                        //结束时间
                        long end;
                        Boolean select;
                        // Retries selection back to back, with no pause, until select is true and
                        // either childVerEq is false or checkDeviceInfo accepts the device info.
                        // Otherwise it stops once 8000 ms have passed. end is read before each
                        // attempt, so the last attempt can finish after the 8 s mark.
                        do {
                            end = SystemClock.elapsedRealtime();
                            select = selectChildApp(childAIDData);
                        } while (
                                (select == null || (!select || childVerEq)
                                        && (!select || !childVerEq || !protocol.checkDeviceInfo(readDeviceInfo(), false)))
                                        && end - start <= 8000
                        );

                        // select holds the last attempt's result. With childVerEq true, the device
                        // info is read and checked once more here, which is one more hashData
                        // exchange, and the result decides between stage done and code09. In every
                        // outcome the caller still sets finishTime.
                        if (select == null) {
                            callback.onMessage(ChipStatusCodes.code08);
                            return;
                        }

                        if (select) {
                            if (!childVerEq) {
                                callback.onStageDone((byte) 1, true);
                            } else {
                                if (protocol.checkDeviceInfo(readDeviceInfo(), false)) {
                                    callback.onStageDone((byte) 1, true);
                                } else {
                                    callback.onMessage(ChipStatusCodes.code09);
                                }
                            }
                        } else {
                            callback.onMessage(ChipStatusCodes.code10);
                        }
                    }
                }
            }
        }
    }

    /**
     * 第二次铅封
     */
    private void runSecondUpdate(byte[] appInfo) {
        Log.e("11111", "");
        // Same chain as runFirstUpdate with stage byte 0, except that the last step is
        // installFirmware. step1Time is taken after the download and step2Time after the install.
        boolean  ok  = protocol.verifyMainApp((byte) 0,posService);
        if (ok) {
            Log.d("第一步主应用验证：", "");
            ok = protocol.prepareDownload((byte) 0, posService);
            if (ok) {
                Log.d("", "");
                ok = protocol.downloadFirmware((byte) 0, posService);
                if (ok) {
                    Log.d("第三步下载固件密文：", "");
                    step1Time = SystemClock.elapsedRealtime();
                    ok = protocol.installFirmware((byte) 0, posService);
                    if (ok) {
                        Log.d("", "");
                        step2Time = SystemClock.elapsedRealtime();
                        long start = SystemClock.elapsedRealtime();
                        long end;

                        String realDeviceVer = null;
                        // Waits up to 10 s for the static chipStarted flag, which this class reads
                        // but never writes. Once the flag is true, it reads the version once and
                        // breaks, whether or not the read worked. If the flag never turns true,
                        // realDeviceVer stays null and code06 follows.
                        do {
                            end = SystemClock.elapsedRealtime();

                            if (chipStarted) {
                                Log.d(logTag, "------onSecurityChipStarted success and getDeviceVer-----");
                                realDeviceVer = readVersionData();
                                if (realDeviceVer != null) {
                                    protocol.checkDeviceInfo(realDeviceVer,true);
                                }

                                break;
                            }
                        } while (end - start <= 10000);

                        if (realDeviceVer == null) {
                            callback.onMessage(ChipStatusCodes.code06);
                            return;
                        }

                        // On success the three intervals cover start to download, the install, and
                        // the wait plus version check. For example, start 1000, step1 4000, step2
                        // 6500 and step3 7200 give onTimings(3000, 2500, 700).
                        if (protocol.checkDeviceInfo(realDeviceVer,true))
                        {
                            try {
                                step3Time = SystemClock.elapsedRealtime();
                                if (startTime != 0 && step1Time != 0 && step2Time != 0 && step3Time != 0) {
                                    callback.onTimings(step1Time - startTime, step2Time - step1Time, step3Time - step2Time);
                                }
                            } catch (Exception e) {
                                // This catch only guards the timing callback, so a throwing
                                // onTimings produces this message instead of code05.
                                e.printStackTrace();
                                callback.onMessage("wheatherUpdateChild is error");
                            }
                        } else {
                            callback.onMessage(ChipStatusCodes.code07);
                        }
                    }
                }
            }
        }
    }

    // 检查子应用状态
    private Boolean checkChildStatus() throws RemoteException {
        // The reply must be longer than 4 bytes. In its hex text, the last 4 characters are the
        // status word and the first 4 are dropped. For a 12-character reply, characters 8–11 are
        // compared with "9000" and characters 4–7 go to compareVersion. Any other outcome returns
        // false, so no install happens.
        byte[] childStatus = posService.hashData(new byte[]{});
        if (childStatus != null && childStatus.length > 4) {
            // 报文头 + data + 状态字
            String rspHex = ChipCodec.toHexString(childStatus, childStatus.length);
            String sw = rspHex.substring(rspHex.length() - 4);
            String crsp = rspHex.substring(0, rspHex.length() - 4);
            String rsp = crsp.substring(4);
            if ("9000".equals(sw)) {
                return protocol.compareVersion(rsp, false);
            }
        }

        return false;
    }

    // 比较子应用版本号是否一致
    private Boolean checkDeviceVersion() {
        // null means readChildVersion failed and has already reported code03, code04 or code05.
        String realDeviceVer = readChildVersion();
        if (realDeviceVer != null) {
            return protocol.compareVersion(realDeviceVer, true);
        }

        return null;
    }

    // 读取子应用的版本号
    private String readChildVersion() {
        try {
            byte[] tempData = new byte[]{};
            byte rsp[] = posService.hashData(tempData);
            // Drops two bytes from each end: for a 6-byte reply, bytes 2–3 are copied and
            // converted to hex. Replies of 1–4 bytes send code03 with the raw hex, null or empty
            // replies send code04, and a RemoteException sends code05. Each of these failures
            // returns null.
            if (rsp != null && rsp.length > 4) {
                byte mRspData[] = new byte[rsp.length - 4];
                System.arraycopy(rsp, 2, mRspData, 0, mRspData.length);
                return ChipCodec.toHexString(mRspData, mRspData.length);
            } else {
                if (rsp != null && rsp.length > 0) {
                    callback.onMessage(ChipStatusCodes.code03 + " : " + ChipCodec.toHexString(rsp, rsp.length));
                } else {
                    callback.onMessage(ChipStatusCodes.code04);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onMessage(ChipStatusCodes.code05 + " : " + e.getMessage());
        }

        return null;
    }

    // 读取设备版本号
    private String readDeviceInfo() {
        try {
            byte[] tempData = new byte[]{};
            byte rsp[] = posService.hashData(tempData);
            // Unlike readChildVersion, this leaves out the last two bytes through the length
            // argument and then drops the first four hex characters. Failures return null without
            // a callback, and runFirstUpdate passes that null straight to checkDeviceInfo.
            if (rsp != null && rsp.length > 4) {
                String deviceInfo = ChipCodec.toHexString(rsp, rsp.length - 2);
                return deviceInfo.substring(4);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 读取设备版本号
    private String readVersionData() {
        try {
            byte[] tempData = new byte[]{};
            byte rsp[] = posService.hashData(tempData);
            // Same trimming as readChildVersion, but failures send no message; runSecondUpdate
            // reports code06 for a null result instead.
            if (rsp != null && rsp.length > 4) {
                byte mRspData[] = new byte[rsp.length - 4];
                System.arraycopy(rsp, 2, mRspData, 0, mRspData.length);
                return ChipCodec.toHexString(mRspData, mRspData.length);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 校验APP应用
    private boolean checkAppVersion(byte[] info) {
        // Stores info in the protocol before verifying, so later protocol steps can use it. A null
        // info returns false, which ends startUpdate without any callback.
        if (info != null) {
            protocol.setAppInfo(info);
            return protocol.verifyAppInfo(posService);
        }

        return false;
    }

    private void resetState() {
        // Clears the timings and needsUpdate, so values from an earlier run on this instance
        // cannot pass the nonzero checks of the next run.
        startTime = 0L;
        step1Time = 0L;
        step2Time = 0L;
        step3Time = 0L;
        childSelectTime = 0L;
        finishTime = 0L;
        needsUpdate = false;
    }
}
