/*
 * Request body for a history query carrying authCode, muid, serialNumber and a Paging object.
 * There is no constructor with arguments, so each field is set through its setter and any left
 * unset is null. Paging is the same type HistoryRes returns, so a response's paging object can be
 * passed to setPaging for the next request.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistorySend {

	@Expose
    @SerializedName(value = "authCode")
    private String authCode;

	@Expose
    @SerializedName(value = "muid")
    private String muid;

	@Expose
    @SerializedName(value = "paging")
    private Paging paging;

	@Expose
    @SerializedName(value = "serialNumber")
    private String serialNumber;

	public String getAuthCode() {
		return authCode;
	}

	public String getMuid() {
		return muid;
	}

	public Paging getPaging() {
		return paging;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}



}
