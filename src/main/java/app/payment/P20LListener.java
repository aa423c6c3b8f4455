/*
 * Adapts the terminal's PosCallback events to a TradeEventListener. Only two events are forwarded:
 * a PIN block result becomes onPinEntered, and the card check result becomes onTradeResponse. The
 * masked card number and the PIN digit count are only logged, and every other callback does
 * nothing.
 */
package app.payment;

import app.util.AppUtils;

import api.PosCallback;
import api.ApduResponse;

import app.pin.PinBlockResult;
import config.TerminalInfo;
import emv.parcel.EmvTermConfig;
import card.CardData;
import app.trade.TradeEventListener;

public class P20LListener implements PosCallback {

    /**
     * May be null; the forwarding callbacks then only log.
     */
    TradeEventListener listener;

    public P20LListener(TradeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetSerialNumber(String serialNumber) {
    }

    @Override
    public void onDukptUpdateKsn(int status) {

    }

    @Override
    public void onReadMagCard(CardData cardData) {

    }

    @Override
    public void onReadEmvData(byte[] data) {

    }

    @Override
    public void onGetTagValue(byte[] data) {

    }

    @Override
    public void onGetTermConfig(EmvTermConfig config) {
    }

    @Override
    public void onImportOnlineData(boolean success) {
    }

    @Override
    public void onSearchCard(int result) {
    }

    @Override
    public void onStopEmvProcess(boolean success) {
    }

    @Override
    public void onCancelSearchCard(int status) {
    }

    @Override
    public void onEncryptTagData(String encrypted) {
    }

    @Override
    public void onSelectKeyGroup(int status) {
    }

    @Override
    public void onGetMaskedCardNum(String maskedPan) {
        // The masked number is logged and not passed to the listener.
        AppUtils.logVerbose("MyP20LListener", "onGetMaskPan: " + maskedPan);
    }

    @Override
    public void onPinResult(PinBlockResult result) {
        AppUtils.logVerbose("MyP20LListener", "onGetPinResult: ----->>>");
        // The PinBlockResult is passed on unchanged, and a null listener drops it.
        if (listener != null) {
            listener.onPinEntered(result);
        }
    }

    @Override
    public void onClearEmvData(boolean success) {
    }

    @Override
    public void onGetTerminalId(ApduResponse response) {

    }

    @Override
    public void onUpdateMasterKey(int status) {
    }

    @Override
    public void onSetTermConfig(boolean success) {
    }

    @Override
    public void onGetTerminalInfo(TerminalInfo terminalInfo) {
    }

    @Override
    public void onUpdateUserKey(int status) {
    }

    @Override
    public void onExecuteKeyCommands(ApduResponse response) {
    }

    @Override
    public void onEncryptData(ApduResponse response) {
    }

    @Override
    public void onLoadEmvParam(boolean success) {
    }

    @Override
    public void onPrinterConnection(boolean connected) {
    }

    @Override
    public void onDukptUpdateIpek(int status) {
    }

    @Override
    public void onPinInputCount(int count) {
        // The count is logged and not forwarded, so the listener learns nothing of PIN entry
        // progress.
        AppUtils.logVerbose("MyP20LListener", "number count :" + count);
    }

    @Override
    public void onCheckCardMac(int result) {
        AppUtils.logVerbose("MyP20LListener", "onTradeResponse() called with: result = [" + result + "]");
        // The raw integer result is passed through unchanged, and its meaning is left to
        // TradeEventListener.
        if (listener != null) {
            listener.onTradeResponse(result);
        }
    }

}
