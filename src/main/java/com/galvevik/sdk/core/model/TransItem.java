/*
 * Holds a transaction record exchanged as JSON through Gson, with a SerializedName on every field.
 * It nests TransactionDetail for one transaction's card and receipt data, and Application for its
 * MID and TID. Records come either from Gson or from WfDetailRes responses. The single-response
 * constructor fills udid and one transactionDetail, while the list constructor fills only
 * listPendingSig, one detail per response. TransactionDetail and Application are inner, non-static
 * classes, so each instance is tied to an enclosing TransItem; the WfDetailRes-based details are
 * therefore built inside TransItem's constructors. ResultPay and UserCard read transactionDetail,
 * so they get no detail fields from a list-built item.
 */
package com.galvevik.sdk.core.model;

import com.galvevik.sdk.core.modelma.WfDetailRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.payment.ResultPayMapper;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class TransItem {
	@Expose
	@SerializedName("receiptWidth")
	private int receiptWidth;
	@Expose
	@SerializedName("udid")
	private String udid;
	@Expose
	@SerializedName("transactionID")
	private String transactionID;
	@Expose
	@SerializedName("platform")
	private String platform;
	/**
	 * The WfDetailRes constructors never set this top-level date; it is filled only by Gson or
	 * setTransactionDate, separately from the detail's own transactionDate.
	 */
	@Expose
	@SerializedName("transactionDate")
	private long transactionDate;
	@Expose
	@SerializedName("userID")
	private String userID;
	@Expose
	@SerializedName("tokenL2")
	private String tokenL2;
	@Expose
	@SerializedName("sessionKey")
	private String sessionKey;
	@Expose
	@SerializedName("versionNo")
	private String versionNo;
	@Expose
	@SerializedName("settlementBatchId")
	private int settlementBatchId;
	@Expose
	@SerializedName("serviceName")
	private String serviceName;
	@Expose
	@SerializedName("emvProcessOfflineResult")
	private int emvProcessOfflineResult;
	@Expose
	@SerializedName("caPublicKeyExpired")
	private boolean caPublicKeyExpired;
	@Expose
	@SerializedName("restrictInternationCard")
	private boolean restrictInternationCard;
	@Expose
	@SerializedName("checkPANOnly")
	private boolean checkPANOnly;
	@Expose
	@SerializedName("readerSerialNo")
	private String readerSerialNo;
	@Expose
	@SerializedName("emvRestrictInternationCard")
	private boolean emvRestrictInternationCard;
	@Expose
	@SerializedName("offlinePIN")
	private boolean offlinePIN;
	@Expose
	@SerializedName("isNFC")
	private boolean isNFC;
	/**
	 * Null after the no-arg or list constructor unless Gson or setTransactionDetail fills it; the
	 * ResultPay and UserCard constructors check for this null.
	 */
	@Expose
	@SerializedName("transactionDetail")
	private TransactionDetail transactionDetail;
	/**
	 * Null unless the list constructor, Gson or setListPendingSig fills it.
	 */
	@Expose
	@SerializedName("listPendingSig")
	private ArrayList<TransactionDetail> listPendingSig;
	
	/**
	 * Inner class, so every instance keeps a reference to its enclosing TransItem, which the
	 * WfDetailRes constructor relies on when it creates an Application.
	 */
	public class TransactionDetail {

		public String getAIDICC() {
			return aIDICC;
		}
		public String getAmountAuthorized() {
			return amountAuthorized;
		}
		public Application getApplication() {
			return application;
		}
		public String getApplicationLabel() {
			return applicationLabel;
		}
		public String getApprovalCode() {
			return approvalCode;
		}
		public String getBatchNo() {
			return batchNo;
		}
		public String getCardHolderName() {
			return cardHolderName;
		}
		public int getCardType() {
			return cardType;
		}
		public String getInvoiceNumber() {
			return invoiceNumber;
		}
		public String getItemDescription() {
			return itemDescription;
		}
		public String getMaskedPAN() {
			return maskedPAN;
		}
		public String getRREFNo() {
			return rREFNo;
		}
		public String getTraceNo() {
			return traceNo;
		}
		public String getTransactionCert() {
			return transactionCert;
		}
		public long getTransactionDate() {
			return transactionDate;
		}
		public String getTransactionID() {
			return transactionID;
		}
		public int getTransactionStatus() {
			return transactionStatus;
		}
		public String getTransactionTime() {
			return transactionTime;
		}
		public int getTrxType() {
			return trxType;
		}
		public String getUdid() {
			return udid;
		}
		public String getWfId() {
			return wfId;
		}
		/**
		 * The JSON key is AIDICC while the Java field is aIDICC; renaming the field keeps the wire
		 * format, but changing the SerializedName value changes it.
		 */
		@Expose
		@SerializedName("AIDICC")
		private String aIDICC;
		@Expose
		@SerializedName("amountAuthorized")
		private String amountAuthorized;
		@Expose
		@SerializedName("application")
		private Application application;
		@Expose
		@SerializedName("applicationLabel")
		private String applicationLabel;
		@Expose
		@SerializedName("approvalCode")
		private String approvalCode;
		@Expose
		@SerializedName("batchNo")
		private String batchNo;
		@Expose
		@SerializedName("cardHolderName")
		private String cardHolderName;
		@Expose
		@SerializedName("cardType")
		private int cardType;
		@Expose
		@SerializedName("invoiceNumber")
		private String invoiceNumber;
		@Expose
		@SerializedName("itemDescription")
		private String itemDescription;
		@Expose
		@SerializedName("maskedPAN")
		private String maskedPAN;
		/**
		 * As with AIDICC, the JSON key RREFNo is fixed by the annotation, not by the field name.
		 */
		@Expose
		@SerializedName("RREFNo")
		private String rREFNo;
		@Expose
		@SerializedName("traceNo")
		private String traceNo;
		@Expose
		@SerializedName("transactionCert")
		private String transactionCert;
		/**
		 * When built from a WfDetailRes, this holds the parsed date string, or 0 if that string
		 * does not parse as a long.
		 */
		@Expose
		@SerializedName("transactionDate")
		private long transactionDate;
		@Expose
		@SerializedName("transactionID")
		private String transactionID;
		/**
		 * Numeric status code; the WfDetailRes constructor derives it with
		 * ResultPayMapper.toStatusCode, and ResultPay(TransactionDetail) maps it back to a name
		 * with statusName.
		 */
		@Expose
		@SerializedName("transactionStatus")
		private int transactionStatus;
		/**
		 * When built from a WfDetailRes, holds the text from AppUtils.formatDateByStyle with style
		 * 1 applied to the same parsed value as transactionDate.
		 */
		@Expose
		@SerializedName("transactionTime")
		private String transactionTime;
		@Expose
		@SerializedName("trxType")
		private int trxType;
		@Expose
		@SerializedName("udid")
		private String udid;
		@Expose
		@SerializedName("wfId")
		private String wfId;
		/**
		 * Leaves every field at its default, to be filled by setters or Gson.
		 */
		public TransactionDetail() {
		}
		public void setAIDICC(String aIDICC) {
			this.aIDICC = aIDICC;
		}
		public void setAmountAuthorized(String amountAuthorized) {
			this.amountAuthorized = amountAuthorized;
		}
		public void setApplication(Application application) {
			this.application = application;
		}
		public void setApplicationLabel(String applicationLabel) {
			this.applicationLabel = applicationLabel;
		}
		public void setApprovalCode(String approvalCode) {
			this.approvalCode = approvalCode;
		}
		public void setBatchNo(String batchNo) {
			this.batchNo = batchNo;
		}
		public void setCardHolderName(String cardHolderName) {
			this.cardHolderName = cardHolderName;
		}
		public void setCardType(int cardType) {
			this.cardType = cardType;
		}
		public void setInvoiceNumber(String invoiceNumber) {
			this.invoiceNumber = invoiceNumber;
		}
		public void setItemDescription(String description) {
			this.itemDescription = description;
		}
		public void setMaskedPAN(String maskedPAN) {
			this.maskedPAN = maskedPAN;
		}
		public void setRREFNo(String rREFNo) {
			this.rREFNo = rREFNo;
		}
		public void setTraceNo(String traceNo) {
			this.traceNo = traceNo;
		}
		public void setTransactionCert(String transactionCert) {
			this.transactionCert = transactionCert;
		}
		public void setTransactionDate(long transactionDate) {
			this.transactionDate = transactionDate;
		}
		public void setTransactionID(String transactionID) {
			this.transactionID = transactionID;
		}
		public void setTransactionStatus(int transactionStatus) {
			this.transactionStatus = transactionStatus;
		}
		
		public void setTransactionTime(String transactionTime) {
			this.transactionTime = transactionTime;
		}
		public void setTrxType(int trxType) {
			this.trxType = trxType;
		}
		public void setUdid(String udid) {
			this.udid = udid;
		}
		public void setWfId(String wfId) {
			this.wfId = wfId;
		}
		
		/**
		 * Copies a WfDetailRes field by field under new names: issuer code becomes
		 * applicationLabel, pan becomes maskedPAN, authCode becomes approvalCode, txid becomes
		 * transactionID, and rrn becomes rREFNo. res must be non-null, because its first getter
		 * call dereferences it.
		 */
		public TransactionDetail(WfDetailRes res) {
			this.udid = res.getUdid();
			this.applicationLabel = res.getIssuerCode();
			this.amountAuthorized = res.getAmount();
			this.cardHolderName = res.getCardHolderName();
			this.maskedPAN = res.getPan();
			this.approvalCode = res.getAuthCode();
			this.invoiceNumber = res.getInvoiceNo();
			this.itemDescription = res.getDescription();
			this.transactionID = res.getTxid();
			this.batchNo = res.getBatchNo();
			this.rREFNo = res.getRrn();
			this.wfId = res.getWfId();
			// The status string goes through the same ResultPayMapper.toStatusCode mapping that
			// ResultPay uses for its transStatus.
			this.transactionStatus = ResultPayMapper.toStatusCode(res.getStatus());
			// Long.parseLong runs before formatDateByStyle is entered. A null or non-numeric date
			// therefore throws before either assignment, leaving transactionTime null and
			// transactionDate 0. Construction then continues with the trxType parse and the
			// Application fields, and the failure is only printed.
			try {
				this.transactionTime = AppUtils.formatDateByStyle(Long.parseLong(res.getTransactionDate()), 1);
				this.transactionDate = Long.parseLong(res.getTransactionDate());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Handled the same way: a null or non-numeric trxType such as "abc" leaves trxType at
			// 0 without stopping construction.
			try {
				this.trxType = Integer.parseInt(res.getTrxType());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// new Application() binds to the TransItem enclosing this detail; only MID and TID are
			// filled, and applicationName stays null.
			this.application = new Application();
			this.application.mID = res.getMposMID();
			this.application.tID = res.getMposTID();
		}
	}
	/**
	 * Inner class holding the application name and the MID and TID values, written to JSON under
	 * the keys applicationName, MID and TID.
	 */
	public class Application {
		public String getApplicationName() {
			return applicationName;
		}
		public String getMID() {
			return mID;
		}
		public String getTID() {
			return tID;
		}
		@Expose
		@SerializedName("applicationName")
		private String applicationName;
		@Expose
		@SerializedName("MID")
		private String mID;
		@Expose
		@SerializedName("TID")
		private String tID;
		public void setApplicationName(String applicationName) {
			this.applicationName = applicationName;
		}
		public void setMID(String mID) {
			this.mID = mID;
		}
		public void setTID(String tID) {
			this.tID = tID;
		}
	}
	public boolean getCaPublicKeyExpired() {
		return caPublicKeyExpired;
	}
	public boolean getCheckPANOnly() {
		return checkPANOnly;
	}
	public int getEmvProcessOfflineResult() {
		return emvProcessOfflineResult;
	}
	public boolean getEmvRestrictInternationCard() {
		return emvRestrictInternationCard;
	}
	public boolean getIsNFC() {
		return isNFC;
	}
	/**
	 * Returns the stored list itself, so callers that add or remove entries change this item's
	 * list.
	 */
	public ArrayList<TransactionDetail> getListPendingSig() {
		return listPendingSig;
	}
	public boolean getOfflinePIN() {
		return offlinePIN;
	}
	public String getPlatform() {
		return platform;
	}
	public String getReaderSerialNo() {
		return readerSerialNo;
	}
	public int getReceiptWidth() {
		return receiptWidth;
	}
	public boolean getRestrictInternationCard() {
		return restrictInternationCard;
	}
	public String getServiceName() {
		return serviceName;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public int getSettlementBatchId() {
		return settlementBatchId;
	}
	public String getTokenL2() {
		return tokenL2;
	}
	public long getTransactionDate() {
		return transactionDate;
	}
	public TransactionDetail getTransactionDetail() {
		return transactionDetail;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public String getUdid() {
		return udid;
	}
	public String getUserID() {
		return userID;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setCaPublicKeyExpired(boolean caPublicKeyExpired) {
		this.caPublicKeyExpired = caPublicKeyExpired;
	}
	public void setCheckPANOnly(boolean checkPANOnly) {
		this.checkPANOnly = checkPANOnly;
	}
	public void setEmvProcessOfflineResult(int emvProcessOfflineResult) {
		this.emvProcessOfflineResult = emvProcessOfflineResult;
	}
	public void setEmvRestrictInternationCard(boolean emvRestrictInternationCard) {
		this.emvRestrictInternationCard = emvRestrictInternationCard;
	}
	public void setIsNFC(boolean isNFC) {
		this.isNFC = isNFC;
	}
	public void setListPendingSig(ArrayList<TransactionDetail> listPendingSig) {
		this.listPendingSig = listPendingSig;
	}
	public void setOfflinePIN(boolean offlinePIN) {
		this.offlinePIN = offlinePIN;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public void setReaderSerialNo(String readerSerialNo) {
		this.readerSerialNo = readerSerialNo;
	}
	public void setReceiptWidth(int receiptWidth) {
		this.receiptWidth = receiptWidth;
	}
	public void setRestrictInternationCard(boolean restrictInternationCard) {
		this.restrictInternationCard = restrictInternationCard;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public void setSettlementBatchId(int settlementBatchId) {
		this.settlementBatchId = settlementBatchId;
	}
	public void setTokenL2(String tokenL2) {
		this.tokenL2 = tokenL2;
	}
	public void setTransactionDate(long transactionDate) {
		this.transactionDate = transactionDate;
	}
	public void setTransactionDetail(TransactionDetail transactionDetail) {
		this.transactionDetail = transactionDetail;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	public void setUdid(String udid) {
		this.udid = udid;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	/**
	 * Leaves all fields at their defaults, including a null transactionDetail and a null
	 * listPendingSig.
	 */
	public TransItem(){
		
	}
	/**
	 * Sets only udid at the top level plus one detail built from the same response; other
	 * top-level fields such as transactionID stay null. res must be non-null.
	 */
	public TransItem(WfDetailRes res) {
		this.udid = res.getUdid();
		this.transactionDetail = new TransactionDetail(res);
	}
	/**
	 * Builds a fresh listPendingSig with one detail per response in list order, leaving udid and
	 * transactionDetail null. An empty list gives an empty listPendingSig, and a null list throws
	 * NullPointerException at the loop.
	 */
	public TransItem(List<WfDetailRes> listRes) {
		
		listPendingSig = new ArrayList<>();
		for(WfDetailRes res: listRes)
		{
			// Each detail is created with this TransItem as its enclosing instance.
			TransactionDetail detail = new TransactionDetail(res);
			listPendingSig.add(detail);
		}
	
	}
}
