/*
 * Request body with one field, ksn, set by the constructor and sent under the same key ksn that
 * ImeakSend uses.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class IpekSend
{
	@SerializedName("ksn")
    String ksn;

    public IpekSend(String ksn){
        this.ksn=ksn;
    }

	public String getKsn() {
		return ksn;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}


   
}
