/*
 * Request body pairing a wfId with a receiptBase64 string; Gson reads the fields directly, so the
 * JSON keys come from @SerializedName, not from the getter and setter names.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataConfirmPaymentSend {

	@Expose
    @SerializedName(value = "wfId")
    private String wfId;

	@Expose
    @SerializedName(value="receiptBase64")
    private String receiptBase64;

    /**
     * Both values are stored as passed; nothing here encodes or checks receiptBase64, so the
     * string is sent exactly as the caller built it.
     */
    public DataConfirmPaymentSend(String wfId,String receiptBase64){
        this.wfId=wfId;
        this.receiptBase64=receiptBase64;
    }

	public String getReceiptBase64() {
		return receiptBase64;
	}

	public String getWfId() {
		return wfId;
	}

	public void setReceiptBase64(String receiptBase64) {
		this.receiptBase64 = receiptBase64;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}

}
