/*
 * Bridges a terminal API onto a bound POS service. Most public calls check an Android permission
 * and look the service up again through ensureConnected. Each then sends its request to the
 * service directly or through an ApduExecutor, maps the 0x9000 status word to 0, and reports the
 * outcome both as the return value and through the optional PosCallback. Card search opens the
 * reader channels and polls volatile flags that the nested service listener sets under a shared
 * lock, so the first card to answer wins. PIN entry takes two steps: setPinPadParams stores the
 * options, then startPinInput hands them to an external PIN pad whose broadcast result a receiver
 * turns into a PinBlockResult.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import app.pos.ApduExecutor;
import app.pos.DeviceInfo;

import app.pin.PinBlockResult;
import config.SecurityConfig;
import config.TerminalInfo;
import chip.ChipCallback;
import chip.SecureChipController;

import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.PosServiceListener;
import com.cylalix.smartpos.service.PosServiceLocator;
import com.cylalix.smartpos.typrintermanager.aidl.IPrinter;

import log.Logger;
import codec.ChipCodec;
import util.TlvBuilder;

import emv.parcel.EmvTermConfig;
import emv.parcel.EmvTransData;
import emv.parcel.OnlineResult;
import emv.parcel.PinResult;
import emv.parcel.TaggedValue;
import emv.parcel.TransactionResult;

import api.ApduResponse;
import api.PosApiBase;
import api.PosCallback;

import card.CardData;

import listener.CardEventCallback;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class TYSmartPosApi extends PosApiBase {

    /**
     * Rebuilt around the current posService by every ensureConnected call, so it always wraps the
     * service found by the latest lookup.
     */
    private ApduExecutor cardReader;
    private IPosService posService;
    private PosCallback callback;
    /**
     * Static, so all instances share one printer proxy; printerConnection sets it when the service
     * connects and sets it back to null when it disconnects.
     */
    public static IPrinter printer;
    /**
     * Created anew by each searchCard call and filled by whichever listener handler finds a card.
     * readMagCard also writes into it, so searchCard must run before readMagCard.
     */
    private CardData cardData;
    /**
     * Static, so every instance and listener locks on the same monitor. It makes the check and set
     * of cardFound one step, so only the first of the three card handlers records its card.
     */
    private static Object lock = new Object();
    /**
     * Volatile because listener callbacks set it on binder threads while searchCard polls it on
     * the caller's thread.
     */
    private volatile boolean cardFound = false;
    /**
     * Cleared when a search starts and set by cancelSearchCard; the polling loop reports 64 once
     * it sees this set without a card.
     */
    private volatile boolean cardSearchDone = false;

    /**
     * These options are stored by setPinPadParams and sent unchanged by startPinInput as intent
     * extras under the same keys, so the two calls must run in that order.
     */
    private String cardNum;
    private String amount;
    private String timeout;
    private String random;
    private String minLen;
    private String maxLen;
    private String merchant;
    private boolean hasSound;
    private boolean withDisplayBar;
    private boolean withDisplayAmount;
    private boolean inputBar = true;
    private boolean amountFlag = true;
    private boolean soundFlag = true;
    private boolean offlinePin = false;
    private String fontFile = "Unifont.ttf";
    private String extraData;
    private String hint;
    private String confirmText;
    private String cancelText;
    private String clearText;
    private Context context;
    private BroadcastReceiver resultReceiver;
    private SecureChipController chipController;
    private final String logTag = getClass().getSimpleName();

    /**
     * Turns the printer binder into an IPrinter proxy and tells the PosCallback whether the
     * printer is available. Exceptions while connecting are printed and not passed on.
     */
    private ServiceConnection printerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                Logger.info(logTag, "onServiceConnected");
                printer = IPrinter.Stub.asInterface(binder);
                if (callback != null) {
                    callback.onPrinterConnection(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(logTag, "onServiceDisconnected");
            printer = null;
            if (callback != null) {
                callback.onPrinterConnection(false);
            }
        }
    };

    /**
     * Broadcast action the PIN pad sends its result on; startPinInput filters on it, and
     * KeyboardResultReceiver checks it again before reading extras.
     */
    public final String keyboardResultAction = "com.cylalix.tysecuritypin.keyboard.result";
    public final String emptyValue = "";

    /**
     * Looks the service up first so the initial ApduExecutor wraps whatever that lookup returned,
     * possibly null; later calls repeat the lookup through ensureConnected.
     */
    public TYSmartPosApi(Context context) {
        this.context = context;
        bindPosService();
        cardReader = new ApduExecutor(posService);
    }

    @Override
    public EmvTermConfig getTermConfig() {
        // Returns null when the service is missing or the remote call throws, and the callback
        // receives the same value, null included.
        ensureConnected();
        EmvTermConfig config = null;
        try {
            if (posService != null)
                config = posService.getDeviceStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(callback != null) {
            callback.onGetTermConfig(config);
        }
        return config;
    }

    @Override
    public void setCallback(PosCallback cb) {
        this.callback = cb;
    }

    /**
     * Combines the card type recorded by a listener handler with the low four bits of its status
     * (order % 16). Example: type "02" with status 17 gives 17 % 16 = 1 and so 0x10, and type "03"
     * with status 2 gives 0x20. Type "01", an unlisted type or an unlisted status all leave 0.
     */
    private int mapCardType(String type, int order) {
        int result = 0;
        int status = order % 16;
        if ("01".equals(type)) {
        }
        if ("02".equals(type)) {
            if (status == 1){
                result=0x10;
            }
            if (status == 0){
                result=0x11;
            }
            if (status == 3){
                result=0x12;
            }
        }
        if ("03".equals(type)) {
            if (status == 0){
                result=0x21;
            }
            if (status == 2){
                result=0x20;
            }

        }
        return result;
    }

    @Override
    public int cancelSearchCard() {
        checkPermission("android.permission.CLOUDPOS_MSR");
        checkPermission("android.permission.CLOUDPOS_SMARTCARD");
        checkPermission("android.permission.CLOUDPOS_CONTACTLESS_CARD");
        ensureConnected();
        int status = -1;
        // Setting cardSearchDone lets a searchCard loop waiting on another thread end with 64
        // unless a card was already found. The return is 0 when the three channels closed and 1
        // otherwise.
        cardSearchDone = true;
        boolean isSuccess = false;
        if (cardReader != null) {
            isSuccess = cardReader.closeChannels(true, true, true);
        }
        status = (isSuccess ? 0 : 1); // 返回0代表成功
        if (callback != null) {
            callback.onCancelSearchCard(status);
        }
        return status;
    }

    @Override
    public int searchCard(boolean magCard, boolean smartCard, boolean rfCard, int timeoutSeconds) {
        checkPermission("android.permission.CLOUDPOS_MSR");
        checkPermission("android.permission.CLOUDPOS_SMARTCARD");
        checkPermission("android.permission.CLOUDPOS_CONTACTLESS_CARD");
        // A fresh CardData for each search, so a previous card's type and tracks are not reported
        // again. This method blocks the caller until a card is found, the search is cancelled or
        // the timeout passes.
        cardData = new CardData();
        try {
            if (magCard) {
                ensureConnected();
                if (posService != null) {
                    posService.registerListener(new TYPosServiceListener()); // 2007: search magstripe
                }
            }
            if (smartCard) {
                ensureConnected();
                if (posService != null) {
                    posService.addListener(new TYPosServiceListener()); // 2008: search contact chip
                }
            }
            if (rfCard) {
                ensureConnected();
                if (posService != null) {
                    posService.removeListener(new TYPosServiceListener()); // 2009: search contactless
                }
            }
            // Reset before openChannels so that a detection caused by opening the channels is
            // recorded for this search.
            cardFound = false;
            cardSearchDone = false;
            ensureConnected();
            if (cardReader != null) {
                cardReader.openChannels(magCard, smartCard, rfCard);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long startTime = SystemClock.elapsedRealtime();
        int result;
        // 等待监听回调找到卡片、取消搜卡或超时
        while (true) {
            long now = SystemClock.elapsedRealtime();
            // A timeoutSeconds of zero or less disables the timeout. Example: timeoutSeconds 30
            // ends the wait with 48 once 30000 ms have passed on the elapsed-since-boot clock.
            if (timeoutSeconds > 0 && now - startTime >= timeoutSeconds * 1000) {
                result = 48;
                break;
            }
            // Checked before cardSearchDone, so a card found just before a cancel is still
            // reported with its mapped type.
            if (cardFound) {
                result = mapCardType(cardData.getCardType(), cardData.getCardStatus());
                break;
            }
            // Polls every 10 ms. An interrupt is only printed and the loop carries on, so
            // interrupting the thread does not end the search.
            if (!cardSearchDone) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Reached only when the search was cancelled and no card was found.
            result = 64;
            break;
        }
        if (callback != null) {
            callback.onSearchCard(result);
        }
        return result;
    }

    @Override
    public ApduResponse executeKeyCommands(int type, int index) {
        // Accepts index 1 to 15; outside that range it returns code 2 without touching the
        // service. The key group is selected from type, not index, and the third of the four
        // responses is the one reported and returned.
        ensureConnected();
        ApduResponse response = new ApduResponse();
        if (index < 1 || index > 15) {
            Logger.info(logTag, "");
            response.setCode(2);
            if (callback != null) {
                callback.onExecuteKeyCommands(response);
            }
            return response;
        }
        selectKeyGroup(type);
        ApduResponse res1 = processApduResponse(new byte[]{});
        ApduResponse res2 = processApduResponse(new byte[]{});
        ApduResponse res3 = processApduResponse(new byte[]{});
        ApduResponse res4 = processApduResponse(new byte[]{});
        if (callback != null) {
            callback.onExecuteKeyCommands(res3);
        }
        return res3;
    }

    @Override
    public ApduResponse sendApdu(String apdu) {
        // The hex string is decoded to bytes and sent as is. processApduResponse turns status
        // 0x9000 into code 0 with hex data, and returns code 2 for an empty request.
        byte[] apduRequest = ChipCodec.hexToBytes(apdu);
        return processApduResponse(apduRequest);
    }

    @Override
    public ApduResponse getTerminalId() {
        checkPermission("android.permission.CLOUDPOS_SAFE_MODULE");
        ensureConnected();
        ApduResponse response = new ApduResponse();
        TaggedValue result = null;
        // On 0x9000 the value is taken as a string terminal id. Any other tag becomes the response
        // code, and a null result leaves the response as constructed.
        if (cardReader != null) {
            result = cardReader.getTerminalId();
        }

        if (result != null) {
            int code = result.getTag();
            if (code == 0x9000) {
                String tid = (String) result.getValue();
                Logger.debug(logTag, "" + tid);
                response.setCode(0);
                response.setData(tid);
            } else {
                response.setCode(code);
            }
        }
        if (callback != null) {
            callback.onGetTerminalId(response);
        }
        return response;
    }

    @Override
    public TerminalInfo getTerminalInfo() {
        checkPermission("android.permission.CLOUDPOS_SAFE_MODULE");
        ensureConnected();
        // The values come from the OS release and from DeviceInfo, not from the service or the
        // card reader.
        TerminalInfo info = new TerminalInfo();
        info.setOsVersion(android.os.Build.VERSION.RELEASE);
        info.setHardwareInfo(DeviceInfo.getHardwareInfo());
        info.setBuildVersion(DeviceInfo.getBuildVersion());
        info.setDeviceSn(DeviceInfo.getDeviceSn());
        info.setSoftwareInfo(DeviceInfo.getSoftwareInfo());
        info.setKernelInfo(DeviceInfo.getKernelInfo());
        info.setFirmwareVersion(DeviceInfo.getFirmwareVersion());
        if(callback != null) {
            callback.onGetTerminalInfo(info);
        }
        return info;
    }

    @Override
    public int updateMasterKey(String xorKey, String checksum) {
        checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_MASTER_KEY");
        ensureConnected();
        // The key length, after trimming, must be a multiple of 8: 32 characters pass and 30
        // return 2. A null checksum is allowed here, unlike in updateUserKey.
        if (xorKey == null || xorKey.trim().length() % 8 != 0) {
            Logger.debug(logTag, "待更新主秘钥有误");
            if (callback != null) {
                callback.onUpdateMasterKey(2);
            }
            return 2;
        }
        if (checksum != null) {
            if (checksum.trim().length() % 8 != 0) {
                Logger.debug(logTag, "待更新主秘钥有误");
                if (callback != null) {
                    callback.onUpdateMasterKey(2);
                }
                return 2;
            }
        }
        TaggedValue result = null;
        // Stays 1 when the executor returns no result. Any status word other than 0x9000 is
        // returned unchanged.
        int status = 1;
        if (cardReader != null) {
            result = cardReader.updateMainKey(xorKey, checksum);
        }
        if (result != null) {
            status = result.getTag();
            if (status == 0x9000) {
                status = 0; // 0x9000代表成功
            }
        }
        if (callback != null) {
            callback.onUpdateMasterKey(status);
        }
        return status;
    }

    @Override
    public int updateUserKey(int index, String xorKey, String checksum) {
        checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_USER_KEY");
        ensureConnected();
        // Only user key slots 0 to 2 are accepted. Key and checksum must both be present with
        // lengths that are multiples of 8, and each failed check returns 2 before any command is
        // sent.
        if (index < 0 || index > 2) {
            Logger.debug(logTag, "待更新工作秘钥有误");
            if (callback != null) {
                callback.onUpdateUserKey(2);
            }
            return 2;
        }
        if (xorKey == null || xorKey.trim().length() % 8 != 0) {
            Logger.debug(logTag, "待更新工作秘钥有误");
            if (callback != null) {
                callback.onUpdateUserKey(2);
            }
            return 2;
        }
        if (checksum == null || checksum.trim().length() % 8 != 0) {
            Logger.debug(logTag, "待更新工作秘钥有误");
            if (callback != null) {
                callback.onUpdateUserKey(2);
            }
            return 2;
        }

        TaggedValue result = null;
        int status = 1;
        if (cardReader != null) {
            result = cardReader.updateWorkKey(index, xorKey, checksum);
        }
        if (result != null) {
            status = result.getTag();
            if (status == 0x9000) {
                status = 0; // 0x9000代表成功
            }
        }
        if (callback != null) {
            callback.onUpdateUserKey(status);
        }
        return status;
    }

    @Override
    public int selectKeyGroup(int index) {
        ensureConnected();
        // Accepts groups 0 to 9. executeKeyCommands calls this with its type argument, so this
        // callback also fires once from there.
        if (index < 0 || index > 9) {
            Logger.debug(logTag, "不支持的密钥索引");
            if (callback != null) {
                callback.onSelectKeyGroup(2);
            }
            return 2;
        }
        TaggedValue result = null;
        int status = 1;
        if (cardReader != null) {
            result = cardReader.selectKeyGroup(index);
        }
        if (result != null) {
            status = result.getTag();
            if (status == 0x9000) {
                status = 0;
            }
        }
        if (callback != null) {
            callback.onSelectKeyGroup(status);
        }
        return status;
    }

    @Override
    public int dukptUpdateIpek(String initKeyData) {
        // Needs exactly 40 characters and is checked before connecting, so a bad argument returns
        // 2 without looking up the service.
        if (initKeyData == null || initKeyData.length() != 40) {
            Logger.info(logTag, "dukptUpdateIPEK params error !");
            if (callback != null) {
                callback.onDukptUpdateIpek(2);
            }
            return 2;
        }
        ensureConnected();
        TaggedValue result = null;
        int status = 1;
        if (cardReader != null) {
            result = cardReader.sendDataCommand(initKeyData);
        }
        if (result != null) {
            status = result.getTag();
            if (status == 0x9000) {
                status = 0; // 0x9000代表成功
            }
        }
        if (callback != null) {
            callback.onDukptUpdateIpek(status);
        }
        return status;
    }

    @Override
    public ApduResponse dukptUpdateKsn(int type, String... params) {
        ApduResponse response = new ApduResponse();
        // Accepts types 0 to 4. Types 1 and 3 also need a first parameter of exactly 36 and 20
        // characters respectively, while the other types pass params through unchecked.
        if (type != 0 && type != 1 && type != 2 && type != 3 && type != 4) {
            Logger.info(logTag, "dukptUpdateKSN params error !");
            response.setCode(2);
            if (callback != null) {
                callback.onDukptUpdateKsn(2);
            }
            return response;
        }
        if (type == 1) {
            if (params != null && params.length > 0) {
                String param = params[0];
                if (param == null || param.length() != 36) {
                    Logger.info(logTag, "dukptUpdateKSN params error !");
                    response.setCode(2);
                    if (callback != null) {
                        callback.onDukptUpdateKsn(2);
                    }
                    return response;
                }
            } else {
                Logger.info(logTag, "dukptUpdateKSN params error !");
                response.setCode(2);
                if (callback != null) {
                    callback.onDukptUpdateKsn(2);
                }
                return response;
            }
        }
        if (type == 3) {
            if (params != null && params.length > 0) {
                String param = params[0];
                if (param == null || param.length() != 20) {
                    Logger.info(logTag, "dukptUpdateKSN params error !");
                    response.setCode(2);
                    if (callback != null) {
                        callback.onDukptUpdateKsn(2);
                    }
                    return response;
                }
            } else {
                Logger.info(logTag, "dukptUpdateKSN params error !");
                response.setCode(2);
                if (callback != null) {
                    callback.onDukptUpdateKsn(2);
                }
                return response;
            }
        }
        ensureConnected();
        TaggedValue result = null;
        int status = 1;
        if (cardReader != null) {
            result = cardReader.sendParamCommand(type, params);
        }
        // Only a 0x9000 result carries data, with the value bytes converted to hex.
        if (result != null) {
            status = result.getTag();
            response.setCode(status);
            if (status == 0x9000) {
                status = 0;
                String value = ChipCodec.bytesToHex((byte[])result.getValue());
                response.setData(value);
            }
        }
        if (callback != null) {
            callback.onDukptUpdateKsn(status);
        }
        return response;
    }

    @Override
    public CardData readMagCard(Object... params) {
        checkPermission("android.permission.CLOUDPOS_MSR");
        ensureConnected();
        String hex = null;
        TransactionResult transResult = null;
        try {
            // The first parameter may be a hex string, or raw bytes that are converted to hex.
            // Anything else, or no parameter, sends null to getAccountInfo.
            if (params != null) {
                if (params.length > 0) {
                    Object param = params[0];
                    if (param instanceof String) {
                        hex = (String) param;
                    } else if (param instanceof byte[]) {
                        hex = ChipCodec.bytesToHex((byte[]) param);
                    }
                }
            }
            if (posService != null) {
                transResult = posService.getAccountInfo(hex, (byte) 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A result counts as a success only when it carries a PAN. That PAN is also saved as the
        // last card number for masking and PIN entry.
        if (transResult != null && transResult.getPan() != null) {
            Logger.info(logTag, "get MAG card data success");

            cardData.setCardNo(transResult.getPan());
            cardData.setMerchantName(transResult.getMerchantName());
            cardData.setAuthCode(transResult.getAuthCode());
            cardData.setBatchNo(transResult.getBatchNo());
            cardData.setTraceNo(transResult.getTraceNo());
            cardData.setResultCode("00");
            cardData.setErrorCode("00");
            cardData.setTerminalId(transResult.getTerminalId());

            saveCardNum(transResult.getPan());
        } else {
            Logger.info(logTag, "get MAG card data fail");
            // Failure is marked by result code 01 with error code 04, success by 00 and 00.
            cardData.setResultCode("01");
            cardData.setErrorCode("04");
        }
        if (callback != null) {
            callback.onReadMagCard(cardData);
        }
        return cardData;
    }

    /**
     * Accepts dataType 0 to 4 and encryptMode 0 to 3 with non-empty data; anything else returns
     * code 2 before the executor is used. The iv varargs go unchanged to the executor.
     */
    public ApduResponse encryptData(int dataType, byte[] data, int encryptMode, byte[]... iv) {
        checkPermission("android.permission.CLOUDPOS_PIN_ENCRYPT_DATA");
        ensureConnected();

        ApduResponse response = new ApduResponse();
        if (dataType < 0 || dataType > 4 || data == null || data.length == 0
                || !(encryptMode == 0 || encryptMode == 1 ||
                encryptMode == 2 || encryptMode == 3)) {
            Logger.info(logTag, "encryptData params error!");
            response.setCode(2);
            if (callback != null) {
                callback.onEncryptData(response);
            }
            return response;
        }
      	// Data whose length is not a multiple of 8 is padded with 0xD1, a count byte and 0xFF
      	// fill. Example: 13 bytes get 3 more (D1 01 FF), making 16. 15 bytes would get only 1, too
      	// short for the marker and count, so 8 more are added to make 9 (D1 07 then seven FF), for
      	// 24 in all.
      	if(data.length%8!=0){
           int paddingLen = 8-(data.length%8);
           if((data.length+paddingLen)-data.length==1){
               paddingLen +=8;
           }
           data = Arrays.copyOf(data,data.length+paddingLen);
           byte[] paddingData = new byte[paddingLen];
           // 0xD1+填充长度
           paddingData[0] = (byte) 0xD1;
           paddingData[1] = (byte) (paddingLen - 2);
           for (int i = 2; i < paddingData.length; i++) {
               paddingData[i] = (byte) 0xFF;
           }
           System.arraycopy(paddingData,0,data,data.length-paddingLen,paddingLen);
        }

        TaggedValue result = null;
        if (cardReader != null) {
            result = cardReader.sendSecureCommand(dataType, data, encryptMode, iv);
        }
        if (result != null) {
            int tag = result.getTag();
            // The value is read as a hex string here, while processApduResponse reads its value as
            // bytes. Data is set only when that string is non-empty.
            String resultValue = (String) result.getValue();
            if (tag == 0x9000) {
                response.setCode(0); // 0x9000代表成功
                if (resultValue != null && resultValue.length() > 0) {
                    Logger.debug(logTag, "encryptData = " + resultValue);
                    response.setData(resultValue);
                }
            } else {
                response.setCode(tag);
            }
        }
      	if(callback != null) 
        		callback.onEncryptData(response);
        return response;
    }

    @Override
    public String encryptTagData(int[] tags, int dataType, byte[]... iv) {
        // The EMV values for the tags are wrapped in a tag 70 TLV. The TLV is encrypted through
        // encryptData in blocks of at most 240 bytes, and the hex results are joined in order.
        byte[] tlvData = ChipCodec.hexToBytes(TlvBuilder.build("70", readEmvData(tags)));
        String encrypted = null;
        byte[] vector = null;
        if (tlvData != null && tlvData.length > 0) {
            StringBuffer buffer = new StringBuffer();
            // Example: 500 bytes give 500 / 240 = 2 with a remainder, so 3 blocks of 240, 240 and
            // 20 bytes; exactly 480 bytes give 2 full blocks.
            int blockCount = tlvData.length % 240 == 0 ? tlvData.length / 240 : tlvData.length / 240 + 1;
            int encryptMode;
            // With an IV the blocks use mode 2 and the vector is chained from block to block.
            // Without one they use mode 0, and a null vector is passed.
            if (iv != null && iv.length > 0) {
                vector = iv[0];
                encryptMode = 2;
            } else {
                encryptMode = 0;
            }
            // 按240字节分块加密，CBC模式下用上一块密文的末8字节作为下一块的向量
            for (int i = 0; i < blockCount; i++) {
                int blockLen = tlvData.length >= (i + 1) * 240 ? 240 : tlvData.length % 240;
                int offset = i * 240;
                // 240 is a multiple of 8, so encryptData pads only a short final block. For
                // example, a 20-byte block gains D1 02 FF FF to reach 24.
                ApduResponse response = encryptData(dataType, Arrays.copyOfRange(tlvData, offset, blockLen + offset), encryptMode, new byte[][]{vector});
                if (response != null && response.getCode() == 0) {
                    String value = response.getData();
                    if (encryptMode == 2 || encryptMode == 3) {
                        vector = ChipCodec.hexToBytes(value.substring(value.length() - 16, value.length()));
                    }
                    buffer.append(value);
                } else {
                    // a block that fails leaves no ciphertext, not a part of it
                    buffer.setLength(0);
                    break;
                }
            }
            Logger.verbose(logTag, "encryptedData:" + buffer.toString());
            // Empty, not null, when a block fails; null only when the TLV came out empty.
            encrypted = buffer.toString();
        }
        if (callback != null) {
            callback.onEncryptTagData(encrypted);
        }
        return encrypted;
    }

    @Override
    public String getMaskedCardNum() {
        // Keeps the first 8 and last 4 characters of the saved number and replaces the rest with
        // asterisks. Example: a 16-digit number gives its first 8 digits, 4 asterisks and its last
        // 4. With no saved number the result is the empty string.
        String savedCardNum = getSavedCardNum();
        boolean empty = TextUtils.isEmpty(savedCardNum);
        String masked = "";
        if (!empty) {
            String prefix = savedCardNum.substring(0, 8);
            String suffix = savedCardNum.substring(savedCardNum.length() - 4);
            int maskLen = savedCardNum.length() - 8 - 4;
            for (int i = 0; i < maskLen; i++) {
                prefix = prefix + "*";
            }
            masked = prefix + suffix;
        }
        if (callback != null) {
            callback.onGetMaskedCardNum(masked);
        }
        return masked;
    }

    @Override
    public boolean clearEmvData(int mode) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        boolean isSuccess = false;
        try {
            if (posService != null) {
                // Only modes 0 and 2 make a call; any other mode, or a missing service, returns
                // false.
                if (mode == 0) {
                    posService.powerOff();
                    isSuccess = true;
                } else if (mode == 2) {
                    posService.disconnectDevice();
                    isSuccess = true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onClearEmvData(isSuccess);
        }
        return isSuccess;
    }

    @Override
    public boolean setPinPadParams(Bundle extras) {
        checkPermission("android.permission.CLOUDPOS_PINPAD");
        boolean isSuccess = false;
        // withCardNum defaults to true. When the bundle's card number is empty, the number saved
        // from the last card read is used. When withCardNum is false, the card number kept from an
        // earlier call stays.
        if (extras.getBoolean("withCardNum", true)) {
            cardNum = extras.getString("cardNum");
            if (TextUtils.isEmpty(cardNum)) {
                cardNum = getSavedCardNum();
            }
        }
        amount = extras.getString("amount");
        timeout = extras.getString("timeout");
        random = extras.getString("random");
        minLen = extras.getString("minLen");
        maxLen = extras.getString("maxLen");
        merchant = extras.getString("merchant");
        hasSound = extras.getBoolean("isHasSound");
        withDisplayBar = extras.getBoolean("withDisplayBar");
        withDisplayAmount = extras.getBoolean("withDisplayAmount");
        offlinePin = extras.getBoolean("isOfflinePin", false);
        extraData = extras.getString("");
        hint = extras.getString("hint");
        confirmText = extras.getString("confirm");
        cancelText = extras.getString("cancel");
        clearText = extras.getString("clear");
        isSuccess = true;
        return isSuccess;
    }

    @Override
    public void startPinInput(Context context, int requestCode) {
        checkPermission("android.permission.CLOUDPOS_PINPAD");
        // A null context returns without registering a receiver or launching anything.
        if (context == null) {
            Logger.info(logTag, "");
            return;
        }
        // A receiver left from an earlier, unfinished PIN entry is unregistered first, so only one
        // listens at a time. Registering and unregistering both use the application context, which
        // the two calls must share.
        if (resultReceiver != null) {
            context.getApplicationContext().unregisterReceiver(resultReceiver);
        }
        resultReceiver = new KeyboardResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(keyboardResultAction);
        // the result comes from the PIN pad app, so the receiver must be exported
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(resultReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(resultReceiver, filter);
        }
        Intent intent = new Intent("com.cylalix.tysecuritypin.keyboard.main");
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("amount", amount);
        intent.putExtra("timeout", timeout);
        intent.putExtra("random", random);
        intent.putExtra("minLen", minLen);
        intent.putExtra("maxLen", maxLen);
        intent.putExtra("merchant", merchant);
        intent.putExtra("isHasSound", hasSound);
        intent.putExtra("withDisplayBar", withDisplayBar);
        intent.putExtra("withDisplayAmount", withDisplayAmount);
        intent.putExtra("isOfflinePin", offlinePin);
        intent.putExtra("", extraData);
        intent.putExtra("hint", hint);
        intent.putExtra("confirm", confirmText);
        intent.putExtra("cancel", cancelText);
        intent.putExtra("clear", clearText);
        // An Activity context starts the PIN pad for a result with requestCode; any other context
        // just starts it. In both cases the broadcast receiver also gets the outcome.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, requestCode);
        else
            context.startActivity(intent);
    }

    @Override
    public boolean importOnlineData(byte[] data) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        boolean isSuccess = false;
        try {
            // Null or empty data is not sent and returns false. True means only that the remote
            // call returned without a RemoteException.
            if ((posService != null) && (data != null && data.length > 0)) {
                posService.sendResponse(data);
                isSuccess = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onImportOnlineData(isSuccess);
        }
        return isSuccess;
    }

    @Override
    public boolean stopEmvProcess() {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        boolean isSuccess = false;
        try {
            if (posService != null) {
                // cancelEmvProcess differs from this method: it calls another service method and
                // skips both the permission check and the service lookup.
                posService.stopDetection();
                isSuccess = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onStopEmvProcess(isSuccess);
        }
        return isSuccess;
    }

    @Override
    public void startEmvProcess(EmvTransData data, CardEventCallback callback) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        // The callback parameter is the CardEventCallback for this transaction and hides the
        // PosCallback field. Each call gets its own listener, so this transaction's prompts reach
        // only this callback.
        TYPosServiceListener listener = new TYPosServiceListener();
        listener.setEventCallback(callback);
        try {
            if (posService != null) {
                posService.startReadCard(data, listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSerialNumber() {
        checkPermission("android.permission.CLOUDPOS_SAFE_MODULE");
        ensureConnected();
        String sn;
        // The serial number comes from the card reader executor and is passed to the PosCallback
        // even when null.
        if (cardReader != null) {
            sn = cardReader.getSerialNumber();
            Logger.debug(logTag, "" + sn);
        } else {
            sn = null;
        }
        if (callback != null) {
            callback.onGetSerialNumber(sn);
        }
        return sn;
    }

    @Override
    public void cancelEmvProcess() {
        try {
            // Uses posService as it is currently held, with no new lookup, so nothing is sent if
            // the service was never found.
            if (posService != null) {
                posService.stopTransaction(); // 2408: cancel the EMV process
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean clearCapk() {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        // Unlike most calls here, clearCapk and loadCapk invoke no PosCallback method; the caller
        // learns the outcome only from the return value.
        boolean isSuccess = false;
        try {
            if (posService != null) {
                posService.reset(); // 1043: clear the CAPKs
                isSuccess = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean loadCapk(byte[] capk) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        boolean isSuccess = false;
        try {
            // Loads one CAPK per call. Null or empty input returns false without a remote call.
            if (posService != null && capk != null && capk.length > 0) {
                posService.updateParams(capk); // 1041: load one CAPK
                isSuccess = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void close() {
        // Closes all three reader channels. The service binding and any registered PIN receiver
        // are left as they are.
        ensureConnected();
        if (cardReader != null) {
            cardReader.closeChannels(true, true, true);
        }
    }

    @Override
    public ApduResponse getDeviceName() {
        // Needs neither a permission nor the service, and always answers code 0 with the device
        // model.
        ApduResponse response = new ApduResponse();
        response.setCode(0);
        response.setData(Build.MODEL);
        return response;
    }

    @Override
    public ApduResponse getFirmwareVersion() {
        checkPermission("android.permission.CLOUDPOS_SAFE_MODULE");
        ensureConnected();
        ApduResponse response = new ApduResponse();
        // A null value or the literal string "null" leaves the response code and data unset.
        String version = DeviceInfo.getFirmwareVersion();
        if (version != null && !"null".equals(version)) {
            response.setCode(0);
            response.setData(version);
        }
        return response;
    }

    @Override
    public Pair getFirmwareVersions() {
        ensureConnected();
        // The pair holds the firmware version first and the software info second.
        return new Pair(DeviceInfo.getFirmwareVersion(), DeviceInfo.getSoftwareInfo());
    }

    @Override
    public Pair getDeviceModel() {
        // The pair holds the model first and the hardware info second.
        return new Pair(Build.MODEL, DeviceInfo.getHardwareInfo());
    }

    @Override
    public void startChipUpdate(byte[] mainFile, byte[] childFile, ChipCallback callback) {
        // Each call creates a new controller with the given callback and this API's context,
        // replacing any previous one. The update then starts at once with both files.
        chipController = new SecureChipController(callback, context);
        chipController.startUpdate(mainFile, childFile);
    }

    private void checkPermission(String permission) {
        // Checks only when SecurityConfig.permissionCheckEnabled is set. A missing permission
        // throws SecurityException with the permission name as its message; callers here call this
        // outside their try blocks, so the public call ends before any service work.
        if (SecurityConfig.permissionCheckEnabled) {
            if (!hasPermission(permission)) {
                throw new SecurityException(permission);
            }
        }
    }

    private boolean hasPermission(String permission) {
        // checkCallingOrSelfPermission grants when either the binder caller or this app itself
        // holds the permission.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void bindPosService() {
        Logger.debug(logTag,"--------getIPosService execute-----");
        try {
            // A service already held is kept. Only when the locator returns null is the service
            // started by component name, the thread put to sleep for 3 seconds, and the lookup
            // repeated once. Any exception, including an interrupt during the sleep, is printed
            // and may leave posService null.
            if(posService == null) {
                posService = PosServiceLocator.getPosService();
            }
            if(posService == null) {
                Logger.info(logTag,"------posservice is dead and restart it");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.cylalix.smartpos.posservice", "com.cylalix.smartpos.posservice.PosService"));
                context.startService(intent);
                Thread.sleep(3000);
                posService = PosServiceLocator.getPosService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureConnected() {
        // Called at the start of most operations, so any of them can block for the 3-second wait
        // in bindPosService when the service is missing.
        bindPosService();
        // the service may have been found only now, or restarted
        cardReader = new ApduExecutor(posService);
    }

    // ISO 7813 track text: track 1 runs from '%', track 2 from ';', each to its end sentinel '?'
    private static String readTrack(String text, char start, int from) {
        // Searches for the start sentinel from the given index and returns the text through the
        // next '?', or to the end when no '?' follows; null when the sentinel is absent. Example:
        // in "%B12^X?;34=5?" searching '%' from 0 gives "%B12^X?".
        int begin = text.indexOf(start, from);
        if (begin < 0) {
            return null;
        }
        int end = text.indexOf('?', begin);
        return end < 0 ? text.substring(begin) : text.substring(begin, end + 1);
    }

    private String getSavedCardNum() {
        String value = null;
        if (context != null) {
            // Read from the private "sdkData" preferences under "cardnum"; null when nothing was
            // saved or there is no context.
            SharedPreferences settings = context.getSharedPreferences("sdkData", Context.MODE_PRIVATE);
            value = settings.getString("cardnum", null);
        }
        return value;
    }

    private void saveCardNum(String value) {
        // Empty values are ignored, so a failed read never erases the last saved number. apply
        // writes to disk in the background but updates the in-memory value at once, so a read
        // right after sees it.
        if ((!TextUtils.isEmpty(value)) && (context != null)) {
            SharedPreferences settings = context.getSharedPreferences("sdkData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("cardnum", value);
            editor.apply();
        }
    }

    private ApduResponse processApduResponse(byte[] request) {
        ensureConnected();
        ApduResponse apduResponse = new ApduResponse();
        // A null or empty request returns code 2 without reaching the executor.
        if (request == null || request.length == 0) {
            apduResponse.setCode(2);
            return apduResponse;
        }
        TaggedValue result = null;
        if (cardReader != null) {
            result = cardReader.transmitRaw(request);
        }

        // A null result from the executor leaves the response as constructed.
        if (result != null) {
            int code = result.getTag();
            byte[] data = (byte[])result.getValue();
            if (code == 0x9000) {
                apduResponse.setCode(0); // 0x9000代表成功
                if(data != null && data.length > 0) {
                    apduResponse.setData(ChipCodec.bytesToHex(data));
                }
            } else {
                apduResponse.setCode(code);
            }
        }
        return apduResponse;
    }

    /**
     * Fetches the values for the requested EMV tags in one remote call. encryptTagData builds on
     * this, so this callback also fires during encryption.
     */
    public byte[] readEmvData(int[] tags) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        byte[] data = null;
        try {
            if (posService != null) {
                data = posService.generateKey(tags);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onReadEmvData(data);
        }
        return data;
    }

    @Override
    public boolean setTermConfig(EmvTermConfig config) {
        ensureConnected();
        boolean isSuccess = false;
        try {
            // A null config returns false without a remote call, and no permission is checked
            // here.
            if (posService != null && config != null) {
                posService.setDeviceStatus(config);
                isSuccess = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSetTermConfig(isSuccess);
        }
        return isSuccess;
    }

    @Override
    public boolean loadEmvParam(byte[] command, int type) {
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        boolean isSuccess = false;

        try {
            if (command != null && command.length > 0) {
                if(posService != null) {
                    // Type 0 sends the bytes through writeCommand and type 2 through loadKey;
                    // other types return false.
                    if (type == 0) {
                        posService.writeCommand(command);
                        isSuccess = true;
                    } else if (type == 2) {
                        posService.loadKey(command);
                        isSuccess = true;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onLoadEmvParam(isSuccess);
        }
        return isSuccess;
    }

    @Override
    public byte[] getTagValue(int tag) {
        // The listener calls this with tag 0x5A, the EMV application PAN, so it also runs on
        // binder threads during a transaction and fires the PosCallback there.
        checkPermission("android.permission.CLOUDPOS_EMV");
        ensureConnected();
        byte[] value = null;
        try {
            if (posService != null) {
                value = posService.readBlock(tag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onGetTagValue(value);
        }
        return value;
    }

    @Override
    public int checkCardMac(String cardMac, String DoD) {
        checkPermission("android.permission.CLOUDPOS_SMARTCARD");
        // An empty MAC returns 2 before connecting. Any nonzero service status becomes 1, so
        // callers see only 0, 1 or 2. After the service call all reader channels are closed,
        // whatever its result.
        if (TextUtils.isEmpty(cardMac)) {
            if (callback != null) {
                callback.onCheckCardMac(2);
            }
            return 2;
        }
        ensureConnected();
        int status = 1;
        try {
            if (posService != null) {
                status = posService.checkBalance(cardMac, DoD);
            }
            if (status != 0) {
                status = 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCheckCardMac(status);
        }
        cardReader.closeChannels(true,true,true);
        return status;
    }

    /**
     * Registered by startPinInput for one PIN entry. Count updates keep it registered, while any
     * final result unregisters it through the shared resultReceiver field.
     */
    class KeyboardResultReceiver extends BroadcastReceiver {

        // 结果类型
        public final int noPinCode = -2;
        /**
         * Type codes carried in the "type" extra of the PIN pad's broadcast.
         */
        public final int pinBlockCode = -1;
        public final int bypassCode = 20;
        public final int clearCode = 21;
        public final int cancelCode = 22;
        public final int countCode = 23;
        public final int timeoutCode = 24;
        public final int invalidCode = -255;
        public final String typeExtra = "type";
        public final String pinBlockExtra = "pinblock";
        public final String countExtra = "count";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (keyboardResultAction.equals(action)) {
                // A missing type extra reads as 0, which matches none of the codes and ends as
                // result -3.
                int type = intent.getIntExtra(typeExtra, 0);
                if (type == countCode) {
                    int count = intent.getIntExtra(countExtra, 0);
                    if (callback != null) {
                        callback.onPinInputCount(count);
                    }
                    return;
                }
                PinBlockResult pbResult = new PinBlockResult();
                // noPinCode and invalidCode have no branch of their own and end as -3, like any
                // unknown type.
                if (type == pinBlockCode) {
                    String pinBlock = intent.getStringExtra(pinBlockExtra);
                    pbResult.setResultCode(0);
                    pbResult.setPinBlock(pinBlock);
                } else if (type == bypassCode) {
                    pbResult.setResultCode(1);
                } else if (type == clearCode || type == timeoutCode) {
                    pbResult.setResultCode(-1);
                } else if (type == cancelCode) {
                    pbResult.setResultCode(-2);
                } else {
                    pbResult.setResultCode(-3);
                }

                if (callback != null) {
                    callback.onPinResult(pbResult);
                }
                // Unregisters from the same application context startPinInput used and clears the
                // field, so a later startPinInput does not unregister it a second time, which
                // Android rejects with an exception.
                if (resultReceiver != null) {
                    context.getApplicationContext().unregisterReceiver(resultReceiver);
                    resultReceiver = null;
                }
            } else if (emptyValue.equals(action)) {

            }
        }
    }

    /**
     * Receives the service's callbacks on binder threads. Three handlers record a found card for
     * searchCard under the shared lock. The others forward EMV transaction prompts to the
     * CardEventCallback set by startEmvProcess, and return defaults when none is set.
     */
    public class TYPosServiceListener extends PosServiceListener.Stub {

        private CardEventCallback eventCallback;

        public void setEventCallback(CardEventCallback eventCallback) {
            this.eventCallback = eventCallback;
        }

        @Override
        public void showMessage(int status, String desc) {
            // Before the result is forwarded, the PAN from tag 0x5A is saved as the last card
            // number, so getMaskedCardNum and later PIN entry see this transaction's card.
            Logger.debug(logTag, "========onTransResult========" + status + "====" + desc);
            byte[] bytes = getTagValue(0x5A);
            if (bytes != null && bytes.length > 0) {
                String pan = ChipCodec.bytesToHex(bytes).toLowerCase();
                if (pan.endsWith("")) {
                    pan = pan.substring(0, pan.length() - 1);
                }
                saveCardNum(pan);
            }
            if (eventCallback != null) {
                eventCallback.onTransResult(status, desc);
            }
        }

        @Override
        public int verifyPin(String certType, String certNo) {
            Logger.debug(logTag, "========onCertVerfiy========");
            if (eventCallback != null) {
                return eventCallback.onCertVerify(certType, certNo);
            }
            // Without a callback, verifyPin and getState answer 0 and selectApplications answers
            // 1.
            return 0;
        }

        @Override
        public int getState() {
            Logger.debug(logTag, "========onConfirmEC========");
            if (eventCallback != null) {
                return eventCallback.onConfirmEC();
            }
            return 0;
        }

        @Override
        public int selectApplications(List<String> apps, boolean needConfirm) {
            Logger.debug(logTag, "========onWaitAppSelect========" + apps.toString() + "====" + needConfirm);
            if (eventCallback != null) {
                return eventCallback.onWaitAppSelect(apps, needConfirm);
            }
            return 1;
        }

        @Override
        public void onErrorData(byte[] data) {
            // Records a contactless card, with data[0] as the status that mapCardType reads: 0
            // gives 0x21 and 2 gives 0x20. closeChannels gets false only in the third flag, the
            // contactless position in openChannels.
            ensureConnected();
            Logger.debug(logTag, "========onSearchRFCard========" + ChipCodec.bytesToHex(data));
            synchronized (lock) {
                // The check and the update sit in one synchronized block, so when two card types
                // answer together only the first is recorded.
                if (cardFound) {
                    return;
                }
                Logger.verbose(logTag, "found RF card");
                if (cardReader != null) {
                    cardReader.closeChannels(true,true,false);
                }
                cardData.setCardType("03");
                cardData.setCardStatus(data[0]);
                cardFound = true;
            }
        }

        @Override
        public void setMode(int status) {
            // Records a contact chip card with the given status; for example, status 3 maps to
            // 0x12 in searchCard. Here the second flag, the contact position in openChannels, is
            // the one left false.
            ensureConnected();
            Logger.debug(logTag, "========onSearchSmartCard========" + status);
            synchronized (lock) {
                if (cardFound) {
                    return;
                }
                Logger.info(logTag, "found IC card");
                if (cardReader != null) {
                    cardReader.closeChannels(true,false,true);
                }
                cardData.setCardType("02");
                cardData.setCardStatus(status);
                cardFound = true;
            }
        }

        @Override
        public void sendResponse(byte[] data) {
            try {
                String ret = ChipCodec.bytesToHex(data);
                Logger.debug(logTag, "========onPbocTerGetInputDisp========" + ret);
                // The data is read as hex text. When it begins with byte 01 and has at least three
                // bytes, the third byte decides the confirmation: 01 confirms, while 00 or any
                // other value declines.
                if (ret.startsWith("01")) {
                    if (ret.length() >= 6) {
                        String seq = ret.substring(0, 2);
                        String res = ret.substring(2, 4);
                        String tag = ret.substring(4, 6);
                        if ("01".equals(tag)) {
                            if (eventCallback != null) {
                                eventCallback.onConfirmDisplay(true);
                            }
                        } else if ("00".equals(tag)) {
                            if (eventCallback != null) {
                                eventCallback.onConfirmDisplay(false);
                            }
                        } else {
                            if (eventCallback != null) {
                                eventCallback.onConfirmDisplay(false);
                            }
                        }
                    }
                } else if (ret.startsWith("")) {
                    // Otherwise, with at least four bytes, the fourth byte's two hex digits are
                    // parsed as a decimal number, so 0x15 gives 15. Digits A to F make parseInt
                    // throw; the catch below prints and logs it, and onInputDisplay is not called.
                    if (ret.length() >= 8) {
                        String tag = ret.substring(0, 4);
                        String res = ret.substring(4, 6);
                        int value = Integer.parseInt(ret.substring(6, 8));
                        if (eventCallback != null) {
                            eventCallback.onInputDisplay(value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(logTag, "========onPbocTerGetInputDisp exception========");
            }
        }

        @Override
        public void onResultData(byte[] data) {
            Logger.debug(logTag, "========onGetPinBlock========");
        }

        @Override
        public void setTimeout(int channelType) {
            Logger.debug(logTag, "========getChannelType========" + channelType);
        }

        @Override
        public void onReceiveData(byte[] track) {
            // Records a magnetic card: all channels are closed, and the track bytes are decoded as
            // ISO-8859-1 so each byte becomes one char. Track 2 is searched for after the end of
            // track 1, or from the start when there is no track 1. Example: "%B1^A?;12=3?" gives
            // track 1 "%B1^A?" and track 2 ";12=3?".
            ensureConnected();
            Logger.debug(logTag, "========onSearchMagCard========");
            synchronized (lock) {
                if (cardFound) {
                    return;
                }
                Logger.verbose(logTag, "found mag card");
                if (cardReader != null) {
                    cardReader.closeChannels(true,true,true);
                }
                cardData.setCardType("01");
                String text = new String(track, StandardCharsets.ISO_8859_1);
                String track1 = readTrack(text, '%', 0);
                cardData.setTrack1(track1);
                cardData.setTrack2(readTrack(text, ';', track1 == null ? 0 : text.indexOf(track1) + track1.length()));
                cardFound = true;
            }
        }

        @Override
        public void onDataReceived(byte[] data) {
            // Only marks the chip as started through SecureChipController's static flag; the data
            // bytes are ignored.
            SecureChipController.chipStarted = true;
            Logger.debug(logTag, "------onSecurityChipStarted-----");
        }

        @Override
        public int queryCard(String cardNumber) {
            Logger.debug(logTag, "========onConfirmCardNo========");
            if (eventCallback != null) {
                return eventCallback.onConfirmCardNo(cardNumber);
            }
            return 0;
        }

        @Override
        public PinResult readCardInfo(boolean isOnlinePin, int offlinePinLeftTimes) {
            Logger.debug(logTag, "========onCardHolderPwd=========");
            // Saves the PAN as showMessage does before the PIN prompt, so a PIN pad set up
            // afterwards without an explicit card number gets this card through getSavedCardNum.
            // Without a callback it returns null.
            byte[] bytes = getTagValue(0x5A);
            if (bytes != null && bytes.length > 0) {
                String pan = ChipCodec.bytesToHex(bytes).toLowerCase();
                if (pan.endsWith("")) {
                    pan = pan.substring(0, pan.length() - 1);
                }
                saveCardNum(pan);
            }
            if (eventCallback != null) {
                return eventCallback.onCardHolderPwd(isOnlinePin, offlinePinLeftTimes);
            }
            return null;
        }

        @Override
        public OnlineResult getDeviceInfo() {
            // Returns the online processing result from the CardEventCallback, or null when none
            // is set.
            Logger.debug(logTag, "========onOnlineProc========");
            if (eventCallback != null) {
                return eventCallback.onOnlineProc();
            }
            return null;
        }
    }

}
