/*
 * Response model with one string read from the key receiptBase64, the same key
 * DataConfirmPaymentSend sends.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class DownloadReceiptRes
{
	@SerializedName("receiptBase64")
    String receiptBase64;


    public String getReceiptBase64() {
		return receiptBase64;
	}


	public void setReceiptBase64(String receiptBase64) {
		this.receiptBase64 = receiptBase64;
	}


}
