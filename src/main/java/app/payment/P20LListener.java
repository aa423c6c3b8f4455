package app.payment;

import app.util.AppUtils;

import app.pos.PosCallback;
import app.pos.ApduResponse;

import app.pin.PinBlockResult;
import app.terminal.TerminalInfo;
import emv.parcel.EmvTermConfig;
import app.card.CardData;
import app.trade.TradeEventListener;

/**
 * Adapter from PosCallback to TradeEventListener. Only the PIN result and the trade response are
 * forwarded. Every other callback is ignored, so a new event has to be wired here to reach the
 * listener.
 */
public class P20LListener implements PosCallback {

    /**
     * May be null. Both forwarding methods check for it, and with null they only log.
     */
    TradeEventListener listener;

    public P20LListener(TradeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onVersion(int version) {

    }

    @Override
    public void onResultObject(CardData cardData) {

    }

    @Override
    public void onRawResponse(byte[] data) {

    }

    @Override
    public void onDataBytes(byte[] data) {

    }

    @Override
    public void onDeviceEvent(EmvTermConfig config) {
    }

    @Override
    public void onOnlineState(boolean online) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onReadyState(boolean ready) {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onTextReceived(String text) {
    }

    @Override
    public void onTimeout(int timeout) {
    }

    /**
     * The masked PAN is logged but not forwarded.
     */
    @Override
    public void onGetMaskPan(String maskedPan) {
        AppUtils.logVerbose("MyP20LListener", "onGetMaskPan: " + maskedPan);
    }

    @Override
    public void onGetPinResult(PinBlockResult result) {
        AppUtils.logVerbose("MyP20LListener", "onGetPinResult: ----->>>");
        if (listener != null) {
            listener.onPinResult(result);
        }
    }

    @Override
    public void onCardPresent(boolean present) {
    }

    @Override
    public void onCardInfo(ApduResponse response) {

    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onPinPadReady(boolean ready) {
    }

    @Override
    public void onEmvData(TerminalInfo terminalInfo) {
    }

    @Override
    public void onKeyPressed(int keyCode) {
    }

    @Override
    public void onCardDetected(ApduResponse response) {
    }

    @Override
    public void onCardRemoved(ApduResponse response) {
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onSwipeEnabled(boolean enabled) {
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void onNumberCount(int count) {
        AppUtils.logVerbose("MyP20LListener", "number count :" + count);
    }

    /**
     * Forwards the result code unchanged to onTradeResponse.
     */
    @Override
    public void onTradeResponse2(int result) {
        AppUtils.logVerbose("MyP20LListener", "onTradeResponse() called with: result = [" + result + "]");
        if (listener != null) {
            listener.onTradeResponse(result);
        }
    }

}
