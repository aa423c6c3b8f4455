/*
 * Holds one payment transaction's fields, built either from explicit values or from a
 * TransItemMacq record. Both constructors give mType and transTime the same value, so the two
 * agree until setTransTime is called. The TransItemMacq path also derives date and time strings
 * from the creation timestamp and fills fixed values for fields the record does not carry.
 */
package com.galvevik.sdk.core.model;

import com.galvevik.sdk.core.modelma.TransItemMacq;

import app.payment.ResultPayMapper;

import app.util.AppUtils;

public class PaymentItem {
	private long mType;
	private String mDate;
	private String mTime;
	private String mId;
	private String mThumb;
	private String mCurency;
	private String mAmount;
	private String mName;
	private String mNumber;
	private String mApprovalCode;
	private String mInvoiceNo;
	private int mStatus;
	private boolean mVoided;
	private String trxType;
	private String accquirer;
	private long transTime;
	private String transactionRequestID;
	private String wfId;
	public String getWfId() {
		return wfId;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}
	private String udid;
	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getTransactionRequestID() {
		return transactionRequestID;
	}

	public void setTransactionRequestID(String transactionRequestID) {
		this.transactionRequestID = transactionRequestID;
	}

	public long getTransTime() {
		return transTime;
	}

	public void setTransTime(long transTime) {
		this.transTime = transTime;
	}

	public String getAccquirer() {
		return accquirer;
	}

	public void setAccquirer(String accquirer) {
		this.accquirer = accquirer;
	}

	public boolean getVoided() {
		return mVoided;
	}
	
	public String getTrxType() {
		return trxType;
	}

	/**
	 * The type argument doubles as the transaction time, and wfId, udid and transactionRequestID
	 * stay null until their setters are called.
	 */
	public PaymentItem(long type, String date, String time, String id, String thumb, String curency, String amount,
			String name, String number, String approvalCode, String invoiceNo, int status,String trxType,String accquirer) {
		mType = type;
		mDate = date;
		mTime = time;
		mId = id;
		mThumb = thumb;
		mCurency = curency;
		mAmount = amount;
		mName = name;
		mNumber = number;
		mApprovalCode = approvalCode;
		mInvoiceNo = invoiceNo;
		mStatus = status;
		this.trxType = trxType;
		this.accquirer = accquirer;
		transTime = type;
	}

	/**
	 * Each parse sits in its own try block. A creation timestamp that is null or not numeric makes
	 * Long.parseLong throw NumberFormatException, which leaves mType and transTime at 0 and mDate
	 * or mTime null, while the other fields are still copied.
	 */
	public PaymentItem(TransItemMacq transItemMacq){
		try{
			mType = Long.parseLong(transItemMacq.getCreatedTimestamp());
			transTime = Long.parseLong(transItemMacq.getCreatedTimestamp());
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		try{
		 // Style 2 yields the date string and style 1 the time string, both from the same parsed
		 // timestamp.
		 mDate = AppUtils.formatDateByStyle(Long.parseLong(transItemMacq.getCreatedTimestamp()),2);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		 try{

		 mTime = AppUtils.formatDateByStyle(Long.parseLong(transItemMacq.getCreatedTimestamp()),1);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		mId = transItemMacq.getTxid();
		// Currency is fixed rather than read from the record. Approval code, invoice number and
		// acquirer become empty strings rather than null, while mThumb stays null.
		mCurency = "VND";
		mAmount = transItemMacq.getAmount();
		mName = transItemMacq.getCardHolderName();
		mNumber = transItemMacq.getPan();
		mApprovalCode = "";
		mInvoiceNo = "";
		// The record's status is converted here to the int code that getStatus returns.
		mStatus = ResultPayMapper.toStatusCode(transItemMacq.getStatus());
		trxType = transItemMacq.getTrxType();
		accquirer = "";
		wfId = transItemMacq.getWfId();
		udid = transItemMacq.getUdid();
	}
	public long getType() {
		return mType;
	}

	public String getDate() {
		return mDate;
	}

	public String getTime() {
		return mTime;
	}

	public String getId() {
		return mId;
	}

	public String getThumb() {
		return mThumb;
	}

	public String getCurence() {
		return mCurency;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getName() {
		return mName;
	}

	public String getNumber() {
		return mNumber;
	}

	public String getApprovalCode() {
		return mApprovalCode;
	}

	public String getInvoiceNo() {
		return mInvoiceNo;
	}

	public int getStatus() {
		return mStatus;
	}
}
