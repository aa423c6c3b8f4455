package api;

import android.content.Context;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.impl.TYSmartPosApi;

import card.CardData;
import chip.ChipCallback;
import config.TerminalInfo;
import emv.parcel.EmvTermConfig;
import emv.parcel.EmvTransData;
import listener.CardEventCallback;

/**
 * The smart-POS terminal API: card search, magstripe and EMV, keys, PIN pad, terminal data and
 * firmware. getInstance gives the one implementation, TYSmartPosApi, over the posservice binder.
 * Each call also reports its result to the PosCallback set with setCallback.
 */
public abstract class PosApiBase {

    private static PosApiBase instance;

    public static synchronized PosApiBase getInstance(Context context) {
        if (instance == null) {
            instance = new TYSmartPosApi(context);
        }
        return instance;
    }

    /** Two values read together, e.g. main and child firmware versions. */
    public static class Pair {
        private final String first;
        private final String second;

        public Pair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }

    public abstract void setCallback(PosCallback cb);

    public abstract EmvTermConfig getTermConfig();

    public abstract boolean setTermConfig(EmvTermConfig config);

    /** Waits for a card: 0 magstripe, 0x10-0x12 contact chip, 0x20/0x21 contactless, 48 timeout, 64 cancelled. */
    public abstract int searchCard(boolean magCard, boolean smartCard, boolean rfCard, int timeoutSeconds);

    public abstract int cancelSearchCard();

    public abstract CardData readMagCard(Object... params);

    public abstract ApduResponse executeKeyCommands(int type, int index);

    public abstract ApduResponse sendApdu(String apdu);

    public abstract ApduResponse getTerminalId();

    public abstract TerminalInfo getTerminalInfo();

    public abstract String getSerialNumber();

    public abstract int updateMasterKey(String xorKey, String checksum);

    public abstract int updateUserKey(int index, String xorKey, String checksum);

    public abstract int selectKeyGroup(int index);

    public abstract int dukptUpdateIpek(String initKeyData);

    public abstract ApduResponse dukptUpdateKsn(int type, String... params);

    public abstract String encryptTagData(int[] tags, int dataType, byte[]... iv);

    public abstract String getMaskedCardNum();

    public abstract byte[] getTagValue(int tag);

    public abstract boolean clearEmvData(int mode);

    public abstract boolean loadEmvParam(byte[] command, int type);

    public abstract boolean clearCapk();

    public abstract boolean loadCapk(byte[] capk);

    public abstract boolean setPinPadParams(Bundle extras);

    public abstract void startPinInput(Context context, int requestCode);

    public abstract void startEmvProcess(EmvTransData data, CardEventCallback callback);

    public abstract boolean importOnlineData(byte[] data);

    public abstract boolean stopEmvProcess();

    public abstract void cancelEmvProcess();

    public abstract int checkCardMac(String cardMac, String DoD);

    /** Closes the card channels left open by a search or a sale. */
    public abstract void close();

    /** The terminal's model name, e.g. "P20L", as data. */
    public abstract ApduResponse getDeviceName();

    /** The firmware version of the security chip, as data. */
    public abstract ApduResponse getFirmwareVersion();

    /** Main and child application versions of the security chip. */
    public abstract Pair getFirmwareVersions();

    /** The model name and the hardware version. */
    public abstract Pair getDeviceModel();

    public abstract void startChipUpdate(byte[] mainFile, byte[] childFile, ChipCallback callback);
}
