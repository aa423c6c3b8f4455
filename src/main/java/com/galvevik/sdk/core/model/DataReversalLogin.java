/*
 * Serializable record with public fields for a transaction: description, PAN, amount, cardholder
 * name, identifiers, type, date, password and email. It is built empty and filled field by field,
 * or copied from a WfDetailRes. DataPay has a constructor that reads it.
 */
package com.galvevik.sdk.core.model;

import com.galvevik.sdk.core.modelma.WfDetailRes;

import java.io.Serializable;

public final class DataReversalLogin implements Serializable {
    /**
     * Fixed so stored instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -5781193501066123653L;

    public String itemDesc;
    public String pan;
    public String amount;
    public String cardholderName;
    public String paymentIdentify;
    public String transReqId;
    public String trxType;
    public String transactionDate;
    public String pw;
    public String wfId;
    public String email;

    public DataReversalLogin() {
    }

    /**
     * A null argument leaves every field null. transReqId and pw are never set here. The
     * WfDetailRes udid goes into paymentIdentify.
     */
    public DataReversalLogin(WfDetailRes wfDetailRes) {
        if (wfDetailRes != null) {
            this.itemDesc = wfDetailRes.getDescription();
            this.pan = wfDetailRes.getPan();
            this.amount = wfDetailRes.getAmount();
            this.cardholderName = wfDetailRes.getCardHolderName();
            this.paymentIdentify = wfDetailRes.getUdid();
            this.trxType = wfDetailRes.getTrxType();
            this.transactionDate = wfDetailRes.getCreatedTimestamp();
            this.wfId = wfDetailRes.getWfId();
            this.email = wfDetailRes.getCustomerEmail();
        }
    }
}
