/*
 * Builds the card and amount part of a payment result from a DataPay, from a DataPrePay fallback,
 * or from a TransItem detail, copying the label, holder name, pan, auth code and amount into
 * public fields. amountAuthorized is a primitive long, so it reads 0 whenever no source supplies
 * an amount. Both parsing paths call Long.parseLong, which throws NumberFormatException, uncaught
 * here, when the amount text does not parse.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;

import app.util.AppUtils;

/**
 * Card fields, userSignature and transactionDate included, are marked with Gson's Expose.
 */
public class UserCard {
	@Expose
	public long amountAuthorized;
	@Expose
	public String applicationLabel;
	@Expose
	public String cardHolderName;
	@Expose
	public String pan;
	@Expose
	public String authCode;
	@Expose
	public String userSignature;
	@Expose
	public String transactionDate;
	public UserCard(DataPay dataPay) {
		if (dataPay != null) {
			initData(dataPay);
		}
		
	
	}

	/**
	 * Reached only after a DataPay null check. signatureBase64 and transactionDate are read from
	 * DataPay fields directly, while the other values come from getters.
	 */
	private void initData(DataPay dataPay) {
		this.applicationLabel = dataPay.getLabel();
		this.cardHolderName = dataPay.getName();
		this.pan = dataPay.getPan();
		this.authCode = dataPay.getAuthCode();
		this.amountAuthorized = Long.parseLong(dataPay.getAmount());
		this.userSignature = dataPay.signatureBase64;
		this.transactionDate = dataPay.transactionDate;
	}

	public UserCard(DataPay dataPay, DataPrePay dataPrePay) {
		if (dataPay != null) {
			initData(dataPay);
		} else if (dataPrePay!=null && dataPrePay.getAmount()> 0 ){
			this.amountAuthorized = dataPrePay.getAmount();
		}
	}

	/**
	 * Boxes the primitive field, so this never returns null.
	 */
	public Long getAmountAuthorized() {
		return amountAuthorized;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getPan() {
		return pan;
	}
	public UserCard(TransItem transDetailResponse) {
		// Maps a null TransItem to a null detail so the detail constructor's null check covers
		// both cases. A list-built TransItem also yields an empty card, because its
		// transactionDetail is null.
		this(transDetailResponse == null? null : transDetailResponse.getTransactionDetail());
	}
	/**
	 * Unlike the DataPay path, userSignature and transactionDate stay null here, and pan is taken
	 * from the masked PAN.
	 */
	public UserCard(TransItem.TransactionDetail transactionDetail) {
		if (transactionDetail != null) {
			this.applicationLabel = transactionDetail.getApplicationLabel();
			this.cardHolderName = transactionDetail.getCardHolderName();
			this.pan = transactionDetail.getMaskedPAN();
			this.authCode = transactionDetail.getApprovalCode();
			this.amountAuthorized = Long.parseLong(AppUtils.digitsOnly(transactionDetail.getAmountAuthorized()));
		}
	}

	public String getUserSignature() {
		return userSignature;
	}
	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}
	
}
