package api;

import app.pin.PinBlockResult;
import card.CardData;
import config.TerminalInfo;
import emv.parcel.EmvTermConfig;

/**
 * Results of the terminal API (PosApiBase), one callback per call, told after the call has its
 * result. Status ints are 0 for success, 2 for a bad argument, otherwise the terminal's code.
 */
public interface PosCallback {
    void onPrinterConnection(boolean connected);

    void onGetTermConfig(EmvTermConfig config);

    void onSetTermConfig(boolean success);

    void onSearchCard(int result);

    void onCancelSearchCard(int status);

    void onReadMagCard(CardData cardData);

    void onExecuteKeyCommands(ApduResponse response);

    void onGetTerminalId(ApduResponse response);

    void onGetTerminalInfo(TerminalInfo info);

    void onGetSerialNumber(String serialNumber);

    void onUpdateMasterKey(int status);

    void onUpdateUserKey(int status);

    void onSelectKeyGroup(int status);

    void onDukptUpdateIpek(int status);

    void onDukptUpdateKsn(int status);

    void onEncryptData(ApduResponse response);

    void onEncryptTagData(String encrypted);

    void onReadEmvData(byte[] data);

    void onGetTagValue(byte[] value);

    void onGetMaskedCardNum(String maskedCardNum);

    void onClearEmvData(boolean success);

    void onLoadEmvParam(boolean success);

    void onImportOnlineData(boolean success);

    void onStopEmvProcess(boolean success);

    void onPinInputCount(int count);

    void onPinResult(PinBlockResult result);

    void onCheckCardMac(int status);
}
