/*
 * Request body carrying mid, muid and tid, each set through its setter since there is no
 * constructor with arguments; unset fields stay null. mid and tid use the same keys that
 * PreSaleRes returns.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreSaleSend
{
	@Expose
    @SerializedName(value = "mid")
    private String mid;

	
	@Expose
    @SerializedName(value = "muid")
    private String muid;

	@Expose
    @SerializedName(value = "tid")
    private String tid;

	public String getMid() {
		return mid;
	}

	public String getMuid() {
		return muid;
	}

	public String getTid() {
		return tid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}


}
