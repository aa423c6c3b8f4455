/*
 * Holds one string read from the JSON key imeakTr31, which differs from the field and accessor
 * name imeakTr.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImeakRes
{
	@Expose
    @SerializedName(value = "imeakTr31")
    private String imeakTr;

	public String getImeakTr() {
		return imeakTr;
	}

	public void setImeakTr(String imeakTr) {
		this.imeakTr = imeakTr;
	}
	
	
}
