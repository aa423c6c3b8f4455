package chip;

import android.content.Context;
import android.util.Log;

import com.cylalix.smartpos.service.IPosService;

import app.pos.ApduExecutor;
import emv.parcel.TaggedValue;

import java.util.Arrays;

import codec.ChipCodec;

/**
 * The steps of a security chip update, each one command sent through IPosService.hashData and
 * answered with data and status word 9000. Stage 0 is the main application, stage 1 the child
 * application. A step that fails reports its ChipStatusCodes code (11-17) through onMessage;
 * download progress goes to onStepResult and version checks to onVersionCheck.
 */
public class ChipProtocol {

    // largest data block of one command
    private static final int BLOCK_SIZE = 240;

    private static final byte[] VERIFY_APP_INFO = {(byte) 0xF0, 0x70, 0, 0};
    private static final byte[] VERIFY_MAIN_APP = {(byte) 0xF0, 0x71, 0, 0};
    private static final byte[] PREPARE_DOWNLOAD = {(byte) 0xF0, 0x72, 0, 0};
    private static final byte[] DOWNLOAD_BLOCK = {(byte) 0xF0, 0x73, 0, 0};
    private static final byte[] INSTALL = {(byte) 0xF0, 0x74, 0, 0};

    private final String logTag = ChipProtocol.class.getSimpleName();

    private final ChipCallback callback;
    private final Context context;

    // main package (appData) and the child package (extraData)
    private final ChipData chipData = new ChipData();

    // version of the main package, as the chip reported it when verifying the package
    private String packageVersion;
    // version of the child package, once the chip reported it on installing it
    private String childPackageVersion;

    public ChipProtocol(ChipCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void setAppInfo(byte[] info) {
        chipData.setAppData(info);
    }

    public void setChildAppData(byte[] data) {
        chipData.setExtraData(data);
    }

    /**
     * Hands the head of the main package to the chip, which checks it and answers with the
     * package's version.
     */
    public boolean verifyAppInfo(IPosService service) {
        byte[] app = chipData.getAppData();
        if (app == null || app.length == 0) {
            callback.onMessage(ChipStatusCodes.code11);
            return false;
        }
        byte[] head = Arrays.copyOf(app, Math.min(BLOCK_SIZE, app.length));
        byte[] rsp = send(service, VERIFY_APP_INFO, head);
        if (rsp == null) {
            callback.onMessage(ChipStatusCodes.code11);
            return false;
        }
        packageVersion = ChipCodec.bytesToHex(rsp);
        return true;
    }

    /**
     * True when the device's version differs from the package's, i.e. the stage needs the
     * update. Without a known package version the update is done.
     */
    public boolean compareVersion(String deviceVersion, boolean isMain) {
        String target = isMain ? packageVersion : childPackageVersion;
        callback.onVersionCheck(isMain, deviceVersion, target);
        if (target == null || deviceVersion == null) {
            return true;
        }
        return !target.equalsIgnoreCase(deviceVersion);
    }

    /**
     * True when the version the device reports after an install is the package's.
     */
    public boolean checkDeviceInfo(String deviceVersion, boolean isMain) {
        if (deviceVersion == null) {
            return false;
        }
        String target = isMain ? packageVersion : childPackageVersion;
        boolean same = target == null || target.equalsIgnoreCase(deviceVersion);
        callback.onVersionCheck(isMain, deviceVersion, target);
        return same;
    }

    /** Has the chip check the running main application before a stage is replaced. */
    public boolean verifyMainApp(byte stage, IPosService service) {
        callback.onStepResult(stage, 0);
        byte[] rsp = send(service, VERIFY_MAIN_APP, new byte[]{stage});
        if (rsp == null) {
            callback.onMessage(ChipStatusCodes.code12);
            return false;
        }
        return true;
    }

    /** Tells the chip the stage and the size of the package that follows. */
    public boolean prepareDownload(byte stage, IPosService service) {
        byte[] pkg = packageOf(stage);
        if (pkg == null || pkg.length == 0) {
            callback.onMessage(ChipStatusCodes.code13);
            return false;
        }
        byte[] data = new byte[5];
        data[0] = stage;
        data[1] = (byte) (pkg.length >> 24);
        data[2] = (byte) (pkg.length >> 16);
        data[3] = (byte) (pkg.length >> 8);
        data[4] = (byte) pkg.length;
        byte[] rsp = send(service, PREPARE_DOWNLOAD, data);
        if (rsp == null) {
            callback.onMessage(ChipStatusCodes.code13);
            return false;
        }
        return true;
    }

    /**
     * Sends the stage's package in blocks, each led by the stage and its two-byte block number,
     * and reports the share sent so far (1-99) after each block.
     */
    public boolean downloadFirmware(byte stage, IPosService service) {
        byte[] pkg = packageOf(stage);
        if (pkg == null || pkg.length == 0) {
            callback.onMessage(ChipStatusCodes.code14);
            return false;
        }
        int blocks = (pkg.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int i = 0; i < blocks; i++) {
            int offset = i * BLOCK_SIZE;
            int len = Math.min(BLOCK_SIZE, pkg.length - offset);
            byte[] data = new byte[3 + len];
            data[0] = stage;
            data[1] = (byte) (i >> 8);
            data[2] = (byte) i;
            System.arraycopy(pkg, offset, data, 3, len);
            if (send(service, DOWNLOAD_BLOCK, data) == null) {
                callback.onMessage(ChipStatusCodes.code14 + " : " + i);
                return false;
            }
            callback.onStepResult(stage, Math.max(1, (i + 1) * 99 / blocks));
        }
        return true;
    }

    /** Has the chip install the downloaded package of the stage. */
    public boolean installFirmware(byte stage, IPosService service) {
        byte[] rsp = send(service, INSTALL, new byte[]{stage});
        if (rsp == null) {
            callback.onMessage(ChipStatusCodes.code15);
            return false;
        }
        callback.onStepResult(stage, 100);
        callback.onStageDone(stage, true);
        return true;
    }

    /** Installs the child package; the chip answers with its version. */
    public boolean installChildFirmware(IPosService service) {
        byte[] rsp = send(service, INSTALL, new byte[]{1});
        if (rsp == null) {
            callback.onMessage(ChipStatusCodes.code16);
            return false;
        }
        if (rsp.length > 0) {
            childPackageVersion = ChipCodec.bytesToHex(rsp);
        }
        callback.onStepResult((byte) 1, 100);
        return true;
    }

    private byte[] packageOf(byte stage) {
        return stage == 0 ? chipData.getAppData() : chipData.getExtraData();
    }

    /**
     * Sends header, length and data; returns the reply without its status word when that is
     * 9000, else null.
     */
    private byte[] send(IPosService service, byte[] header, byte[] data) {
        if (service == null) {
            callback.onMessage(ChipStatusCodes.code17);
            return null;
        }
        byte[] cmd = new byte[header.length + 1 + data.length];
        System.arraycopy(header, 0, cmd, 0, header.length);
        cmd[header.length] = (byte) data.length;
        System.arraycopy(data, 0, cmd, header.length + 1, data.length);
        TaggedValue rsp = new ApduExecutor(service).transmitRaw(cmd);
        if (rsp.getTag() != 0x9000) {
            Log.d(logTag, "status " + Integer.toHexString(rsp.getTag()));
            return null;
        }
        return (byte[]) rsp.getValue();
    }
}
