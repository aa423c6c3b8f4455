/*
 * Request body pairing a wfId with an encryptedPINBlock string, both set by the constructor.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class PinBlockSend
{
	@SerializedName("wfId")
    String wfId;
	
	@SerializedName("encryptedPINBlock")
    String encryptedPINBlock;

    /**
     * Values are stored as given; this class does no encryption or formatting, so
     * encryptedPINBlock must already be in its final form when passed in.
     */
    public PinBlockSend(String wfId,String encryptedPINBlock){
        this.wfId=wfId;
        this.encryptedPINBlock=encryptedPINBlock;
    }

	public String getEncryptedPINBlock() {
		return encryptedPINBlock;
	}

	public String getWfId() {
		return wfId;
	}

	public void setEncryptedPINBlock(String encryptedPINBlock) {
		this.encryptedPINBlock = encryptedPINBlock;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}



 
}
