/*
 * Holds byte arrays for a chip operation: app data, data to be signed, sign flag, extra data and a
 * child version. Each setter logs the value as hex at error level under tag "2222" before storing
 * it. Arrays are stored and returned by reference, so later changes to the caller's array show
 * through the getters.
 */
package chip;

import android.util.Log;

public class ChipData {

    /**
     * Package-private, unlike the other fields, so chip-package code can assign it directly
     * without going through setChildVersion and its logging.
     */
    byte[] childVersion;

    private byte[] appData = null;

    /**
     * 待签名数据
     */
    private byte[] signData = null;

    /**
     * 签名标志
     */
    private byte[] signFlag = null;

    private byte[] extraData = null;

    public byte[] getAppData() {
        return appData;
    }

    public byte[] getChildVersion() {
        return childVersion;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public byte[] getSignData() {
        return signData;
    }

    public byte[] getSignFlag() {
        return signFlag;
    }

    public void setAppData(byte[] appData) {
        Log.e("2222", "appLen = " + codec.ChipCodec.toHexString(appData));
        this.appData = appData;
    }

    public void setChildVersion(byte[] childVersion) {
        Log.e("2222", "childVer = " + codec.ChipCodec.toHexString(childVersion));
        this.childVersion = childVersion;
    }

    public void setExtraData(byte[] extraData) {
        Log.e("2222", "" + codec.ChipCodec.toHexString(extraData));
        this.extraData = extraData;
    }

    public void setSignData(byte[] signData) {
        Log.e("2222", "signData = " + codec.ChipCodec.toHexString(signData));
        this.signData = signData;
    }

    public void setSignFlag(byte[] signFlag) {
        Log.e("2222", "signFlag = " + codec.ChipCodec.toHexString(signFlag));
        this.signFlag = signFlag;
    }
}
