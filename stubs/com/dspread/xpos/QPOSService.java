// Stand-in for the dspread QPOS reader service com.dspread.xpos.QPOSService, with its listener
// QPOSServiceListener and result enums. Written from the app's calls only
// (DeviceListenerForwarder, KeyInjector, app.payment.DspreadReaderController). It behaves as a
// Bluetooth card reader would: it scans through Android's BluetoothAdapter (bonded devices plus
// discovery), connects to a found reader, presents the card the run gives (standin.PresentedCard,
// set by the test/start or the "reader.card" system property), runs the EMV steps and keeps the keys
// written to it. Every callback is delivered on the main thread, as the reader's own service does.
package com.dspread.xpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import codec.ChipCodec;
import standin.PresentedCard;

public class QPOSService {

    /** How a trade ended at card detection (onDoTradeResult). */
    public enum DoTradeResult {
        ICC, MCR, NFC_ONLINE, NFC_OFFLINE, BAD_SWIPE, NO_RESPONSE, CANCELLED
    }

    /** What the reader shows of its card slot (onReaderStatus). */
    public enum Display {
        CARD_INSERTED, CARD_REMOVED
    }

    /** Result of a key update or a firmware/EMV update step. */
    public enum UpdateInformationResult {
        SUCCESS, FAIL
    }

    /** Final result of an EMV transaction (onRequestTransactionResult). */
    public enum TransactionResult {
        APPROVED, DECLINED, TERMINATED, CANCELED
    }

    /** Errors (onError). */
    public enum Error {
        TIMEOUT, NOT_CONNECTED, DEVICE_BUSY, INPUT_INVALID, KEY_CHECK_FAILED, COMM_ERROR
    }

    /** Status kinds of callbacks the app does not use. */
    public enum FelicaStatusCode {
        UNKNOWN
    }

    public enum FirmwareStatus {
        UNKNOWN
    }

    public enum QposStatus {
        UNKNOWN
    }

    /** The reader's callbacks. */
    public interface QPOSServiceListener {
        void onRequestWaitingUser();
        void onRequestDisplay();
        void onDeviceFound(BluetoothDevice device);
        void onRequestQposConnected();
        void onRequestCalculateMac(String mac);
        void onGetInputAmountResult(boolean result, String text);
        void onDecodeData(Hashtable<String, String> decodeData);
        void onCbcMacResult(String result);
        void onSetParamsResult(boolean b, Hashtable<String, Object> hashtable);
        void onTradeCancel(boolean isReset);
        void onReturnSetMasterKeyResult(boolean result);
        void onGetKeyCheckValue(List<String> list);
        void onBluetoothBonded();
        void onReturnGetEMVListResult(String tlvList);
        void onReadBusinessCardResult(boolean result, String text);
        void onDoTradeResult(DoTradeResult result, Hashtable<String, String> hashtable);
        void onWriteBusinessCardResult(boolean result);
        void onRequestOnlineProcess(String tlv);
        void onReturniccCashBack(Hashtable<String, String> iccCashBackHash);
        void onUpdateMasterKeyResult(boolean b, Hashtable<String, String> hashtable);
        void onReturnGetPinResult(Hashtable<String, String> hashtable);
        void onQposIsCardExist(boolean cardIsExist);
        void onCheckResult(boolean result);
        void onRequestSetAmount();
        void onRequestDeviceScanFinished();
        void onBluetoothBondFailed();
        void onReaderStatus(Display status);
        void onUpdateResult(UpdateInformationResult updateResult);
        void onRequestTransactionResult(TransactionResult transactionResult);
        void onGetCardNoResult(String cardNo);
        void onRequestSelectEmvApp(ArrayList<String> arrayList);
        void onConfirmAmountResult(boolean result);
        void onRequestTime();
        void onRequestBatchData(String tlv);
        void onBluetoothBondTimeout();
        void onGetPosComm(int mod, String amount, String posid);
        void onTextResult(boolean result, String text);
        void onRequestSetPin();
        void onRequestQposDisconnected();
        void onSetBuzzerResult(boolean b);
        void onRequestUpdateWorkKeyResult(UpdateInformationResult updateResult);
        void onQposIdResult(Hashtable<String, String> posIdTable);
        void onReturnUpdateEMVRIDResult(boolean b);
        void onReturnSetSleepTimeResult(boolean b);
        void onReturnReversalData(String tlv);
        void onEmvICCExceptionData(String value);
        void onError(Error error);
        void onPinKey_TDES_Result(String pinKey);
        void onReturnUpdateEMVResult(boolean result);
        void onBluetoothBonding();
        void A0(boolean result, String data);
        void A1(boolean result, String data);
        void B0(boolean result, String data, String extra, int code);
        void B1(String data, Hashtable<String, List<String>> hashtable);
        void C0(Hashtable<String, String> hashtable);
        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> map);
        void onSetVendorIDResult(boolean result, Hashtable<String, Object> hashtable);
        void E0(String data);
        void F0(String data, String extra);
        void G(boolean result);
        void G0(boolean result, String data);
        void H(boolean result);
        void H0(Hashtable<String, String> hashtable);
        void I(FelicaStatusCode status);
        void I0(String data);
        void J(boolean result);
        void J0(boolean result, String data);
        void K(boolean result);
        void K0(String data);
        void M(String data, String extra);
        void M0(List<String> list);
        void N(String data);
        void N0(String data);
        void O(Hashtable<String, String> hashtable);
        void O0(boolean result);
        void P(boolean result);
        void P0(String data);
        void Q(boolean result, String data);
        void onReturnDownloadRsaPublicKey(HashMap<String, String> map);
        void R();
        void R0(Hashtable<String, String> hashtable);
        void S(String data);
        void onReturnSignatureAndCertificatesResult(String data, String extra, String info);
        void T0(Hashtable<String, String> hashtable);
        void onQposPinMapSyncResult(boolean result, boolean flag);
        void U0(String data);
        void V(FelicaStatusCode status);
        void onReturnSyncVersionInfo(FirmwareStatus type, String data, QposStatus result);
        void W(boolean result, String data, int code);
        void onReturnSendApduFelicaResult(FelicaStatusCode status, String data, String extra);
        void X();
        void X0(String data);
        void Y(boolean result);
        void Z(boolean result, String data, int code);
        void Z0(boolean result);
        void a0(String data);
        void a1(String data);
        void b0(String data);
        void onRequestGenerateTransportKey(Hashtable hashtable);
        void c1(boolean result);
        void d0(boolean result);
        void e0(Hashtable<String, String> hashtable);
        void g1(Hashtable<String, String> hashtable);
        void h0(Hashtable<String, String> hashtable);
        void h1(String data, Hashtable<String, List<String>> hashtable);
        void i0(boolean result, String data);
        void i1(Hashtable<String, String> hashtable);
        void onReturnGetCustomEMVListResult(Map<String, String> map);
        void j1(int code);
        void k0(boolean result);
        void l0(boolean result);
        void l1(List<String> list);
        void m0(String data);
        void m1(boolean result, String data);
        void n0(boolean result);
        void o0(Hashtable<String, String> hashtable);
        void p0(boolean result);
        void onReturnDoInputCustomStr(boolean result, String data, String extra);
        void r1(String data);
        void s0(String data);
        void s1(Hashtable<String, String> hashtable);
        void t0(boolean result);
        void t1();
        void u1(boolean result);
        void v1(boolean result);
        void w0(boolean result);
        void w1(boolean result);
        void x0(boolean result, String data, String extra, int code);
        void x1(boolean result);
        void onRequestSignatureResult(byte[] bytes);
        void onQposRequestPinResult(List<String> list, int code);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private QPOSServiceListener listener;

    private final Map<String, BluetoothDevice> found = new LinkedHashMap<>();
    /** Every reader a scan of this process has seen: in range, so it can be connected later. */
    private static final Map<String, BluetoothDevice> IN_RANGE = new LinkedHashMap<>();
    private BroadcastReceiver scanReceiver;
    private Runnable scanEnd;
    private BluetoothDevice connected;

    private volatile boolean busy;
    private volatile boolean cancelled;
    private volatile String onlineResult;
    private final Object onlineLock = new Object();

    /** Keys held per slot: "tmk", "ipek", "ksn", "pinKey", "macKey", "trackKey" (hex). */
    private static final Map<Integer, Map<String, String>> KEYS = new HashMap<>();

    public QPOSService(Context context, QPOSServiceListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    // ---- Bluetooth ----

    /**
     * Looks for readers for timeoutMs: the bonded devices first, then those that discovery finds.
     * Each named device is reported once (onDeviceFound), then onRequestDeviceScanFinished.
     */
    public boolean scan(long timeoutMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        stopScan();
        found.clear();
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice d : new LinkedHashSet<>(bonded)) {
                report(d);
            }
        }
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    report(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                }
            }
        };
        context.registerReceiver(scanReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
        scanEnd = () -> {
            stopScan();
            QPOSServiceListener l = listener;
            if (l != null) l.onRequestDeviceScanFinished();
        };
        main.postDelayed(scanEnd, timeoutMs);
        return true;
    }

    private void report(BluetoothDevice d) {
        if (d == null || d.getName() == null || d.getName().isEmpty() || found.containsKey(d.getAddress())) {
            return;
        }
        found.put(d.getAddress(), d);
        synchronized (IN_RANGE) {
            IN_RANGE.put(d.getAddress(), d);
        }
        QPOSServiceListener l = listener;
        if (l != null) post(() -> l.onDeviceFound(d));
    }

    /** Stops a running scan without reporting its end. */
    public void stopScan() {
        if (scanEnd != null) {
            main.removeCallbacks(scanEnd);
            scanEnd = null;
        }
        if (scanReceiver != null) {
            try {
                context.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            scanReceiver = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.cancelDiscovery();
    }

    /**
     * Connects to the reader at address. It must be bonded or have been found by a scan (in range);
     * then onRequestQposConnected, else onError(NOT_CONNECTED) and onRequestQposDisconnected.
     */
    public void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = null;
        if (adapter != null && address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            synchronized (IN_RANGE) {
                device = IN_RANGE.get(address);
            }
            if (device == null && adapter.getBondedDevices() != null) {
                for (BluetoothDevice d : adapter.getBondedDevices()) {
                    if (address.equals(d.getAddress())) device = d;
                }
            }
        }
        QPOSServiceListener l = listener;
        if (device == null || !adapter.isEnabled()) {
            connected = null;
            if (l != null) post(() -> {
                l.onError(Error.NOT_CONNECTED);
                l.onRequestQposDisconnected();
            });
            return;
        }
        connected = device;
        if (l != null) post(l::onRequestQposConnected);
    }

    public void disconnect() {
        cancelTrade();
        if (connected != null) {
            connected = null;
            QPOSServiceListener l = listener;
            if (l != null) post(l::onRequestQposDisconnected);
        }
    }

    // ---- keys ----

    private static Map<String, String> slot(int index) {
        synchronized (KEYS) {
            return KEYS.computeIfAbsent(index, k -> new HashMap<>());
        }
    }

    /**
     * Sets the master key of slot keyIndex. kcv is its check value (3DES of zeros under the key;
     * the leading 3 bytes are compared). The call waits for the reader's answer (up to timeoutSec)
     * and hands it on before it returns: onReturnSetMasterKeyResult true/false, or onError when
     * no reader is connected.
     */
    public void setMasterKey(String tmk, String kcv, int keyIndex, int timeoutSec) {
        QPOSServiceListener l = listener;
        if (connected == null) {
            if (l != null) post(() -> l.onError(Error.NOT_CONNECTED));
            return;
        }
        boolean ok = false;
        try {
            ok = tmk != null && (tmk.length() == 32 || tmk.length() == 16 || tmk.length() == 48)
                    && kcv != null && kcv.length() >= 6
                    && checkValue(tmk).substring(0, 6).equalsIgnoreCase(kcv.substring(0, 6));
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            synchronized (KEYS) {
                slot(keyIndex).put("tmk", tmk.toUpperCase());
            }
        }
        if (l != null) l.onReturnSetMasterKeyResult(ok);
    }

    /**
     * Writes the DUKPT initial keys of slot keyIndex: three (KSN, IPEK, check value) groups, for
     * PIN, track and EMV data. Like setMasterKey, the call hands on the reader's answer before it
     * returns: onRequestUpdateWorkKeyResult SUCCESS or FAIL.
     */
    public void doUpdateIPEKOperation(String keyIndex, String pinKsn, String pinIpek, String pinKcv, String trackKsn,
                                      String trackIpek, String trackKcv, String emvKsn, String emvIpek, String emvKcv) {
        QPOSServiceListener l = listener;
        if (connected == null) {
            if (l != null) post(() -> l.onError(Error.NOT_CONNECTED));
            return;
        }
        boolean ok;
        int index;
        try {
            index = Integer.parseInt(keyIndex);
            ok = index >= 0 && isHex(pinKsn, 20) && isHex(pinIpek, 32) && isHex(trackKsn, 20) && isHex(trackIpek, 32)
                    && isHex(emvKsn, 20) && isHex(emvIpek, 32);
        } catch (NumberFormatException e) {
            index = -1;
            ok = false;
        }
        if (ok) {
            synchronized (KEYS) {
                Map<String, String> s = slot(index);
                s.put("ksn", pinKsn.toUpperCase());
                s.put("ipek", pinIpek.toUpperCase());
                s.put("trackIpek", trackIpek.toUpperCase());
                s.put("emvIpek", emvIpek.toUpperCase());
            }
        }
        if (l != null) l.onRequestUpdateWorkKeyResult(ok ? UpdateInformationResult.SUCCESS : UpdateInformationResult.FAIL);
    }

    private static boolean isHex(String s, int len) {
        return s != null && s.length() == len && s.matches("[0-9A-Fa-f]+");
    }

    /** 3DES-ECB of eight zero bytes under the key, in hex. */
    static String checkValue(String keyHex) {
        try {
            byte[] key = ChipCodec.hexToBytes(keyHex);
            byte[] k24 = new byte[24];
            if (key.length == 8) {
                for (int i = 0; i < 3; i++) System.arraycopy(key, 0, k24, 8 * i, 8);
            } else {
                System.arraycopy(key, 0, k24, 0, Math.min(key.length, 24));
                if (key.length == 16) System.arraycopy(key, 0, k24, 16, 8);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return ByteUtils.toHexString(c.doFinal(new byte[8]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- EMV config ----

    private static final List<String> EMV_APPS = new ArrayList<>();
    private static final List<String> EMV_CAPKS = new ArrayList<>();

    /**
     * Replaces the EMV application list and the CAPK list: each is a run of BER-TLV records, an
     * application starting with its AID (9F06), a CAPK with its RID (9F06) and index (9F22).
     * Result: onReturnUpdateEMVResult true, or false (nothing replaced) when either list is
     * empty or not TLV; onError when no reader is connected.
     */
    public void updateEmvConfig(String emvAppHex, String emvCapkHex) {
        QPOSServiceListener l = listener;
        if (connected == null) {
            if (l != null) post(() -> l.onError(Error.NOT_CONNECTED));
            return;
        }
        List<String> apps = new ArrayList<>();
        List<String> capks = new ArrayList<>();
        boolean ok;
        try {
            String rid = null;
            for (String[] tlv : tlvs(emvAppHex)) {
                if (tlv[0].equals("9F06")) apps.add(tlv[1]);
            }
            for (String[] tlv : tlvs(emvCapkHex)) {
                if (tlv[0].equals("9F06")) rid = tlv[1];
                if (tlv[0].equals("9F22") && rid != null) capks.add(rid + tlv[1]);
            }
            ok = !apps.isEmpty() && !capks.isEmpty();
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            synchronized (EMV_APPS) {
                EMV_APPS.clear();
                EMV_APPS.addAll(apps);
                EMV_CAPKS.clear();
                EMV_CAPKS.addAll(capks);
            }
        }
        boolean result = ok;
        if (l != null) post(() -> l.onReturnUpdateEMVResult(result));
    }

    /** The flat BER-TLV records of the hex as (tag, value) pairs; throws when it is not TLV. */
    private static List<String[]> tlvs(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] b = ChipCodec.hexToBytes(hex);
        List<String[]> out = new ArrayList<>();
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F) {
                while ((b[i] & 0x80) != 0) i++;
                i++;
            }
            String tag = ByteUtils.toHexString(java.util.Arrays.copyOfRange(b, start, i)).toUpperCase();
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (b[i++] & 0xFF);
            }
            if (i + len > b.length) throw new IllegalArgumentException("length past the end");
            out.add(new String[]{tag, ByteUtils.toHexString(java.util.Arrays.copyOfRange(b, i, i + len)).toUpperCase()});
            i += len;
        }
        return out;
    }

    // ---- trade ----

    /**
     * Starts a sale of amount (minor units, digits) and waits up to timeoutSec for the card the run
     * presents. A swiped or tapped card ends with onDoTradeResult (MCR / NFC_ONLINE and the card
     * data); a chip card gives onDoTradeResult(ICC) and then onRequestOnlineProcess with its TLV,
     * after which the reader waits for sendOnlineProcessResult. No card: onDoTradeResult(NO_RESPONSE).
     */
    public void startTrade(String amount, String currencyCode, int timeoutSec) {
        QPOSServiceListener l = listener;
        if (connected == null) {
            if (l != null) post(() -> l.onError(Error.NOT_CONNECTED));
            return;
        }
        if (busy) {
            if (l != null) post(() -> l.onError(Error.DEVICE_BUSY));
            return;
        }
        long value;
        try {
            value = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value <= 0) {
            if (l != null) post(() -> l.onError(Error.INPUT_INVALID));
            return;
        }
        long amountValue = value;
        String currency = currencyCode == null || currencyCode.isEmpty() ? "0704" : currencyCode;
        busy = true;
        cancelled = false;
        onlineResult = null;
        Thread t = new Thread(() -> runTrade(amountValue, currency, timeoutSec), "qpos-trade");
        t.setDaemon(true);
        t.start();
    }

    private void runTrade(long amount, String currency, int timeoutSec) {
        QPOSServiceListener l = listener;
        try {
            PresentedCard card = PresentedCard.await(timeoutSec * 1000L, () -> cancelled);
            if (cancelled) {
                post(() -> l.onTradeCancel(false));
                return;
            }
            if (card == null) {
                post(() -> l.onDoTradeResult(DoTradeResult.NO_RESPONSE, null));
                return;
            }
            Hashtable<String, String> data = new Hashtable<>();
            data.put("maskedPAN", card.maskedPan());
            data.put("expiryDate", card.expiry);
            data.put("cardholderName", card.name);
            data.put("serviceCode", card.serviceCode);
            data.put("ksn", ksn());
            if (card.isSwipe()) {
                data.put("track1", card.track1());
                data.put("track2", card.track2());
                data.put("encTrack2", protect(card.track2()));
                post(() -> l.onDoTradeResult(DoTradeResult.MCR, data));
                return;
            }
            String tlv = card.emvTags(amount, currency, currency);
            if (card.isTap()) {
                data.put("tlv", tlv);
                data.put("encTlv", protect(tlv));
                post(() -> l.onDoTradeResult(DoTradeResult.NFC_ONLINE, data));
                return;
            }
            post(() -> {
                l.onReaderStatus(Display.CARD_INSERTED);
                l.onDoTradeResult(DoTradeResult.ICC, null);
                l.onRequestOnlineProcess(tlv);
            });
            String answer;
            synchronized (onlineLock) {
                long end = System.currentTimeMillis() + 60000L;
                while (onlineResult == null && !cancelled && System.currentTimeMillis() < end) {
                    try {
                        onlineLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                answer = onlineResult;
            }
            if (answer == null) {
                post(() -> {
                    l.onReturnReversalData(tlv);
                    l.onRequestTransactionResult(cancelled ? TransactionResult.CANCELED : TransactionResult.TERMINATED);
                });
                return;
            }
            // A card taken out before the issuer's answer reached it gives no final cryptogram, and a card
            // whose own second GENERATE AC answers AAC declines what the host approved.
            boolean approved = answer.toUpperCase().contains("8A023030") && PresentedCard.current() != null
                    && !card.declinesOnline;
            String batch = tlv + answer;
            post(() -> {
                if (approved) {
                    l.onRequestBatchData(batch);
                } else {
                    l.onReturnReversalData(batch);
                }
                l.onRequestTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
            });
        } finally {
            busy = false;
        }
    }

    /** The issuer's answer for the card waiting in the reader: TLV hex with 8A (response code), 91, 71/72. */
    public void sendOnlineProcessResult(String tlv) {
        synchronized (onlineLock) {
            onlineResult = tlv == null ? "" : tlv;
            onlineLock.notifyAll();
        }
    }

    /** Cancels the running trade (onTradeCancel / TERMINATED). */
    public void cancelTrade() {
        cancelled = true;
        synchronized (onlineLock) {
            onlineLock.notifyAll();
        }
    }

    private String ksn() {
        synchronized (KEYS) {
            for (Map<String, String> s : KEYS.values()) {
                if (s.containsKey("ksn")) return s.get("ksn");
            }
        }
        return "";
    }

    /** Card data encrypted as the reader sends it: 3DES-ECB under the first slot's track IPEK, hex. */
    private String protect(String ascii) {
        String key = null;
        synchronized (KEYS) {
            for (Map<String, String> s : KEYS.values()) {
                if (s.containsKey("trackIpek")) {
                    key = s.get("trackIpek");
                    break;
                }
            }
        }
        byte[] data = ascii.getBytes();
        if (key == null) {
            return ByteUtils.toHexString(data);
        }
        try {
            byte[] k = ChipCodec.hexToBytes(key);
            byte[] k24 = new byte[24];
            System.arraycopy(k, 0, k24, 0, 16);
            System.arraycopy(k, 0, k24, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return ByteUtils.toHexString(c.doFinal(java.util.Arrays.copyOf(data, (data.length + 7) / 8 * 8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
