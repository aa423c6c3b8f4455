/*
 * Request body naming a txid, an emailTo address and an int widthSize.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class ReceiptSend
{
	@SerializedName("widthSize")
    int widthSize;

	@SerializedName("txid")
    String txid;

	@SerializedName("emailTo")
    String emailTo;

    /**
     * Sets widthSize to 380 for every instance made here, and setWidthSize can change it before
     * sending; emailTo is stored unchecked, and a null value is omitted under Gson's defaults.
     */
    public ReceiptSend(String txid,String emailTo){
        widthSize=380;
        this.txid=txid;
        this.emailTo=emailTo;
    }

	public String getEmailTo() {
		return emailTo;
	}

	public String getTxid() {
		return txid;
	}

	public int getWidthSize() {
		return widthSize;
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public void setWidthSize(int widthSize) {
		this.widthSize = widthSize;
	}


    
}
