/*
 * Carries one transaction record as flat strings read from JSON by Gson, each field keyed by its
 * @SerializedName, and implements Serializable so a record can also pass through Java
 * serialization. Every value, amount and timestamps included, stays text, so parsing and
 * formatting fall to callers.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and streams written before the change then fail to read back.
 */
public class TransItemMacq
        implements Serializable {
    /**
     * A String, not a number: Gson reads the JSON value as text, so 10.50 arrives as "10.50" and
     * any sum needs explicit parsing by the caller.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("authCode")
    @Expose
    private String authCode;
    @SerializedName("cardHolderName")
    @Expose
    private String cardHolderName;
    /**
     * Stored without parsing, so its format is whatever the JSON supplied, and comparing two
     * records by this field compares text, not instants.
     */
    @SerializedName("createdTimestamp")
    @Expose
    private String createdTimestamp;
    @SerializedName("issuerCode")
    @Expose
    private String issuerCode;
    @SerializedName("mid")
    @Expose
    private String mid;
    @SerializedName("muid")
    @Expose
    private String muid;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("rrn")
    @Expose
    private String rrn;
    /**
     * Free text with no check against a fixed set here; an unexpected value from the server passes
     * through unchanged.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tid")
    @Expose
    private String tid;
    @SerializedName("trxType")
    @Expose
    private String trxType;
    @SerializedName("txid")
    @Expose
    private String txid;
    @SerializedName("udid")
    @Expose
    private String udid;
    /**
     * Uses the same JSON key as wfId in WfDetailRes and WorkFlow, so a record's value can be
     * handed straight to new WorkFlow(wfId).
     */
    @SerializedName("wfId")
    @Expose
    private String wfId;

    public TransItemMacq() {
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }

    public String getCreatedTimestamp() {
        return this.createdTimestamp;
    }

    public String getIssuerCode() {
        return this.issuerCode;
    }

    public String getMid() {
        return this.mid;
    }

    public String getMuid() {
        return this.muid;
    }

    public String getPan() {
        return this.pan;
    }

    public String getRrn() {
        return this.rrn;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTid() {
        return this.tid;
    }

    public String getTrxType() {
        return this.trxType;
    }

    public String getTxid() {
        return this.txid;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getWfId() {
        return this.wfId;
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

    public void setCreatedTimestamp(String createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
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
}
