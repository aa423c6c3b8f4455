/*
 * Takes key material delivered through the KeyDownloader callbacks onKeyDataReceived and
 * onIpekReceived and writes the KSN, IPEK and TMK (PIN master key) into one of three reader kinds
 * chosen by deviceType (4 = PR02, 5 = SP01, 6 = SP02). For deviceType 4 the writes are
 * asynchronous: injectPinMasterKey and injectIpekFromServer send commands to the reader, and the
 * injectListener callbacks start the next step. That chain relies on the shared fields tmkIndex,
 * tmkKeys, keySlot, keyCheck, keyHash and stepFailed, and on busy to choose the next step. For
 * deviceTypes 5 and 6 the writes run synchronously through keyManager's device or POIHsmManage,
 * and their results are counted. Each branch that runs to the end reports through notifyUpdateEnd;
 * keyManager exists only if DeviceUtils.isP20Lite() held at construction, and the PR02 steps also
 * need setPosDevice to have been called first.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.KeyServer;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.IpekRes;
import com.galvevik.sdk.core.modelma.TmkKey;
import com.pos.sdk.security.POIHsmManage;
import com.pos.sdk.security.PedKcvInfo;
import com.pos.sdk.security.PedKeyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApduResponse;
import ber.tlv.HexUtil;
import json.JsonMapper;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.CardBinUtils;
import app.util.DeviceUtils;

public class KeyInjector extends KeyDownloader {
    /**
     * Appended to the IPEK in injectIpek as its check value; the local of the same name in
     * onKeyCheckValues does not touch this field.
     */
    String serverKcv = "00000000";
    /**
     * Number of leading hex characters of a KCV that finishSpInject compares and getKcv keeps.
     */
    int kcvLength = 6;
    /**
     * Position in tmkKeys of the entry the PR02 chain is working on; only nextInjectStep advances
     * it.
     */
    int tmkIndex = 0;
    /**
     * Keys of the current reader type, sorted by orderBy for PR02 and SP01; stays null until a
     * start method receives a non-empty list.
     */
    List<TmkKey> tmkKeys;
    /** Set when a PR02 reader step (TMK or IPEK) fails, so the end of the chain reports failure. */
    boolean stepFailed;
    /**
     * Registered on the PR02 controller by initPosPr02. With busy true, each key runs
     * setMasterKey, then onMasterKeySet, then injectIpekFromServer, then onIpekUpdated, then
     * nextInjectStep. With busy false, an IPEK result is followed by the master key, and the
     * master key result is reported directly.
     */
    DspreadReaderController.KeyInjectionListener injectListener = new DspreadReaderController.KeyInjectionListener() {

        private void notifyResult(boolean result, String message) {
            // The boolean is sent as 1 or 0 under MODE_THIRD, so the receiver sees a count-like
            // code rather than a device status.
            int resp = result ? 1 : 0;
            notifyError(KeyDownloader.MODE_THIRD, resp, message);
        }

        @Override
        public void onIpekUpdated(boolean success) {
            String message = "Inject IPEK(key data)";
            if (success) {
                message += " success";
            } else {
                message += " failed";
            }

            logMessage(message);
            // OR-ing keeps any earlier failure, so the final report is a failure if one step
            // anywhere in the chain failed.
            stepFailed |= !success;
            // In the multi-key chain an IPEK result closes one key's pair, so the chain moves to
            // the next TMK. Otherwise the single-key path writes the master key after the IPEK.
            if (busy) {
                nextInjectStep();
            } else {
                injectPinMasterKey();
            }
        }

        @Override
        public void onMasterKeySet(boolean result) {
            AppUtils.logVerbose("LibInjectKey", "onReturnSetMasterKeyResult: " + result);
            String message = "";
            if (result) {
                message = "set Master Key(Key Pin) result: " + "Success";
            } else {
                message = "set Master Key(Key Pin) result: " + "Failed(Có thể đã success trước đó ->Thử quẹt lại thẻ có PIN)->Kiểm tra KCV...";
            }
            logMessage(message);
            stepFailed |= !result;
            // For the same entry, the IPEK goes to the slot whose master key was just set.
            if (busy) {
                injectIpekFromServer();
            } else {
                notifyResult(result, message);
                notifyUpdateEnd(!stepFailed, "Update PR02 Success", "Update PR02 Fail");
            }
        }

        @Override
        public void onInjectError(com.dspread.xpos.QPOSService.Error error) {
            AppUtils.logVerbose("LibInjectKey", "onErrorInject: " + error.toString());
            // An error in the chain counts as a failed step but still advances, so one bad entry
            // does not halt the remaining keys.
            if (busy) {
                stepFailed = true;
                nextInjectStep();
            } else {
                notifyResult(false, error.toString());
            }
        }

        @Override
        public void onKeyCheckValues(List<String> kcvList) {
            AppUtils.logVerbose("LibInjectKey", "onGetKeyCheckValue: ");
            StringBuilder sb = new StringBuilder();
            // Joins every KCV with a trailing comma. For example, ["A1B2C3D4","0F0F0F0F"] gives
            // "A1B2C3D4,0F0F0F0F,".
            if (kcvList != null && kcvList.size() > 0) {
                for (int i = 0; i < kcvList.size(); i++) {
                    sb.append(kcvList.get(i)).append(",");
                    AppUtils.logVerbose("LibInjectKey", "onGetKeyCheckValue: -->" + kcvList.get(i));
                }
            } else {
                AppUtils.logVerbose("LibInjectKey", "onGetKeyCheckValue: ----> empty");
            }
            String kcv = sb.toString();
            AppUtils.logVerbose("LibInjectKey", "onGetKeyCheckValue: kcv=" + kcv + " kcvServer=" + keyCheck);

            String serverKcv = "";
            // Needs keyCheck to have at least 6 characters when it is not empty. When it is empty,
            // the local stays empty and the contains test below always passes.
            if (!TextUtils.isEmpty(keyCheck)) {
                serverKcv = keyCheck.substring(0, 6);
            }

            logMessage("curr:" + kcv + "->" + serverKcv);

            // Compares only the first 6 characters. For example, keyCheck "A1B2C30000000000"
            // matches the list above through "A1B2C3".
            if (kcv.contains(serverKcv)) {
                logMessage("đã inject TMK success trước đó");
            } else {
                logMessage("chưa inject TMK");
            }
        }
    };
    private final String okResult = "OK";
    private final String failResult = "FAIL";
    private final String[] failResults = {failResult};
    private DspreadReaderController posDevice;
    private PaymentSession keyManager;

    /**
     * The cast throws ClassCastException for any controller other than DspreadReaderController;
     * the PR02 steps call this field directly.
     */
    public void setPosDevice(BaseReaderController posDevice) {
        this.posDevice = (DspreadReaderController) posDevice;
    }

    public KeyInjector(Context context, int deviceType, int serverType, String serialNumber) {
        this(context, deviceType, serverType, serialNumber, null);
    }

    /**
     * keyManager, and the keySlot from initKeyManager, are set only on P20Lite devices; the SP01
     * paths call keyManager and need it.
     */
    public KeyInjector(Context context, int deviceType, int serverType, String serialNumber, PaymentSession keyManager) {
        super(context, deviceType, serverType, serialNumber);
        if (DeviceUtils.isP20Lite()) {
            initKeyManager(keyManager);
        }
    }

    private void selectKeySlot(int keyPos) {
        // Selects which key group the device's later update calls write into.
        keyManager.getPosDevice().selectKeyGroup(keyPos);
    }

    @Override
    protected void onKeyDataReceived(String encryptedResponse) {
        KeyServer response = JsonMapper.fromJson(encryptedResponse, KeyServer.class);
        // The session key is stored before the key fields are read, so it is saved even if a later
        // step throws.
        PrefLibTV.setSessionKey(context, response.getSessionKey());
        AppUtils.logVerbose("LibInjectKey", "onResponse: ksn=" + response.getKSN());

        ipek = response.getFixedKey();
        ksn = response.getKSN();
        // Turns every character other than 0-9 and A-F into F. For example, "12ab-34" becomes
        // "12FFF34", because lower-case letters count as invalid too.
        ksn = ksn.replaceAll("[^0-9A-F]", "F");
        AppUtils.logVerbose("LibInjectKey", "handlerKeyFromServer: ksn=" + ksn);

        keyHash = response.getPinMasterKey();
        String kcv = response.getKcvPinMasterKey();

        // Unless deviceType is 6, the KCV is right-padded with "00" to 8 bytes (16 hex chars). For
        // example, "A1B2C3" becomes "A1B2C30000000000". With an odd length, the integer division
        // rounds down.
        StringBuilder sbKcvPmk = new StringBuilder(kcv);
        if (deviceType != 6) {
            if (kcv.length() / 2 < 8) {
                for (int i = kcv.length() / 2; i < 8; i++) {
                    sbKcvPmk.append("00");
                }
            }
        }
        keyCheck = sbKcvPmk.toString();
        AppUtils.logVerbose("LibInjectKey", "handlerKeyFromServer: kcvPmk=" + keyCheck);

        // The padded keyCheck is used by PR02 and SP02, while SP01 receives the raw server KCV;
        // deviceTypes outside 4 to 6 store the keys and stop there.
        if (deviceType == 4) {
            // PR02 runs the IPEK first here; its result in onIpekUpdated then leads to the master
            // key.
            this.keySlot = posDevice.getKeyDataIndex(PrefLibTV.getFlagServer(context));
            initPosPr02();
            injectIpekFromServer();
        } else if (deviceType == 5) {
            finishSpInject(kcv);
        } else if (deviceType == 6) {
            // The +1 offset matches bankCodeToSp02Index, so both SP02 paths use the same
            // numbering.
            this.keySlot = Sp02EmvTransaction.getKeyDataIndex(PrefLibTV.getFlagServer(context)) + 1;
            updateTmkMaSp();
        }
    }

    @Override
    protected void onIpekReceived(IpekRes response, String ksn) {
        logMessage(" handlerKey MA: typeDevice=" + this.deviceType);

        if (this.deviceType == 4) {
            //Pos device type = PR02
            initPosPr02();
            // Registers the listener before starting, because the chain moves forward only through
            // its callbacks.
            startInjectMaPr02(response, ksn);
        } else if (this.deviceType == 5) {
            //Pos device type = SP01
            startInjectMaSp(response, ksn);
        } else if (this.deviceType == 6) {
            //Pos device type = SP02
            startInjectSp02Ma(response, ksn);
        }
        // The PR02 reader answers each step later through injectListener; its chain clears busy at its end.
        if (this.deviceType != 4) {
            setBusy(false);
        }
    }

    private int injectTmk(boolean isAutoTransaction) {
        // Keeps the first 6 server KCV characters and appends "00". For example, "A1B2C3D4…"
        // becomes "A1B2C300"; keyCheck needs at least 6 characters.
        String kcvTmk = keyCheck.substring(0, 6) + "00";/*Lấy KCV TMK server trong message response về của server*/
        AppUtils.logVerbose("LibInjectKey", "injectTMK: --->index=" + keySlot + " kcv=" + kcvTmk);
        selectKeySlot(keySlot);
        // MODE_NONE is the success code for this call and for the other device writes in this
        // class.
        int result = keyManager.getPosDevice().updateMasterKey(keyHash, kcvTmk);/*Inject TMK*/
        String injectTMKResult = "TMK result--> " + ((result == MODE_NONE) ? "Success" : "Fail " + result);
        logMessage(injectTMKResult);
        // The slot's existing checksum is logged only after a failure, and never in release
        // builds.
        if (result != MODE_NONE && !AppUtils.isReleaseBuild()) {
            logMessage("old KcvTmk=" + keyManager.getKeyChecksum(keySlot));
        }
        // Only retryTmkInject passes true; startInjectMaSp passes false and reports through its
        // end summary.
        if (isAutoTransaction) {
            notifyError(MODE_THIRD, result, result == MODE_NONE ? "Update TMK Success" : "Update TMK Fail (" + result + ")");
        }
        return result;
    }

    private void injectPinMasterKey() {
        AppUtils.logVerbose("LibInjectKey", "begin inject --FROM SERVER-- Pin MasterKey:  kcv=" + keyCheck + " pos=" + keySlot);
        String injectTMKResult = "inject TMK: " + keySlot;
        logMessage(injectTMKResult);
        // Returns without a result; the outcome arrives in onMasterKeySet or onInjectError. The
        // last argument evaluates to 10.
        posDevice.getReader().setMasterKey(keyHash, keyCheck, keySlot, (int) (10 * 1.0));

        AppUtils.logVerbose("LibInjectKey", "end inject Pin MasterKey");
    }

    /**
     * Loads entry tmkIndex into the shared fields that injectIpekFromServer later reads. An
     * unknown bank code gives slot -1.
     */
    private void injectNextTmk() {
        if (tmkIndex < tmkKeys.size()) {
            TmkKey tmkData = tmkKeys.get(tmkIndex);
            keySlot = bankCodeToIndex(tmkData.getBankCode());
            keyCheck = tmkData.getKcv();
            keyHash = tmkData.getEncryptedTMK();
            injectPinMasterKey();
        } else {
            setBusy(false);
            // Success only when PR02 keys were found and every TMK and IPEK step succeeded.
            notifyUpdateEnd(!tmkKeys.isEmpty() && !stepFailed, "Update MA-PR02 Success", "Update MA-PR02 Fail");
        }
    }

    private static int compareByOrder(TmkKey o1, TmkKey o2) {
        // Sorts ascending by orderBy. For example, 1 comes before 3 because 1 - 3 = -2.
        return o1.getOrderBy() - o2.getOrderBy();
    }

    /*Cho pr02*/
    private void startInjectMaPr02(IpekRes response, String ksn) {
        logMessage("startInjectPr02MA");
        this.ksn = ksn;
        ipek = response.getIpek();
        // With a null or empty list, nothing is injected and the failure is reported.
        if (response.getTmkKeys() != null && response.getTmkKeys().size() > 0) {
            tmkKeys = new ArrayList<TmkKey>();
            for (TmkKey tmkKey : response.getTmkKeys()) {
                // If no entry has reader type PR02, tmkKeys is empty and injectNextTmk reports
                // failure at once.
                if (deviceType == 4 && tmkKey.getReaderType().equals(BankServerConfig.ServerType.PR02.toString())) {
                    tmkKeys.add(tmkKey);
                }
            }
            sortTmkKeys();
            injectNextTmk();
        } else {
            setBusy(false);
            notifyError(MODE_FOURTH, CODE_ERROR, "Update MA-PR02 Fail");
        }
    }

    private void startInjectMaSp(IpekRes response, String ksn) {
        logMessage("startInjectP20lMA");
        this.ksn = ksn;
        ipek = response.getIpek();
        // The KSN is written once, before the loop, and serves every key that follows.
        updateKsn();/*update ksn before IPEK injection*/
        int written = 0;
        if (response.getTmkKeys() != null && response.getTmkKeys().size() > 0) {
            tmkKeys = new ArrayList<>();
            for (TmkKey tmkKey : response.getTmkKeys()) {
                if (deviceType == 5 && tmkKey.getReaderType().equals(BankServerConfig.ServerType.SP01.toString())) {
                    tmkKeys.add(tmkKey);
                }
            }
            sortTmkKeys();

            for (TmkKey tmkKey : tmkKeys) {
                keySlot = bankCodeToIndex(tmkKey.getBankCode());
                logMessage(" bank=" + tmkKey.getBankCode() + " ->pos=" + keySlot);
                keyCheck = tmkKey.getKcv();
                keyHash = tmkKey.getEncryptedTMK();

                // The TMK is written before the IPEK for each key. Both results are taken before
                // the count, so the IPEK is attempted even if the TMK failed.
                int tmkResult = injectTmk(false);
                if (injectIpek() == MODE_NONE && tmkResult == MODE_NONE) {
                    written++;
                }
            }
        }
        // Success only when SP01 keys were found and every TMK and IPEK write succeeded.
        notifyUpdateEnd(written > 0 && written == tmkKeys.size(), "Update MA-SP Success", "Update MA-SP Fail");
    }

    private void sortTmkKeys() {
        Collections.sort(tmkKeys, (KeyInjector::compareByOrder));
    }

    private void finishSpInject(String kcvServerStr) {
        String result;
        updateKsn();/*update ksn before IPEK injection*/
        // The IPEK is written whatever the TMK state; after that the TMK is written only if the
        // device's KCV differs from the server's.
        int ipekResult = injectIpek();
        int tmkResult = MODE_NONE;

        String kcvCurr = getKcv();

        /*update TMK*/
        if (kcvServerStr.substring(0, kcvLength).equals(kcvCurr)) {
            result = "Update TMK Success(injected)";
            notifyError(MODE_THIRD, MODE_NONE, result);
        } else {
            // retryTmkInject reports its own MODE_THIRD result before the summary below.
            tmkResult = retryTmkInject();
        }

        // Success only when the IPEK was written and the TMK was already there or written now.
        notifyUpdateEnd(ipekResult == MODE_NONE && tmkResult == MODE_NONE, "Update SP Success", "Update SP Fail");
        setBusy(false);
    }


    /**
     * Key inject for SP02
     */
    private void updateTmkMaSp() {
        // The SP02 single-key path writes the IPEK through the HSM and then the TMK, both at the
        // slot from onKeyDataReceived.
        int ipekResult = injectIpekKey();
        // keyHash and keyCheck are hex strings and are converted to bytes here.
        int result = writePinKey(keySlot, HexUtil.hexToBytes(keyHash), HexUtil.hexToBytes(keyCheck));
        logMessage("update TMK -> result=" + result);
        notifyUpdateEnd(ipekResult == MODE_NONE && result == MODE_NONE, "Update MA-SP end", "Update MA-SP Fail");
    }

    /*Cho SP02*/
    private void startInjectSp02Ma(IpekRes response, String ksn) {
        logMessage("startInject SP02 MA");
        this.ksn = ksn;
        ipek = response.getIpek();
        int matched = 0;
        int written = 0;
        if (response.getTmkKeys() != null && response.getTmkKeys().size() > 0) {
            // Entries are not sorted here; SP02 keys are written in the order the server sent
            // them.
            for (TmkKey tmkKey : response.getTmkKeys()) {
                if (deviceType == 6 && tmkKey.getReaderType().equals(BankServerConfig.ServerType.SP02.toString())) {
                    keySlot = bankCodeToSp02Index(tmkKey.getBankCode());
                    keyCheck = tmkKey.getKcv();
                    keyHash = tmkKey.getEncryptedTMK();
                    int ipekResult = injectIpekKey();
                    int result = writePinKey(keySlot, HexUtil.hexToBytes(keyHash), HexUtil.hexToBytes(keyCheck));
                    logMessage("update TMK -> result=" + result);
                    matched++;
                    // Counts matched and written separately, so one failed entry makes written
                    // fall short of matched.
                    if (ipekResult == MODE_NONE && result == MODE_NONE) {
                        written++;
                    }
                }
            }
        }
        // Success only when SP02 keys were found and every IPEK and TMK write succeeded.
        notifyUpdateEnd(written > 0 && written == matched, "Update MA-SP end", "Update MA-SP Fail");
    }

    /** Reports the end of a key update: MODE_NONE with successMessage, or CODE_ERROR with failMessage. */
    private void notifyUpdateEnd(boolean success, String successMessage, String failMessage) {
        notifyError(MODE_FOURTH, success ? MODE_NONE : CODE_ERROR, success ? successMessage : failMessage);
    }

    private int injectIpek() {
        // The slot's KCV is read before and after the update, and both are logged to show whether
        // the key changed.
        String kcvIpek = keyManager.getKcvIpek(keySlot);/*[key inject before]*/
        int result = keyManager.getPosDevice().dukptUpdateIpek(ipek + serverKcv);/*append KCV 8-byte*/
        // The IPEK is masked with CardBinUtils except in certify builds.
        String injectResult = "IPEK result--> " + ((result == MODE_NONE) ? "Success" : "Fail " + result) + " -> " + (AppUtils.isCertifyBuild() ? ipek : CardBinUtils.maskCardNumber(ipek));
        logMessage(injectResult);
        logMessage("IPEK-KCV: old=" + kcvIpek + " new=" + keyManager.getKcvIpek(keySlot) + " server=" + serverKcv);
        notifyError(MODE_SECOND, result, result == MODE_NONE ? "Update IPEK Success" : "Update IPEK Fail (" + result + ")");
        return result;
    }

    /**
     * Step 1 Inject DUKPT KSN
     */
    private void updateKsn() {
        String logData = ">>> DUKPT updateKSN <<< pos=" + keySlot;
        logMessage(logData);
        AppUtils.logVerbose("LibInjectKey", "updateKSN: ----->>" + ksn);

        // The KSN is written into group 25. The group is switched back to keySlot afterwards so
        // that later TMK and IPEK writes reach the bank's slot.
        selectKeySlot(25);
        ApduResponse response = keyManager.getPosDevice().dukptUpdateKsn(3, ksn);
        logData = "result status code : " + response.getCode();
        logMessage(logData);

        int statusCode = response.getCode();
        // 36864 is 0x9000, the only status of a successful update.
        if (statusCode == 36864) {
            logMessage("--updateKSN success--");
            logData = "Update KSN Success";
        } else {
            logMessage("--updateKSN fail--");
            logData = "Update KSN  Fail (" + statusCode + ")";
        }
        // The raw status is reported, so a success is sent as 36864 rather than as MODE_NONE.
        notifyError(MODE_FIRST, statusCode, logData);
        selectKeySlot(keySlot);
    }

    /**
     * Step 2 update IPEK
     * Inject DUKPT key data
     */
    private int writeDukptKey(int index, String desKey, String desCheck) {
        // injectIpekKey passes the KSN as desCheck, so the log shows it under "ksnData".
        logMessage("writeDukptKey() called with: keyIndex = [" + index + "], ksnData = [" + desCheck + "]");
        PedKcvInfo pedKcvInfo = new PedKcvInfo(0, new byte[5]);/*No check value used*/
        return POIHsmManage.getDefault().PedWriteTIK(index, 0, 16,
                HexUtil.hexToBytes(desKey), HexUtil.hexToBytes(desCheck), pedKcvInfo);
    }

    private String getKcv() {
        // Returns the KCV stored at keySlot; the device data must have at least kcvLength
        // characters, or the substring below throws.
        ApduResponse res = keyManager.getPosDevice().executeKeyCommands(keySlot, 1);
        String kcvCurr = res.getData();
        AppUtils.logVerbose("LibInjectKey", "keyPosition=" + keySlot + " getKCV: data=" + kcvCurr + " status=" + res.getCode());
        kcvCurr = kcvCurr.substring(0, kcvLength);
        return kcvCurr;
    }

    private int bankCodeToIndex(String bankCode) {
        // Maps a bank code to its key slot. Unknown codes give -1, which bankCodeToSp02Index turns
        // into 0.
        switch (bankCode) {
            case "STB":
                return 0;
            case "BIDV":
                return 1;
            case "VTB":
                return 2;
            case "VCB":
                return 5;
            case "TCB":
                return 6;
            default:
                return -1;
        }
    }

    private int bankCodeToSp02Index(String bankCode) {
        return bankCodeToIndex(bankCode) + 1;
    }

    private void initPosPr02() {
        // Without a controller or reader, the inject listener is not registered, so none of the
        // injectListener steps will run.
        if (posDevice == null) {
            logMessage("not set setDspreadControl");
            return;
        }
        if ((posDevice.getReader() == null)) {
            logMessage("pos is null");
            return;
        }
        posDevice.setInjectListener(injectListener);
        logMessage("initPosPr02 pos success");
    }

    private void nextInjectStep() {
        // Advances before loading, so the key that just finished is not written again.
        tmkIndex++;
        injectNextTmk();
    }

    private int retryTmkInject() {
        return injectTmk(true);
    }

    private void initKeyManager(PaymentSession keyManager) {
        if (keyManager == null) {
            this.keyManager = new PaymentSession(context);
        } else {
            this.keyManager = keyManager;
        }
        // The slot comes from the stored server flag; the SP01 paths overwrite it with a
        // bank-based slot for each key.
        this.keySlot = this.keyManager.mapKeyPosition(PrefLibTV.getFlagServer(context));
    }

    private int injectIpekKey() {
        // Writes the IPEK at keySlot with the KSN as its initial data; a return of MODE_NONE
        // counts as success for the callers.
        final int result = writeDukptKey(keySlot, ipek, ksn);
        logMessage("injectIPEK: result=" + result);
        return result;
    }

    private void injectIpekFromServer() {
        AppUtils.logVerbose("LibInjectKey", "begin inject IPEK");
        AppUtils.logVerbose("LibInjectKey", "onOptionsItemSelected: inject with key from server - ksn=" + ksn + " -position:" + keySlot);
        logMessage("inject IPEK: " + keySlot);

        com.dspread.xpos.QPOSService dv = posDevice.getReader();
        // The same KSN, IPEK and track value fill all three key groups of the update call. Its
        // result arrives later in onIpekUpdated or onInjectError.
        String keyIndex = String.valueOf(keySlot);
        String initPinKey = ksn;
        String initMacKey = ipek;
        String initTrackKey = "0000000000000000";

        dv.doUpdateIPEKOperation(keyIndex, initPinKey, initMacKey, initTrackKey, initPinKey, initMacKey, initTrackKey,
                initPinKey, initMacKey, initTrackKey);
    }

    /**
     * Writes a PIN key into the HSM; the check value is prefixed with its length.
     *
     * @param index      key index
     * @param key        key data
     * @param checkValue key check value
     * @return result code of the HSM
     */
    public int writePinKey(int index, byte[] key, byte[] checkValue) {

        // The length is prefixed to the check value. For example, a 4-byte check value becomes 5
        // bytes: 04 followed by the 4 bytes.
        byte[] check = new byte[checkValue.length + 1];
        check[0] = (byte) checkValue.length;
        System.arraycopy(checkValue, 0, check, 1, checkValue.length);

        PedKeyInfo pedKeyInfo = new PedKeyInfo(2, index, 2, index, 0, key.length, key);
        PedKcvInfo pedKcvInfo = new PedKcvInfo(1, check);
        return POIHsmManage.getDefault().PedWriteKey(pedKeyInfo, pedKcvInfo);
    }
}
