/*
 * Request body of a ksn string and an int kbpkVersion, both set by the constructor and replaceable
 * through setters.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class ImeakSend
{
	@SerializedName("ksn")
    String ksn;
	
	/**
	 * A primitive int, so it is always written as a JSON number and never omitted the way a null
	 * String field would be.
	 */
	@SerializedName("kbpkVersion")
    int kbpkVersion;

    public ImeakSend(String ksn,int kbpkVersion){
        this.ksn=ksn;
        this.kbpkVersion=kbpkVersion;
    }

	public int getKbpkVersion() {
		return kbpkVersion;
	}

	public String getKsn() {
		return ksn;
	}

	public void setKbpkVersion(int kbpkVersion) {
		this.kbpkVersion = kbpkVersion;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}




   
}
