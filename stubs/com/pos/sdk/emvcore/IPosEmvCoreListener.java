// Stand-in for the SP02 terminal vendor SDK callback interface com.pos.sdk.emvcore.IPosEmvCoreListener
// (with its Stub base, as the app extends IPosEmvCoreListener.Stub). Callbacks, written for the
// app's flow: the kernel asks for online authorisation of the card it read, then reports how the
// transaction ended. They arrive on the thread that called POIEmvCoreManager.startTransaction.
package com.pos.sdk.emvcore;

import android.os.Bundle;

public interface IPosEmvCoreListener {

    /** Card kinds in the "cardType" entry of the bundles below. */
    int CARD_CONTACT = 1;
    int CARD_CONTACTLESS = 2;
    int CARD_MAGSTRIPE = 3;

    /** Transaction results given to onTransactionResult. */
    int RESULT_APPROVED = 0;
    int RESULT_DECLINED = 1;
    int RESULT_TERMINATED = 2;

    /**
     * The card was read and needs online authorisation. Bundle: "cardType" (int), "maskedPan",
     * "emvData" (byte[] BER-TLV, encrypted as the transaction's encryption bundle asked),
     * "track1"/"track2" (byte[], magstripe only, encrypted likewise).
     * For a contact card the kernel then waits for POIEmvCoreManager.onSetOnlineResponse.
     */
    void onRequestOnlineProcess(Bundle data);

    /** The transaction ended; result is one of RESULT_*. Bundle: "scriptResult" (byte[]) if any. */
    void onTransactionResult(int result, Bundle data);

    abstract class Stub implements IPosEmvCoreListener {
    }
}
