/*
 * Request body with one field, mposTID, set by the constructor and sent under the key mposTID, the
 * same key DataSaleSend uses.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class SettleSend
{
	@SerializedName("mposTID")
    String mposTID;

    public SettleSend(String mposTID){
        this.mposTID=mposTID;
    }

	public String getMposTID() {
		return mposTID;
	}

	public void setMposTID(String mposTID) {
		this.mposTID = mposTID;
	}
    
    
}
