/*
 * Response model holding an ipek string and a list of TmkKey entries read from tmkKeys. tmkKeys
 * starts null and remains null if the key is missing, so callers must check it before iterating.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IpekRes
{
	@Expose
    @SerializedName(value = "ipek")
    private String ipek;

	@Expose
    @SerializedName(value = "tmkKeys")
    private List<TmkKey> tmkKeys  = null;


	public String getIpek() {
		return ipek;
	}

	public List<TmkKey> getTmkKeys() {
		return tmkKeys;
	}

	public void setIpek(String ipek) {
		this.ipek = ipek;
	}

	public void setTmkKeys(List<TmkKey> tmkKeys) {
		this.tmkKeys = tmkKeys;
	}



}
