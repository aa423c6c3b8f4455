/*
 * Response model for a history query: Gson fills paging, summary and a data list of TransItemMacq
 * entries, and the inner Summary holds the totals. data starts null and stays null when the key is
 * absent, so callers must check before iterating.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryRes
{
	@Expose
    @SerializedName(value = "paging")
    private Paging paging;

	@Expose
    @SerializedName(value = "summary")
    private Summary summary;

	@Expose
    @SerializedName(value = "data")
    private List<TransItemMacq>data = null;

	public List<TransItemMacq> getData() {
		return data;
	}

	public Paging getPaging() {
		return paging;
	}

	public Summary getSummary() {
		return summary;
	}

	public void setData(List<TransItemMacq> data) {
		this.data = data;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	/**
	 * Non-static inner class, so each instance belongs to an outer HistoryRes; the JSON key total
	 * maps to totalTrans, and totalAmount is a long while totalTrans is an int.
	 */
	public class Summary{

		@Expose
	    @SerializedName(value = "totalAmount")
	    private long totalAmount;

		@Expose
	    @SerializedName(value = "total")
	    private int totalTrans;

		public long getTotalAmount() {
			return totalAmount;
		}

		public int getTotalTrans() {
			return totalTrans;
		}

		public void setTotalAmount(long totalAmount) {
			this.totalAmount = totalAmount;
		}

		public void setTotalTrans(int totalTrans) {
			this.totalTrans = totalTrans;
		}


	}
}
