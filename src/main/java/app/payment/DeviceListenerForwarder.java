/*
 * Adapts the card reader SDK's listener interface to the app. Each callback does one of four
 * things: logs a verbose line under the MyPr02Listener tag, passes its arguments unchanged to the
 * ReaderEvents delegate given to the constructor, does both, or does nothing. No state is kept
 * between callbacks, so the SDK may call them in any order and on any thread, and each one reaches
 * the delegate on that same thread. Which reader events the app ever sees is decided entirely by
 * which methods here call the delegate.
 */
package app.payment;

import android.bluetooth.BluetoothDevice;

import app.payment.ReaderEvents;
import app.util.AppUtils;
import hex.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs the card reader callbacks and forwards the ones the app handles to a {@link ReaderEvents} delegate.
 */
public class DeviceListenerForwarder implements com.dspread.xpos.QPOSService.QPOSServiceListener {

    /**
     * Set once by the constructor and not reassigned in this class. With a null delegate, every
     * forwarding callback throws NullPointerException, while the log-only and empty callbacks
     * still run.
     */
    ReaderEvents delegate;

    public DeviceListenerForwarder( ReaderEvents delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRequestWaitingUser() {
        // The log line is written before the forward, so it is recorded even if the delegate
        // throws. Every callback that both logs and forwards keeps this order.
        AppUtils.logVerbose("MyPr02Listener", "onRequestWaitingUser()");
        delegate.onRequestWaitingUser();
    }

    @Override
    public void onRequestDisplay() {
        // Forwards without logging. onDeviceFound, onRequestQposConnected, onDecodeData, onTradeCancel,
        // onReturnSetMasterKeyResult, onGetKeyCheckValue, onCheckResult, onReaderStatus, onUpdateResult
        // and onTextResult likewise leave no trace here.
        delegate.onRequestDisplay();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        delegate.onDeviceFound(device);
    }

    @Override
    public void onRequestQposConnected() {
        delegate.onRequestQposConnected();
    }

    @Override
    public void onRequestCalculateMac(String mac) {
        // No delegate call here: a MAC result goes only to the log, first as raw text and then as
        // the hex of its bytes in the platform default charset. For a null or empty string the
        // condition fails, and the second line repeats the value itself instead of calling
        // HexUtil.
        AppUtils.logVerbose("MyPr02Listener", "calMac_result: calMac=> s: " + mac);
        AppUtils.logVerbose("MyPr02Listener",
                "calMac_result: calMac=> e: " + (mac != null && !"".equals(mac) ? HexUtil.toHex(mac.getBytes()) : mac));
    }

    /**
     * Only logs. The same holds for onCbcMacResult, onSetParamsResult, onBluetoothBonded,
     * onReadBusinessCardResult, onWriteBusinessCardResult, onUpdateMasterKeyResult, onQposIsCardExist,
     * onBluetoothBondFailed, onConfirmAmountResult, onBluetoothBondTimeout, onGetPosComm,
     * onRequestSetPin, onReturnSetSleepTimeResult, onPinKey_TDES_Result and onBluetoothBonding: the
     * delegate is never told about them.
     */
    @Override
    public void onGetInputAmountResult(boolean result, String text) {
        AppUtils.logVerbose("MyPr02Listener", "onGetInputAmountResult: result=" + result + " string=" + text);
    }

    @Override
    public void onDecodeData(Hashtable<String, String> decodeData) {
        delegate.onDecodeData(decodeData);
    }

    @Override
    public void onCbcMacResult(String result) {
        AppUtils.logVerbose("MyPr02Listener", "onCbcMacResult: result=" + result);
    }

    @Override
    public void onSetParamsResult(boolean b, Hashtable<String, Object> hashtable) {
        // Neither the flag nor the table is logged; only the callback name is recorded.
        AppUtils.logVerbose("MyPr02Listener", "onSetParamsResult: ");
    }

    @Override
    public void onTradeCancel(boolean isReset) {
        delegate.onTradeCancel(isReset);
    }

    @Override
    public void onReturnSetMasterKeyResult(boolean result) {
        delegate.onReturnSetMasterKeyResult(result);
    }

    @Override
    public void onGetKeyCheckValue(List<String> list) {
        delegate.onGetKeyCheckValue(list);
    }

    @Override
    public void onBluetoothBonded() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBonded: ");
    }

    @Override
    public void onReturnGetEMVListResult(String tlvList) {
        // The TLV list is logged only when it is non-null and non-empty, but the delegate receives
        // it in every case, null and empty included.
        if (tlvList != null && tlvList.length() > 0) AppUtils.logVerbose("MyPr02Listener", "onReturnGetEMVListResult: " + tlvList);
        delegate.onReturnGetEMVListResult(tlvList);
    }

    @Override
    public void onReadBusinessCardResult(boolean result, String text) {
        AppUtils.logVerbose("MyPr02Listener", "onReadBusinessCardResult: result=" + result + " string=" + text);
    }

    @Override
    public void onDoTradeResult(com.dspread.xpos.QPOSService.DoTradeResult result, Hashtable<String, String> hashtable) {
        // Only the fact of the callback is logged, not the trade result or its table; the delegate
        // receives both unchanged.
        AppUtils.logVerbose("MyPr02Listener", "onDoTradeResult: ");
        delegate.onDoTradeResult(result, hashtable);
    }

    @Override
    public void onWriteBusinessCardResult(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onWriteBusinessCardResult: result=" + result);
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        // The TLV is kept out of the log, and only the delegate sees its contents.
        AppUtils.logVerbose("MyPr02Listener", "onRequestOnlineProcess");
        delegate.onRequestOnlineProcess(tlv);
    }

    @Override
    public void onReturniccCashBack(Hashtable<String, String> iccCashBackHash) {
        // Only the number of fields is logged, 0 for a null table, so a null argument does not
        // throw here. The table itself is not forwarded.
        AppUtils.logVerbose("MyPr02Listener", "onReturniccCashBack: fields=" + (iccCashBackHash == null ? 0 : iccCashBackHash.size()));
    }

    @Override
    public void onUpdateMasterKeyResult(boolean b, Hashtable<String, String> hashtable) {
        AppUtils.logVerbose("MyPr02Listener", "onUpdateMasterKeyResult: ");
    }

    @Override
    public void onReturnGetPinResult(Hashtable<String, String> hashtable) {
        // The result table is not written to the log; it goes to the delegate as is.
        AppUtils.logVerbose("MyPr02Listener", "onReturnGetPinResult:");
        delegate.onReturnGetPinResult(hashtable);
    }

    @Override
    public void onQposIsCardExist(boolean cardIsExist) {
        AppUtils.logVerbose("MyPr02Listener", "onQposIsCardExist: " + cardIsExist);
    }

    @Override
    public void onCheckResult(boolean result) {
        delegate.onCheckResult(result);
    }

    @Override
    public void onRequestSetAmount() {
        // The SDK's set-amount request reaches the delegate under a different name,
        // onRequestEnterAmount. Look for that name, not onRequestSetAmount, when tracing it in
        // ReaderEvents.
        AppUtils.logVerbose("MyPr02Listener", "enter amount");
        delegate.onRequestEnterAmount();
    }

    @Override
    public void onRequestDeviceScanFinished() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestDeviceScanFinished: ");
        delegate.onRequestDeviceScanFinished();
    }

    @Override
    public void onBluetoothBondFailed() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBondFailed: ");
    }

    @Override
    public void onReaderStatus(com.dspread.xpos.QPOSService.Display status) {
        delegate.onReaderStatus(status);
    }

    @Override
    public void onUpdateResult(com.dspread.xpos.QPOSService.UpdateInformationResult updateResult) {
        delegate.onUpdateResult(updateResult);
    }

    @Override
    public void onRequestTransactionResult(com.dspread.xpos.QPOSService.TransactionResult transactionResult) {
        AppUtils.logVerbose("MyPr02Listener", "onRequestTransactionResult");
        delegate.onRequestTransactionResult(transactionResult);
    }

    @Override
    public void onGetCardNoResult(String cardNo) {
        // Only whether a card number arrived is logged, as hasCardNo=true or hasCardNo=false, and
        // never the number itself. Nothing is forwarded.
        AppUtils.logVerbose("MyPr02Listener", "onGetCardNoResult: hasCardNo=" + (cardNo != null && cardNo.length() > 0));
    }

    @Override
    public void onRequestSelectEmvApp(ArrayList<String> arrayList) {
        // The delegate receives the same list object the SDK passed in, not a copy.
        AppUtils.logVerbose("MyPr02Listener", "select App ");
        delegate.onRequestSelectEmvApp(arrayList);
    }

    @Override
    public void onConfirmAmountResult(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onConfirmAmountResult: result=" + result);
    }

    @Override
    public void onRequestTime() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestTime: --");
        delegate.onRequestTime();
    }

    @Override
    public void onRequestBatchData(String tlv) {
        AppUtils.logVerbose("MyPr02Listener", "ICC end----onRequestBatchData");
        delegate.onRequestBatchData(tlv);
    }

    @Override
    public void onBluetoothBondTimeout() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBondTimeout: ");
    }

    @Override
    public void onGetPosComm(int mod, String amount, String posid) {
        // None of mode, amount or posid is logged or forwarded; the line records only that the
        // callback ran.
        AppUtils.logVerbose("MyPr02Listener", "onGetPosComm: ");
    }

    @Override
    public void onTextResult(boolean result, String text) {
        delegate.onTextResult(result, text);
    }

    @Override
    public void onRequestSetPin() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestSetPin: ");
    }

    @Override
    public void onRequestQposDisconnected() {
        // A disconnect is both logged and forwarded. The Bluetooth bonding callbacks are only
        // logged.
        AppUtils.logVerbose("MyPr02Listener", "onRequestQposDisconnected: ");
        delegate.onRequestQposDisconnected();
    }

    @Override
    public void onSetBuzzerResult(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onSetBuzzerResult: b=" + b);
        delegate.onSetBuzzerResult(b);
    }

    @Override
    public void onRequestUpdateWorkKeyResult(com.dspread.xpos.QPOSService.UpdateInformationResult updateResult) {
        AppUtils.logVerbose("MyPr02Listener", "onRequestUpdateWorkKeyResult: ");
        delegate.onRequestUpdateWorkKeyResult(updateResult);
    }

    @Override
    public void onQposIdResult(Hashtable<String, String> posIdTable) {
        // Each key is looked up twice, and a missing posId or csn prints as an empty string, so a
        // table without either logs as "posId= csn=". Nothing reaches the delegate.
        AppUtils.logVerbose("MyPr02Listener", "onQposIdResult: posId=" + (posIdTable.get("posId") == null ? "" : posIdTable.get("posId")) +
                " csn=" + (posIdTable.get("csn") != null ? posIdTable.get("csn") : ""));
    }

    @Override
    public void onReturnUpdateEMVRIDResult(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnUpdateEMVRIDResult: resutl=" + b);
        delegate.onReturnUpdateEMVRIDResult(b);
    }

    @Override
    public void onReturnSetSleepTimeResult(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnSetSleepTimeResult: ");
    }

    @Override
    public void onReturnReversalData(String tlv) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnReversalData: ");
        delegate.onReturnReversalData(tlv);
    }

    @Override
    public void onEmvICCExceptionData(String value) {
        // The value itself is logged before it is forwarded, unlike most forwarded callbacks here,
        // which log only their name.
        AppUtils.logVerbose("MyPr02Listener", "onEmvICCExceptionData: result=" + value);
        delegate.onEmvICCExceptionData(value);
    }

    @Override
    public void onError(com.dspread.xpos.QPOSService.Error error) {
        AppUtils.logVerbose("MyPr02Listener", "onError: ");
        // Only the callback name is logged, not the error value; the delegate gets the error
        // unchanged.
        delegate.onError(error);
    }

    @Override
    public void onPinKey_TDES_Result(String pinKey) {
        // The key argument is not logged, only a fixed marker line, and nothing is forwarded.
        AppUtils.logVerbose("MyPr02Listener", "onPinKey_TDES_Result:=======================");
    }

    @Override
    public void onReturnUpdateEMVResult(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnUpdateEMVResult: result=" + result);
        delegate.onReturnUpdateEMVResult(result);
    }

    @Override
    public void onBluetoothBonding() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBonding: ");
    }

    /**
     * From here to the end of the class every body is empty. The SDK interface requires each of
     * these callbacks, and the events they carry are dropped with neither a log line nor a
     * delegate call.
     */
    @Override
    public void A0(boolean result, String data) {}

    @Override
    public void A1(boolean result, String data) {}

    @Override
    public void B0(boolean result, String data, String extra, int code) {}

    @Override
    public void B1(String data, Hashtable<String, List<String>> hashtable) {}

    @Override
    public void C0(Hashtable<String, String> hashtable) {}

    @Override
    public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> map) {}

    @Override
    public void onSetVendorIDResult(boolean result, Hashtable<String, Object> hashtable) {}

    @Override
    public void E0(String data) {}

    @Override
    public void F0(String data, String extra) {}

    @Override
    public void G(boolean result) {}

    @Override
    public void G0(boolean result, String data) {}

    @Override
    public void H(boolean result) {}

    @Override
    public void H0(Hashtable<String, String> hashtable) {}

    @Override
    public void I(com.dspread.xpos.QPOSService.FelicaStatusCode status) {}

    @Override
    public void I0(String data) {}

    @Override
    public void J(boolean result) {}

    @Override
    public void J0(boolean result, String data) {}

    @Override
    public void K(boolean result) {}

    @Override
    public void K0(String data) {}

    @Override
    public void M(String data, String extra) {}

    @Override
    public void M0(List<String> list) {}

    @Override
    public void N(String data) {}

    @Override
    public void N0(String data) {}

    @Override
    public void O(Hashtable<String, String> hashtable) {}

    @Override
    public void O0(boolean result) {}

    @Override
    public void P(boolean result) {}

    @Override
    public void P0(String data) {}

    @Override
    public void Q(boolean result, String data) {}

    @Override
    public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {}

    @Override
    public void R() {}

    @Override
    public void R0(Hashtable<String, String> hashtable) {}

    @Override
    public void S(String data) {}

    @Override
    public void onReturnSignatureAndCertificatesResult(String data, String extra, String info) {}

    @Override
    public void T0(Hashtable<String, String> hashtable) {}

    @Override
    public void onQposPinMapSyncResult(boolean result, boolean flag) {}

    @Override
    public void U0(String data) {}

    @Override
    public void V(com.dspread.xpos.QPOSService.FelicaStatusCode status) {}

    @Override
    public void onReturnSyncVersionInfo(com.dspread.xpos.QPOSService.FirmwareStatus type, String data, com.dspread.xpos.QPOSService.QposStatus result) {}

    @Override
    public void W(boolean result, String data, int code) {}

    @Override
    public void onReturnSendApduFelicaResult(com.dspread.xpos.QPOSService.FelicaStatusCode status, String data, String extra) {}

    @Override
    public void X() {}

    @Override
    public void X0(String data) {}

    @Override
    public void Y(boolean result) {}

    @Override
    public void Z(boolean result, String data, int code) {}

    @Override
    public void Z0(boolean result) {}

    @Override
    public void a0(String data) {}

    @Override
    public void a1(String data) {}

    @Override
    public void b0(String data) {}

    @Override
    public void onRequestGenerateTransportKey(Hashtable hashtable) {}

    @Override
    public void c1(boolean result) {}

    @Override
    public void d0(boolean result) {}

    @Override
    public void e0(Hashtable<String, String> hashtable) {}

    @Override
    public void g1(Hashtable<String, String> hashtable) {}

    @Override
    public void h0(Hashtable<String, String> hashtable) {}

    @Override
    public void h1(String data, Hashtable<String, List<String>> hashtable) {}

    @Override
    public void i0(boolean result, String data) {}

    @Override
    public void i1(Hashtable<String, String> hashtable) {}

    @Override
    public void onReturnGetCustomEMVListResult(Map<String, String> map) {}

    @Override
    public void j1(int code) {}

    @Override
    public void k0(boolean result) {}

    @Override
    public void l0(boolean result) {}

    @Override
    public void l1(List<String> list) {}

    @Override
    public void m0(String data) {}

    @Override
    public void m1(boolean result, String data) {}

    @Override
    public void n0(boolean result) {}

    @Override
    public void o0(Hashtable<String, String> hashtable) {}

    @Override
    public void p0(boolean result) {}

    @Override
    public void onReturnDoInputCustomStr(boolean result, String data, String extra) {}

    @Override
    public void r1(String data) {}

    @Override
    public void s0(String data) {}

    @Override
    public void s1(Hashtable<String, String> hashtable) {}

    @Override
    public void t0(boolean result) {}

    @Override
    public void t1() {}

    @Override
    public void u1(boolean result) {}

    @Override
    public void v1(boolean result) {}

    @Override
    public void w0(boolean result) {}

    @Override
    public void w1(boolean result) {}

    @Override
    public void x0(boolean result, String data, String extra, int code) {}

    @Override
    public void x1(boolean result) {}

    /**
     * These named callbacks are empty like the rest. To let the app receive one, add a delegate
     * call here and a matching method in ReaderEvents, because the call cannot compile without it.
     */
    @Override
    public void onRequestSignatureResult(byte[] bytes) {}

    @Override
    public void onQposRequestPinResult(List<String> list, int code) {}

}
