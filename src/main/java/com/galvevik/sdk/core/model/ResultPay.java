/*
 * Carries the outcome of one payment as Gson-exposed public fields, and writes transId to JSON
 * under the key transactionId. Each constructor fills a different subset of fields. Most derive
 * the numeric transStatus from the status string through ResultPayMapper.toStatusCode, and the
 * DataError constructor leaves transStatus at 0. The TransactionDetail constructors take the
 * numeric status straight from the detail, and one of them derives the status string back with
 * ResultPayMapper.statusName. Any field a constructor does not set stays null or 0.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.payment.ResultPayMapper;

import app.util.AppUtils;

public class ResultPay {
	@Expose
	public String method;
	@Expose
	public String amount;
	@Expose
	public String trId;
	@Expose
	public String paymentIdentifier;
	@Expose
	public String status;
	@Expose
	@SerializedName("transactionId")
	public String transId;
	@Expose
	public int transStatus;
	@Expose
	public DataError error;

	public ResultPay(String paymentIdentifier, String status, String transactionId) {
		this.paymentIdentifier = paymentIdentifier;
		this.status = status;
		this.transId = transactionId;
		this.transStatus = ResultPayMapper.toStatusCode(status);
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public ResultPay(String paymentIdentifier, String status, String transactionId, String method) {
		this.paymentIdentifier = paymentIdentifier;
		this.status = status;
		this.transId = transactionId;
		this.method = method;
		this.transStatus = ResultPayMapper.toStatusCode(status);
	}

	/**
	 * toStatusCode is not called here, so transStatus stays 0 whatever status holds; amount, trId
	 * and method stay null.
	 */
	public ResultPay(String paymentIdentifier, String status, String transactionId, DataError error) {
		this.paymentIdentifier = paymentIdentifier;
		this.status = status;
		this.transId = transactionId;
		this.error = error;
	}

	public ResultPay(String paymentIdentifier, String status, String transactionId, DataPay dataPay) {
		this.paymentIdentifier = paymentIdentifier;
		this.status = status;
		this.transId = transactionId;
		// A null dataPay gives the string "0" for both trId and amount rather than null.
		this.trId = dataPay != null ? dataPay.trId : "0";
		this.amount = dataPay != null ? dataPay.amount : "0";
		this.transStatus = ResultPayMapper.toStatusCode(status);
	}

	/**
	 * The status argument is kept as given while transStatus comes from the detail; with a null
	 * item or a null detail only status is set.
	 */
	public ResultPay(String status, TransItem item) {
		this.status = status;
		if (item != null && item.getTransactionDetail() != null) {
			TransItem.TransactionDetail detail = item.getTransactionDetail();
			if (detail != null) {
				this.paymentIdentifier = detail.getUdid();
				this.transId = detail.getTransactionID();
				this.transStatus = detail.getTransactionStatus();
				// The authorized amount text is passed through AppUtils.digitsOnly before being
				// stored as a string.
				this.amount = AppUtils.digitsOnly(detail.getAmountAuthorized());
			}
		}
	}

	/**
	 * A null detail leaves every field null or 0, including status, since nothing is assigned.
	 */
	public ResultPay(TransItem.TransactionDetail detail) {
		if (detail != null) {
			this.status = ResultPayMapper.statusName(detail.getTransactionStatus());
			this.paymentIdentifier = detail.getUdid();
			this.transId = detail.getTransactionID();
			this.transStatus = detail.getTransactionStatus();
			this.amount = AppUtils.digitsOnly(detail.getAmountAuthorized());
		}
	}
}
