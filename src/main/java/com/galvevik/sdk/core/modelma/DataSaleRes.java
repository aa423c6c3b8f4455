/*
 * Response model for a sale call, filled by Gson from a JSON object whose keys come from each
 * field's @SerializedName. Every field has a plain getter and setter with no checks or conversion,
 * so values reach callers exactly as the server sent them. Keys missing from the JSON leave the
 * String fields null and flagPassPinRequired false. Several keys here, such as wfId, mid, tid,
 * mposMID, mposTID and saleResCode, are also used by other request and response models in this
 * package.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSaleRes {


    @Expose
    @SerializedName(value = "acquirer")
    private String acquirer;
    /**
     * Held as a String, not a number, so no rounding or parsing happens here; callers that do
     * arithmetic must parse it themselves and handle null.
     */
    @Expose
    @SerializedName(value = "amount")
    private String amount;
    @Expose
    @SerializedName(value = "authCode")
    private String authCode;
    @Expose
    @SerializedName(value = "cardHolderName")
    private String cardHolderName;
    @Expose
    @SerializedName(value = "currStateId")
    private String currStateId;
    @Expose
    @SerializedName(value = "currStateStatus")
    private String currStateStatus;
    /**
     * The only non-String field; as a primitive boolean, an absent key or a JSON null leaves it
     * false, so callers cannot tell a missing flag from an explicit false.
     */
    @Expose
    @SerializedName(value = "flagPassPinRequired")
    private boolean flagPassPinRequired;
    @Expose
    @SerializedName(value = "issuerCode")
    private String issuerCode;
    /**
     * mid and tid are keys separate from mposMID and mposTID; PreSaleRes and PreSaleSend also
     * carry mid and tid, DataSaleSend sends mposMID and mposTID, and SettleSend sends mposTID.
     */
    @Expose
    @SerializedName(value = "mid")
    private String mid;
    @Expose
    @SerializedName(value = "mposMID")
    private String mposMID;
    @Expose
    @SerializedName(value = "mposTID")
    private String mposTID;
    @Expose
    @SerializedName(value = "pan")
    private String pan;
    @Expose
    @SerializedName(value = "rrn")
    private String rrn;
    /**
     * saleResCode is also a key in MetaDataMa, which pairs it with failScriptField, whereas this
     * response carries scriptField; both are Strings passed through unchanged.
     */
    @Expose
    @SerializedName(value = "saleResCode")
    private String saleResCode;
    @Expose
    @SerializedName(value = "scriptField")
    private String scriptField;
    @Expose
    @SerializedName(value = "status")
    private String status;
    @Expose
    @SerializedName(value = "tid")
    private String tid;
    @Expose
    @SerializedName(value = "trxType")
    private String trxType;
    @Expose
    @SerializedName(value = "txid")
    private String txid;
    @Expose
    @SerializedName(value = "udid")
    private String udid;
    /**
     * Same key as the wfId taken by the DataTcSend, PinBlockSend and DataConfirmPaymentSend
     * constructors and returned in MetaDataMa, so a value read here fits those requests without
     * conversion.
     */
    @Expose
    @SerializedName(value = "wfId")
    private String wfId;
    @Expose
    @SerializedName(value = "wfStatus")
    private String wfStatus;


    public String getAcquirer() {
        return acquirer;
    }

    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCurrStateId() {
        return currStateId;
    }

    public String getCurrStateStatus() {
        return currStateStatus;
    }

    public String getIssuerCode() {
        return issuerCode;
    }

    public String getMid() {
        return mid;
    }

    public String getMposMID() {
        return mposMID;
    }

    public String getMposTID() {
        return mposTID;
    }

    public String getPan() {
        return pan;
    }

    public String getRrn() {
        return rrn;
    }

    public String getSaleResCode() {
        return saleResCode;
    }

    public String getScriptField() {
        return scriptField;
    }

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getTxid() {
        return txid;
    }

    public String getUdid() {
        return udid;
    }

    public String getWfId() {
        return wfId;
    }

    public String getWfStatus() {
        return wfStatus;
    }

    /**
     * Named with is, unlike the other getters; Gson maps the field itself, so renaming this method
     * does not change the JSON key.
     */
    public boolean isFlagPassPinRequired() {
        return flagPassPinRequired;
    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCurrStateId(String currStateId) {
        this.currStateId = currStateId;
    }

    public void setCurrStateStatus(String currStateStatus) {
        this.currStateStatus = currStateStatus;
    }

    public void setFlagPassPinRequired(boolean flagPassPinRequired) {
        this.flagPassPinRequired = flagPassPinRequired;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMposMID(String mposMID) {
        this.mposMID = mposMID;
    }

    public void setMposTID(String mposTID) {
        this.mposTID = mposTID;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSaleResCode(String saleResCode) {
        this.saleResCode = saleResCode;
    }

    public void setScriptField(String scriptField) {
        this.scriptField = scriptField;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setWfId(String wfId) {
        this.wfId = wfId;
    }

    public void setWfStatus(String wfStatus) {
        this.wfStatus = wfStatus;
    }
}
