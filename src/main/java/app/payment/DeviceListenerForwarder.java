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
public class DeviceListenerForwarder implements com.dspread.xpos.d_2.f5_2 {

    /**
     * Every forwarding method calls this without a null check, so the constructor must get a
     * non-null delegate or the first forwarded callback throws NullPointerException.
     */
    ReaderEvents delegate;

    /**
     * Keeps the given reference as is; the delegate is fixed for the life of this forwarder.
     */
    public DeviceListenerForwarder( ReaderEvents delegate) {
        this.delegate = delegate;
    }

    /**
     * Logs before forwarding, so the log line is written even when the delegate call throws.
     */
    @Override
    public void A() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestWaitingUser()");
        delegate.onRequestWaitingUser();
    }

    @Override
    public void B() {
        // Forwards without logging. B, C, D, L0, a, b, c, h, l, m and r likewise leave no trace
        // here.
        delegate.onRequestDisplay();
    }

    @Override
    public void C(BluetoothDevice device) {
        delegate.onDeviceFound(device);
    }

    @Override
    public void D() {
        delegate.onRequestQposConnected();
    }

    /**
     * Only logs; nothing reaches the delegate. Null or empty is logged as is, which keeps getBytes
     * off a null string. Otherwise the bytes in the platform default charset are logged in hex
     * form.
     */
    @Override
    public void F(String mac) {
        AppUtils.logVerbose("MyPr02Listener", "calMac_result: calMac=> s: " + mac);
        AppUtils.logVerbose("MyPr02Listener",
                "calMac_result: calMac=> e: " + (mac != null && !"".equals(mac) ? HexUtil.toHex(mac.getBytes()) : mac));
    }

    /**
     * Only logs. The same holds for S0, Y0, c0, d1, e1, f1, g0, k1, o1, q0, q1, r0, v0, y0 and z1:
     * the delegate is never told about them.
     */
    @Override
    public void L(boolean result, String text) {
        AppUtils.logVerbose("MyPr02Listener", "onGetInputAmountResult: result=" + result + " string=" + text);
    }

    @Override
    public void L0(Hashtable<String, String> decodeData) {
        delegate.onDecodeData(decodeData);
    }

    @Override
    public void S0(String result) {
        AppUtils.logVerbose("MyPr02Listener", "onCbcMacResult: result=" + result);
    }

    /**
     * The flag and the table are ignored; only a fixed line is logged.
     */
    @Override
    public void Y0(boolean b, Hashtable<String, Object> hashtable) {
        AppUtils.logVerbose("MyPr02Listener", "onSetParamsResult: ");
    }

    @Override
    public void a(boolean isReset) {
        delegate.onTradeCancel(isReset);
    }

    @Override
    public void b(boolean result) {
        delegate.onStateResult(result);
    }

    @Override
    public void c(List<String> list) {
        delegate.onListResult(list);
    }

    @Override
    public void c0() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBonded: ");
    }

    /**
     * Logs only a non-empty list, but always forwards, including null and empty.
     */
    @Override
    public void d(String tlvList) {
        if (tlvList != null && tlvList.length() > 0) AppUtils.logVerbose("MyPr02Listener", "onReturnGetEMVListResult: " + tlvList);
        delegate.onReturnGetEMVListResult(tlvList);
    }

    @Override
    public void d1(boolean result, String text) {
        AppUtils.logVerbose("MyPr02Listener", "onReadBusinessCardResult: result=" + result + " string=" + text);
    }

    /**
     * Passes the result and the table through unchanged after a fixed log line.
     */
    @Override
    public void e(com.dspread.xpos.d_2.r4_2 result, Hashtable<String, String> hashtable) {
        AppUtils.logVerbose("MyPr02Listener", "onDoTradeResult: ");
        delegate.onDoTradeResult(result, hashtable);
    }

    @Override
    public void e1(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onWriteBusinessCardResult: result=" + result);
    }

    @Override
    public void f(String tlv) {
        AppUtils.logVerbose("MyPr02Listener", "onRequestOnlineProcess");
        delegate.onRequestOnlineProcess(tlv);
    }

    @Override
    public void f0(Hashtable<String, String> iccCashBackHash) {
        // Logs only the field count, never the values; a null table counts as 0.
        AppUtils.logVerbose("MyPr02Listener", "onReturniccCashBack: fields=" + (iccCashBackHash == null ? 0 : iccCashBackHash.size()));
    }

    @Override
    public void f1(boolean b, Hashtable<String, String> hashtable) {
        AppUtils.logVerbose("MyPr02Listener", "onUpdateMasterKeyResult: ");
    }

    @Override
    public void g(Hashtable<String, String> hashtable) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnGetPinResult:");
        delegate.onReturnGetPinResult(hashtable);
    }

    @Override
    public void g0(boolean cardIsExist) {
        AppUtils.logVerbose("MyPr02Listener", "onQposIsCardExist: " + cardIsExist);
    }

    @Override
    public void h(boolean result) {
        delegate.onCheckResult(result);
    }

    @Override
    public void i() {
        AppUtils.logVerbose("MyPr02Listener", "enter amount");
        delegate.onRequestEnterAmount();
    }

    @Override
    public void j() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestDeviceScanFinished: ");
        delegate.onRequestDeviceScanFinished();
    }

    @Override
    public void k1() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBondFailed: ");
    }

    @Override
    public void l(com.dspread.xpos.d_2.p4_2 status) {
        delegate.onReaderStatus(status);
    }

    @Override
    public void m(com.dspread.xpos.d_2.l5_2 updateResult) {
        delegate.onUpdateResult(updateResult);
    }

    @Override
    public void n(com.dspread.xpos.d_2.j5_2 transactionResult) {
        AppUtils.logVerbose("MyPr02Listener", "onRequestTransactionResult");
        delegate.onRequestTransactionResult(transactionResult);
    }

    @Override
    public void n1(String cardNo) {
        // Logs only whether a card number arrived, never the number itself.
        AppUtils.logVerbose("MyPr02Listener", "onGetCardNoResult: hasCardNo=" + (cardNo != null && cardNo.length() > 0));
    }

    @Override
    public void o(ArrayList<String> arrayList) {
        AppUtils.logVerbose("MyPr02Listener", "select App ");
        delegate.onRequestSelectEmvApp(arrayList);
    }

    @Override
    public void o1(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onConfirmAmountResult: result=" + result);
    }

    @Override
    public void p() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestTime: --");
        delegate.onRequestTime();
    }

    @Override
    public void q(String tlv) {
        AppUtils.logVerbose("MyPr02Listener", "ICC end----onRequestBatchData");
        delegate.onRequestBatchData(tlv);
    }

    @Override
    public void q0() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBondTimeout: ");
    }

    /**
     * All three arguments are ignored.
     */
    @Override
    public void q1(int mod, String amount, String posid) {
        AppUtils.logVerbose("MyPr02Listener", "onGetPosComm: ");
    }

    @Override
    public void r(boolean result, String text) {
        delegate.onTextResult(result, text);
    }

    @Override
    public void r0() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestSetPin: ");
    }

    @Override
    public void s() {
        AppUtils.logVerbose("MyPr02Listener", "onRequestQposDisconnected: ");
        delegate.onRequestQposDisconnected();
    }

    @Override
    public void t(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onSetBuzzerResult: b=" + b);
        delegate.onSetBuzzerResult(b);
    }

    @Override
    public void u(com.dspread.xpos.d_2.l5_2 updateResult) {
        AppUtils.logVerbose("MyPr02Listener", "onRequestUpdateWorkKeyResult: ");
        delegate.onRequestUpdateWorkKeyResult(updateResult);
    }

    @Override
    public void u0(Hashtable<String, String> posIdTable) {
        // posIdTable is read with no null check, so a null table throws NullPointerException. A
        // missing "posId" or "csn" entry is logged as an empty string.
        AppUtils.logVerbose("MyPr02Listener", "onQposIdResult: posId=" + (posIdTable.get("posId") == null ? "" : posIdTable.get("posId")) +
                " csn=" + (posIdTable.get("csn") != null ? posIdTable.get("csn") : ""));
    }

    @Override
    public void v(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnUpdateEMVRIDResult: resutl=" + b);
        delegate.onReturnUpdateEMVRIDResult(b);
    }

    @Override
    public void v0(boolean b) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnSetSleepTimeResult: ");
    }

    @Override
    public void w(String tlv) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnReversalData: ");
        delegate.onReturnReversalData(tlv);
    }

    @Override
    public void x(String value) {
        AppUtils.logVerbose("MyPr02Listener", "onEmvICCExceptionData: result=" + value);
        delegate.onEmvICCExceptionData(value);
    }

    @Override
    public void y(com.dspread.xpos.d_2.u4_2 error) {
        AppUtils.logVerbose("MyPr02Listener", "onError: ");
        delegate.onError(error);
    }

    @Override
    public void y0(String pinKey) {
        // Logs a fixed marker; the key argument is never logged.
        AppUtils.logVerbose("MyPr02Listener", "onPinKey_TDES_Result:=======================");
    }

    @Override
    public void z(boolean result) {
        AppUtils.logVerbose("MyPr02Listener", "onReturnUpdateEMVResult: result=" + result);
        delegate.onReturnUpdateEMVResult(result);
    }

    @Override
    public void z1() {
        AppUtils.logVerbose("MyPr02Listener", "onBluetoothBonding: ");
    }

    /**
     * From here on the overrides are empty. These callbacks are accepted and dropped, neither
     * logged nor forwarded.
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
    public void D0(LinkedHashMap<Integer, String> map) {}

    @Override
    public void E(boolean result, Hashtable<String, Object> hashtable) {}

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
    public void I(com.dspread.xpos.d_2.w4_2 status) {}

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
    public void Q0(HashMap<String, String> map) {}

    @Override
    public void R() {}

    @Override
    public void R0(Hashtable<String, String> hashtable) {}

    @Override
    public void S(String data) {}

    @Override
    public void T(String data, String extra, String info) {}

    @Override
    public void T0(Hashtable<String, String> hashtable) {}

    @Override
    public void U(boolean result, boolean flag) {}

    @Override
    public void U0(String data) {}

    @Override
    public void V(com.dspread.xpos.d_2.w4_2 status) {}

    @Override
    public void V0(com.dspread.xpos.d_2.x4_2 type, String data, com.dspread.xpos.d_2.g5_2 result) {}

    @Override
    public void W(boolean result, String data, int code) {}

    @Override
    public void W0(com.dspread.xpos.d_2.w4_2 status, String data, String extra) {}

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
    public void b1(Hashtable hashtable) {}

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
    public void j0(Map<String, String> map) {}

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
    public void p1(boolean result, String data, String extra) {}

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

    @Override
    public void y1(byte[] bytes) {}

    @Override
    public void z0(List<String> list, int code) {}

}
