/*
 * Groups nineteen string settings behind plain getters and setters with no validation, parsing or
 * conversion. They cover key material, device and version identifiers, batch and date values, and
 * receipt and card-handling options. Every value, including ones that read like flags such as
 * offlinePIN and checkPANOnly, is held as a String. Callers therefore parse and interpret each
 * value themselves. Three fields are reached only through accessors whose names differ from the
 * field names.
 */
package com.galvevik.sdk.core.model;

public class KeyServer {
	/**
	 * IPEK has no accessor carrying its own name; it is read by getFixedKey and written by
	 * setFixedKey.
	 */
	private String IPEK;
	private String KSN;
	private String sessionKey;
	private String udid;
	private String serviceName;
	private String readerSerialNo;
	private String versionNo;
	private String platform;
	private String transactionDate;
	private String caPublicKeyExpired;
	private String settlementBatchId;
	private String restrictInternationCard;
	private String receiptWidth;
	private String offlinePIN;
	private String emvProcessOfflineResult;
	/**
	 * tmkKIS and tmkKCV are exposed as getPinMasterKey/setPinMasterKey and
	 * getKcvPinMasterKey/setKcvPinMasterKey, so a search by field name will not find the code that
	 * uses them.
	 */
	private String tmkKIS;
	private String tmkKCV;
	private String capkDspread;
	private String checkPANOnly;

	public String getCaPublicKeyExpired() {
		return caPublicKeyExpired;
	}

	public String getCapkDspread() {
		return capkDspread;
	}

	public String getCheckPANOnly() {
		return checkPANOnly;
	}

	public String getEmvProcessOfflineResult() {
		return emvProcessOfflineResult;
	}

	/**
	 * Returns the IPEK field unchanged; the accessor name and the field name differ.
	 */
	public String getFixedKey() {
		return IPEK;
	}

	public String getKSN() {
		return KSN;
	}

	/**
	 * Returns the stored tmkKCV string as given; it is not computed from, or checked against, the
	 * value getPinMasterKey returns.
	 */
	public String getKcvPinMasterKey() {
		return tmkKCV;
	}

	public String getOfflinePIN() {
		return offlinePIN;
	}

	public String getPinMasterKey() {
		return tmkKIS;
	}

	public String getPlatform() {
		return platform;
	}

	public String getReaderSerialNo() {
		return readerSerialNo;
	}

	public String getReceiptWidth() {
		return receiptWidth;
	}

	public String getRestrictInternationCard() {
		return restrictInternationCard;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getSettlementBatchId() {
		return settlementBatchId;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getUdid() {
		return udid;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setCaPublicKeyExpired(String caPublicKeyExpired) {
		this.caPublicKeyExpired = caPublicKeyExpired;
	}

	public void setCapkDspread(String capkDspread) {
		this.capkDspread = capkDspread;
	}

	public void setCheckPANOnly(String checkPANOnly) {
		this.checkPANOnly = checkPANOnly;
	}

	public void setEmvProcessOfflineResult(String emvProcessOfflineResult) {
		this.emvProcessOfflineResult = emvProcessOfflineResult;
	}

	/**
	 * Stores the argument in IPEK, and getFixedKey hands back this same reference.
	 */
	public void setFixedKey(String IPEK) {
		this.IPEK = IPEK;
	}

	public void setKSN(String KSN) {
		this.KSN = KSN;
	}

	public void setKcvPinMasterKey(String tmkKCV) {
		this.tmkKCV = tmkKCV;
	}

	public void setOfflinePIN(String offlinePIN) {
		this.offlinePIN = offlinePIN;
	}

	/**
	 * Writes tmkKIS only; setKcvPinMasterKey sets tmkKCV separately, and nothing here keeps the
	 * two values consistent with each other.
	 */
	public void setPinMasterKey(String tmkKIS) {
		this.tmkKIS = tmkKIS;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setReaderSerialNo(String readerSerialNo) {
		this.readerSerialNo = readerSerialNo;
	}

	public void setReceiptWidth(String receiptWidth) {
		this.receiptWidth = receiptWidth;
	}

	public void setRestrictInternationCard(String restrictInternationCard) {
		this.restrictInternationCard = restrictInternationCard;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setSettlementBatchId(String settlementBatchId) {
		this.settlementBatchId = settlementBatchId;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
}
