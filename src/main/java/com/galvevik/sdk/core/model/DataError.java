/*
 * Error model for server responses. Gson maps httpCode, code, message and details, while
 * detailError and cancelRetrySignature are kept out by the project's Exclude annotation. build
 * fills the code, HTTP status and message from a failed response body: it unwraps an encrypted
 * envelope and falls back to a local message.
 */
package com.galvevik.sdk.core.model;

import android.text.TextUtils;

import com.galvevik.sdk.core.modelma.DataBaseObj;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import exclusion.Exclude;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import json.JsonMapper;
import app.payment.CryptoHelper;
import app.util.AppUtils;

import java.util.List;

public class DataError {
	private static final String TAG = "DataError";
	@Expose
	@SerializedName("httpCode")
	private int httpCode;
	@Expose
	@SerializedName("code")
	private int errorCode;

	@Expose
	@SerializedName("message")
	private String msg;

	@Expose
	@SerializedName("details")
	private List<JsonObject> details;

	/**
	 * Excluded from JSON like cancelRetrySignature below, so both are set and read only through
	 * code.
	 */
	@Exclude
	private String detailError;

	@Exclude
	private boolean cancelRetrySignature = false;

	public DataError() {
	}

	public DataError(int errorCode) {
		this.errorCode = errorCode;
	}

	public DataError(int errorCode, String msg) {
		this.errorCode = errorCode;
		this.msg = msg;
	}

	public DataError(String msg) {
		this.msg = msg;
	}

	/**
	 * Always sets errorCode to -50 and stores the httpCode argument. An empty body uses
	 * msgLocal directly.
	 */
	public void build(int httpCode, String contentFail, String msgLocal) {
		errorCode = -50;
		this.httpCode = httpCode;
		if (TextUtils.isEmpty(contentFail)) {
			msg = msgLocal;
		} else {
			try {
				// The body is parsed as a DataBaseObj envelope. Its data field holds a Base64
				// string, which CryptoHelper decrypts; the result is parsed again as a DataError,
				// and that object's message replaces msg.
				DataBaseObj dataBaseObj = JsonMapper.fromJson(contentFail, DataBaseObj.class);
				if (dataBaseObj != null && !TextUtils.isEmpty(dataBaseObj.getData())) {
					contentFail = CryptoHelper.getInstance().decryptBase64(dataBaseObj.getData());
					AppUtils.logVerbose(TAG, "contentFail: " + contentFail);
					DataError dataError = JsonMapper.fromJson(contentFail, DataError.class);
					if (dataError != null) {
						// If the inner object has no message, msg becomes null here and the
						// fallback below applies.
						msg = dataError.getMsg();
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// When the envelope has no data or parsing fails, msg keeps any earlier value, such as
			// one passed to a constructor. Only an empty one is replaced by msgLocal.
			if (TextUtils.isEmpty(msg)) {
				msg = msgLocal;
			}
		}
		AppUtils.logVerbose(TAG, "msgError: " + msg);
	}

	public String getDetailError() {
		return detailError;
	}

	public List<JsonObject> getDetails() {
		return details;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isCancelRetrySignature() {
		return cancelRetrySignature;
	}

	public void setCancelRetrySignature(boolean cancelRetrySignature) {
		this.cancelRetrySignature = cancelRetrySignature;
	}

	public void setDetailError(String detailError) {
		this.detailError = detailError;
	}

	public void setDetails(List<JsonObject> details) {
		this.details = details;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
