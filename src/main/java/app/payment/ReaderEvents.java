/*
 * Declares the reader callbacks the app reacts to, one method per event. Where the reader reports
 * a status, result or error, the argument types are the dspread QPOSService types. Implementations
 * receive decoded card data and TLV strings as the reader hands them over. The interface holds no
 * state and sets no call order of its own.
 */
package app.payment;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The dspread reader's callbacks that the app handles, as DeviceListenerForwarder passes them on.
 */
public interface ReaderEvents {

    void onRequestWaitingUser();

    void onRequestDisplay();

    void onDeviceFound(BluetoothDevice device);

    void onRequestQposConnected();

    void onRequestQposDisconnected();

    /**
     * Decoded values arrive in a Hashtable keyed by string, so no key or value in it can be null.
     */
    void onDecodeData(Hashtable<String, String> decodeData);

    void onTradeCancel(boolean isReset);

    void onReturnSetMasterKeyResult(boolean result);

    void onGetKeyCheckValue(List<String> list);

    void onReturnGetEMVListResult(String tlvList);

    /**
     * Carries both the trade outcome and the same kind of decoded key-value table that
     * onDecodeData receives.
     */
    void onDoTradeResult(com.dspread.xpos.QPOSService.DoTradeResult result, Hashtable<String, String> decodeData);

    void onRequestOnlineProcess(String tlv);

    void onReturnGetPinResult(Hashtable<String, String> result);

    void onCheckResult(boolean result);

    void onRequestEnterAmount();

    void onRequestDeviceScanFinished();

    void onReaderStatus(com.dspread.xpos.QPOSService.Display status);

    void onUpdateResult(com.dspread.xpos.QPOSService.UpdateInformationResult result);

    void onRequestTransactionResult(com.dspread.xpos.QPOSService.TransactionResult transactionResult);

    void onRequestSelectEmvApp(ArrayList<String> appList);

    void onRequestTime();

    void onRequestBatchData(String tlv);

    void onTextResult(boolean result, String text);

    void onSetBuzzerResult(boolean result);

    void onRequestUpdateWorkKeyResult(com.dspread.xpos.QPOSService.UpdateInformationResult result);

    void onReturnUpdateEMVRIDResult(boolean result);

    void onReturnReversalData(String tlv);

    void onEmvICCExceptionData(String tlv);

    void onError(com.dspread.xpos.QPOSService.Error error);

    void onReturnUpdateEMVResult(boolean result);
}
