/*
 * Mutable holder for what a screen shows and returns: title, extras, result code, message, closed
 * and skip-signature flags, and a pay result. Every field starts at its Java default (null, 0 or
 * false) and changes only through the setters.
 */
package com.galvevik.sdk.screen;

import android.os.Bundle;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;

public class ScreenData {
    private String title;
    private Bundle extras;
    private int resultCode;
    private PayResult result;
    private String message;
    private boolean closed;
    private boolean skipSignature;

    /**
     * Not static, so an instance can only be created with an enclosing ScreenData. It bundles the
     * payment, the error, a code and the step reached.
     */
    class PayResult {
        DataPay payment;
        DataError error;
        int code, step;

        public PayResult(DataPay payment, DataError error, int code, int step) {
            this.payment = payment;
            this.error = error;
            this.code = code;
            this.step = step;
        }
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getResultCode() {
        return resultCode;
    }

    public PayResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isSkipSignature() {
        return skipSignature;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's Bundle reference itself, so later changes to that Bundle show through
     * getExtras.
     */
    public void setExtras(Bundle params) {
        this.extras = params;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(PayResult result) {
        this.result = result;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSkipSignature(boolean skipSignature) {
        this.skipSignature = skipSignature;
    }
}
