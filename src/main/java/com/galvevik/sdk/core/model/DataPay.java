/*
 * Serializable carrier for one payment's display and receipt data. Four constructors build it from
 * plain arguments, a DataReversalLogin, a TransItem or a WfDetailRes. Each fills a different
 * subset of fields and leaves the rest null, so callers must not assume any field is set. Setters
 * later add results such as authCode, invoiceNumber, typeCard and the Base64 signature.
 */
package com.galvevik.sdk.core.model;

import android.text.TextUtils;

import com.galvevik.sdk.core.modelma.WfDetailRes;

import java.io.Serializable;

public final class DataPay implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the field set remains compatible.
     */
    private static final long serialVersionUID = 2042665390886959968L;
    String trId;
    String txId;
    String amount;
    String pan;
    String label;
    String name;
    String email;
    String desc;
    String udid;
    String trxType;
    String typeCard;
    String invoiceNumber;
    String authCode;
    String transactionDate;
    String wfId;
    String signatureBase64;
    /**
     * False after every constructor; only setResign changes it.
     */
    boolean isResign = false;

    /**
     * Sets only amount, desc and udid; every other field stays null.
     */
    public DataPay(String amount, String desc, String udid) {
        this.amount = amount;
        this.desc = desc;
        this.udid = udid;
    }

    public DataPay(String trId, String txId, String amount, String pan, String label, String name, String email, String desc, String udid, String trxType) {
        this.trId = trId;
        this.txId = txId;
        this.amount = amount;
        this.pan = pan;
        this.label = label;
        // A null or empty name becomes "". Otherwise surrounding whitespace is removed, so "  A B
        // " becomes "A B". Other arguments are stored as given.
        this.name = TextUtils.isEmpty(name) ? "" : name.trim();
        this.email = email;
        this.desc = desc;
        this.udid = udid;
        this.trxType = trxType;
    }

    /**
     * Sets txId, label and email to "" rather than null. The record's pw, wfId and email are not
     * copied. The argument is dereferenced without a check, so null throws NullPointerException.
     */
    public DataPay(DataReversalLogin dataReversalLogin) {
        this.trId = dataReversalLogin.transReqId;
        this.txId = "";
        this.amount = dataReversalLogin.amount;
        this.pan = dataReversalLogin.pan;
        this.label = "";
        this.name = dataReversalLogin.cardholderName;
        this.email = "";
        this.desc = dataReversalLogin.itemDesc;
        this.udid = dataReversalLogin.paymentIdentify;
        this.trxType = dataReversalLogin.trxType;
        this.transactionDate = dataReversalLogin.transactionDate;
    }

    /**
     * A null item gives an object with every field null. trId and txId both receive the same
     * transaction ID.
     */
    public DataPay(TransItem item) {
        if (item != null) {
            this.trId = item.getTransactionID();
            this.txId = item.getTransactionID();
            if (item.getTransactionDetail() != null) {
                // Every non-digit character is removed, so "12,500.00" becomes "1250000". A null
                // authorized amount makes replaceAll throw.
                this.amount = item.getTransactionDetail().getAmountAuthorized().replaceAll("\\D", "");
                this.pan = item.getTransactionDetail().getMaskedPAN();
                this.name = item.getTransactionDetail().getCardHolderName();
            }
        }
    }

    /**
     * A null argument leaves every field null. trId, txId and label are never set here.
     */
    public DataPay(WfDetailRes wfDetailRes) {
        if (wfDetailRes != null) {
            this.wfId = wfDetailRes.getWfId();
            this.udid = wfDetailRes.getUdid();
            this.amount = wfDetailRes.getAmount();
            this.transactionDate = wfDetailRes.getCreatedTimestamp();
            this.pan = wfDetailRes.getPan();
            this.name = wfDetailRes.getCardHolderName();
            this.trxType = wfDetailRes.getTrxType();
            this.desc = wfDetailRes.getDescription();
            this.email = wfDetailRes.getCustomerEmail();
        }
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getEmail() {
        return this.email;
    }

    public String getInvoiceNumber() {
        return this.invoiceNumber;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public String getPan() {
        return this.pan;
    }

    public String getSignatureBase64() {
        return this.signatureBase64;
    }

    public String getTrId() {
        return this.trId;
    }

    public String getTransactionDate() {
        return this.transactionDate;
    }

    public String getTrxType() {
        return this.trxType;
    }

    public String getTxId() {
        return this.txId;
    }

    public String getTypeCard() {
        return this.typeCard;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getWfId() {
        return this.wfId;
    }

    public boolean isResign() {
        return this.isResign;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setResign(boolean isResign) {
        this.isResign = isResign;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setTypeCard(String typeCard) {
        this.typeCard = typeCard;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setWfId(String wfId) {
        this.wfId = wfId;
    }
}
