/*
 * Holds the full detail of one workflow record as Gson reads it from JSON, each field filled from
 * the key in its @SerializedName and reached through a getter and setter pair. It repeats every
 * JSON key of TransItemMacq and adds further keys such as AID, ARQC, batchNo, currStateId,
 * customerEmail and voidedTimestamp. Two fields are primitive booleans and the rest are strings,
 * so no numeric or date conversion happens in this class.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WfDetailRes {
    /**
     * The JSON keys AID, APPL and ARQC are upper-case while the fields are lower-case; Gson
     * matches keys by exact case, so the annotation strings must keep their capitals or these
     * fields stay null.
     */
    @SerializedName("AID")
    @Expose
    private String aid;
    @SerializedName("APPL")
    @Expose
    private String appl;
    @SerializedName("ARQC")
    @Expose
    private String arqc;
    @SerializedName("acquirer")
    @Expose
    private String acquirer;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("authCode")
    @Expose
    private String authCode;
    /**
     * Kept as a String so leading zeros survive: "000123" would become 123 if the field were an
     * int.
     */
    @SerializedName("batchNo")
    @Expose
    private String batchNo;
    @SerializedName("cardHolderName")
    @Expose
    private String cardHolderName;
    @SerializedName("createdTimestamp")
    @Expose
    private String createdTimestamp;
    /**
     * currStateId and currStateStatus are stored apart from status and wfStatus; the class keeps
     * all four independent, so a caller must choose which one to test.
     */
    @SerializedName("currStateId")
    @Expose
    private String currStateId;
    @SerializedName("currStateStatus")
    @Expose
    private String currStateStatus;
    @SerializedName("customerEmail")
    @Expose
    private String customerEmail;
    @SerializedName("customerPhone")
    @Expose
    private String customerPhone;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * A primitive boolean, so an absent key reads as false, and a caller cannot tell a missing
     * flag from one sent as false.
     */
    @SerializedName("flagConfirmEMV")
    @Expose
    private boolean flagConfirmEMV;
    /**
     * Same default as flagConfirmEMV: false unless the JSON sends true.
     */
    @SerializedName("flagPassPinRequired")
    @Expose
    private boolean flagPassPinRequired;
    @SerializedName("invoiceNo")
    @Expose
    private String invoiceNo;
    @SerializedName("issuerCode")
    @Expose
    private String issuerCode;
    @SerializedName("mid")
    @Expose
    private String mid;
    /**
     * Kept apart from mid and tid; each pair is filled from its own JSON keys and the class never
     * compares them.
     */
    @SerializedName("mposMID")
    @Expose
    private String mposMID;
    @SerializedName("mposTID")
    @Expose
    private String mposTID;
    @SerializedName("muid")
    @Expose
    private String muid;
    /**
     * Stored exactly as sent; no masking or length check happens in this class, so what the JSON
     * holds is what getPan returns.
     */
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("readerSerial")
    @Expose
    private String readerSerial;
    @SerializedName("rrn")
    @Expose
    private String rrn;
    /**
     * Text, so a two-digit value such as "05" keeps its leading zero.
     */
    @SerializedName("saleResCode")
    @Expose
    private String saleResCode;
    /**
     * settledTimestamp and voidedTimestamp stay null until the JSON carries them, so null here
     * means the key was absent rather than a parsed empty date.
     */
    @SerializedName("settledTimestamp")
    @Expose
    private String settledTimestamp;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tid")
    @Expose
    private String tid;
    /**
     * A second date alongside createdTimestamp; both are unparsed strings held separately, with
     * nothing in this class linking them.
     */
    @SerializedName("transactionDate")
    @Expose
    private String transactionDate;
    @SerializedName("trxType")
    @Expose
    private String trxType;
    @SerializedName("txid")
    @Expose
    private String txid;
    @SerializedName("udid")
    @Expose
    private String udid;
    @SerializedName("voidedTimestamp")
    @Expose
    private String voidedTimestamp;
    /**
     * Key shared with WorkFlow and TransItemMacq, so a detail can be matched to a list record by
     * comparing this string with equals.
     */
    @SerializedName("wfId")
    @Expose
    private String wfId;
    @SerializedName("wfStatus")
    @Expose
    private String wfStatus;

    /**
     * Gson fills fields after this empty constructor runs, so every String starts null and both
     * flags start false until a key sets them.
     */
    public WfDetailRes() {
    }

    public String getAcquirer() {
        return this.acquirer;
    }

    public String getAid() {
        return this.aid;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAppl() {
        return this.appl;
    }

    public String getArqc() {
        return this.arqc;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public String getBatchNo() {
        return this.batchNo;
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }

    public String getCreatedTimestamp() {
        return this.createdTimestamp;
    }

    public String getCurrStateId() {
        return this.currStateId;
    }

    public String getCurrStateStatus() {
        return this.currStateStatus;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public String getDescription() {
        return this.description;
    }

    public String getInvoiceNo() {
        return this.invoiceNo;
    }

    public String getIssuerCode() {
        return this.issuerCode;
    }

    public String getMid() {
        return this.mid;
    }

    public String getMposMID() {
        return this.mposMID;
    }

    public String getMposTID() {
        return this.mposTID;
    }

    public String getMuid() {
        return this.muid;
    }

    public String getPan() {
        return this.pan;
    }

    public String getReaderSerial() {
        return this.readerSerial;
    }

    public String getRrn() {
        return this.rrn;
    }

    public String getSaleResCode() {
        return this.saleResCode;
    }

    public String getSettledTimestamp() {
        return this.settledTimestamp;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTid() {
        return this.tid;
    }

    public String getTransactionDate() {
        return this.transactionDate;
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

    public String getVoidedTimestamp() {
        return this.voidedTimestamp;
    }

    public String getWfId() {
        return this.wfId;
    }

    public String getWfStatus() {
        return this.wfStatus;
    }

    /**
     * Boolean getters use the is prefix while the rest use get; bean-style tools rely on this to
     * find the property flagConfirmEMV.
     */
    public boolean isFlagConfirmEMV() {
        return this.flagConfirmEMV;
    }

    public boolean isFlagPassPinRequired() {
        return this.flagPassPinRequired;
    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppl(String appl) {
        this.appl = appl;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCreatedTimestamp(String createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setCurrStateId(String currStateId) {
        this.currStateId = currStateId;
    }

    public void setCurrStateStatus(String currStateStatus) {
        this.currStateStatus = currStateStatus;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gson writes fields directly by reflection, so setters like this run only when callers invoke
     * them and change only this object in memory.
     */
    public void setFlagConfirmEMV(boolean flagConfirmEMV) {
        this.flagConfirmEMV = flagConfirmEMV;
    }

    public void setFlagPassPinRequired(boolean flagPassPinRequired) {
        this.flagPassPinRequired = flagPassPinRequired;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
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

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setReaderSerial(String readerSerial) {
        this.readerSerial = readerSerial;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSaleResCode(String saleResCode) {
        this.saleResCode = saleResCode;
    }

    public void setSettledTimestamp(String settledTimestamp) {
        this.settledTimestamp = settledTimestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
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

    public void setVoidedTimestamp(String voidedTimestamp) {
        this.voidedTimestamp = voidedTimestamp;
    }

    public void setWfId(String wfId) {
        this.wfId = wfId;
    }

    /**
     * Sets wfStatus alone; status, currStateStatus and saleResCode keep their earlier values.
     */
    public void setWfStatus(String wfStatus) {
        this.wfStatus = wfStatus;
    }
}
