package com.galvevik.sdk.screen;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.DataReversalLogin;

import app.payment.MacqTransactions;
import payment.PinPad;
import app.payment.SaleController;

import common.StringCallback;

/**
 * View-side contract for a payment flow. The controller calls it to show titles, steps, progress,
 * failures and results, and supplies listeners for the reader and the PIN pad.
 */
public interface PaymentScreen {

    void showTitle(String title);

    void showStep(int step);

    void showMessage(String message);

    void showFailure(String err, DataError errData, DataPrePay dataPrePay, DataPay dataPay);

    void showStatusMessage(String message, boolean showLoading);

    SaleController.SaleListener getCallback();

    void showProcessing();

    <T> void showGenericResult(T data, MacqTransactions.TransType transType);

    void hideProgress();

    PinPad.ViewListener getPinPad();

    SaleController.SaleConfig getPayFlowHandler();

    void clearScreen();

    void dismissDialogs();

    void showDataError(DataError dataError);

    void showPrePayResult(DataPrePay dataPrePay, DataPay dataPay);

    void showPayResult(DataPrePay dataPrePay, DataPay dataPay);

    void showReceipt();

    void showSuccess();

    void applyPayResult(ScreenData.PayResult payResult);

    void startReversal(DataReversalLogin dataReversalLogin, StringCallback reversalListener);

    void setProgress2(int progress);

    void resetScreen();
}
