/*
 * Contract a payment screen implements so the payment flow can drive its UI. Through it the flow
 * shows messages, steps, errors and results; asks for Bluetooth, location, GPS or a receipt email;
 * offers firmware and config updates; and reports percent progress. The screen also supplies the
 * sale listener, sale config and pin pad progress listener.
 */
package com.galvevik.sdk.screen;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.DataReversalLogin;

import app.payment.MacqTransactions;
import payment.PinPad;
import app.payment.SaleController;

import common.StringCallback;

public interface PaymentScreen {

    void showErrorMessage(String message);

    void showStep(int step);

    void showMessage(String message);

    void finishWithStatus(String status, DataError error, DataPrePay dataPrePay, DataPay dataPay);

    void showStatusMessage(String message, boolean showLoading);

    SaleController.SaleListener getSaleListener();

    void requestBluetoothPermission();

    <T> void showGenericResult(T data, MacqTransactions.TransType transType);

    void requestEnableGps();

    PinPad.ViewListener getProgressListener();

    SaleController.SaleConfig getSaleConfig();

    void showUpgradeFwDialog();

    void startUpgradeFw();

    void showDataError(DataError dataError);

    void showPrePayResult(DataPrePay dataPrePay, DataPay dataPay);

    void showVoidResult(DataPrePay dataPrePay, DataPay dataPay);

    void requestLocationPermission();

    void showUpdateConfigDialog();

    void applyPayResult(ScreenData.PayResult payResult);

    /**
     * void with a callback, so the email answer is delivered later through StringCallback rather
     * than returned.
     */
    void askReceiptEmail(DataReversalLogin dataReversalLogin, StringCallback callback);

    void postPercent(int progress);

    void cancelPercentTimer();
}
