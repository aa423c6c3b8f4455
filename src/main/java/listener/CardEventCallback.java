package listener;

import java.util.List;

import emv.parcel.OnlineResult;
import emv.parcel.PinResult;

/**
 * Steps of the terminal's EMV process (startEmvProcess) that need the app. They are called on
 * binder threads, and those that return a value hold the EMV process until they return.
 */
public interface CardEventCallback {
    /** Confirm the card number; 0 goes on. */
    int onConfirmCardNo(String cardNo);

    /** Confirm electronic cash; 0 goes on. */
    int onConfirmEC();

    /** The result of an offline PIN check, shown to the cardholder. */
    void onConfirmDisplay(boolean pinOk);

    /** Offline PIN tries left. */
    void onInputDisplay(int times);

    /** Pick one of the card's applications; returns its index, or -1 to cancel. */
    int onWaitAppSelect(List<String> apps, boolean needConfirm);

    /** Cardholder PIN: online or offline, with the offline tries left. */
    PinResult onCardHolderPwd(boolean isOnlinePin, int offlinePinLeftTimes);

    /** Cardholder certificate check; 0 goes on. */
    int onCertVerify(String certType, String certNo);

    /** Online authorisation; the result goes back to the card. */
    OnlineResult onOnlineProc();

    /** End of the EMV process with its code and text. */
    void onTransResult(int code, String desc);
}
