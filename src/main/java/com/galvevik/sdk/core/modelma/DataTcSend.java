/*
 * Request body holding only a wfId, set by the constructor and sent under the key wfId, the same
 * key PinBlockSend and DataConfirmPaymentSend use.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataTcSend {

	@Expose
    @SerializedName(value = "wfId")
    private String wfId;

    public DataTcSend(String wfId){
        this.wfId=wfId;
    }

	public String getWfId() {
		return wfId;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}


}
