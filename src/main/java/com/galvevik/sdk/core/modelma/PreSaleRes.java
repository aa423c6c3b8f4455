/*
 * Response model filled by Gson with mid, tid, acquirerMagstripe, requirePinPrefixes, two eZPK
 * strings and a list of WfDetailRes entries under trxPendings. Each value is passed through as
 * received, and nothing here parses or chooses among them; picking the domestic or international
 * eZPK for DataSaleSend is left to the caller.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreSaleRes
{
	@Expose
    @SerializedName(value = "acquirerMagstripe")
    private String acquirerMagstripe;

	@Expose
    @SerializedName(value = "eZPKDomestic")
    private String eZPKDomestic;

	/**
	 * The JSON key is "eZPKIntenational" while the field and accessors say International; Gson
	 * matches only the annotation string, so that string must stay exactly as the server sends it.
	 */
	@Expose
    @SerializedName(value = "eZPKIntenational")
    private String eZPKInternational;

	@Expose
    @SerializedName(value = "mid")
    private String mid;

	/**
	 * A single String; this class does not split it into separate prefixes.
	 */
	@Expose
    @SerializedName(value = "requirePinPrefixes")
    private String requirePinPrefixes;

	@Expose
    @SerializedName(value = "tid")
    private String tid;

	/**
	 * Starts null and stays null when the key is absent, so callers see a missing key differently
	 * from an empty list.
	 */
	@Expose
    @SerializedName(value = "trxPendings")
    private List<WfDetailRes>trxPendings = null;		

	public String getAcquirerMagstripe() {
		return acquirerMagstripe;
	}

	public String getMid() {
		return mid;
	}

	public String getRequirePinPrefixes() {
		return requirePinPrefixes;
	}

	public String getTid() {
		return tid;
	}

	public List<WfDetailRes> getTrxPendings() {
		return trxPendings;
	}

	public String geteZPKDomestic() {
		return eZPKDomestic;
	}

	public String geteZPKInternational() {
		return eZPKInternational;
	}

	public void setAcquirerMagstripe(String acquirerMagstripe) {
		this.acquirerMagstripe = acquirerMagstripe;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setRequirePinPrefixes(String requirePinPrefixes) {
		this.requirePinPrefixes = requirePinPrefixes;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTrxPendings(List<WfDetailRes> trxPendings) {
		this.trxPendings = trxPendings;
	}

	public void seteZPKDomestic(String eZPKDomestic) {
		this.eZPKDomestic = eZPKDomestic;
	}

	public void seteZPKInternational(String eZPKInternational) {
		this.eZPKInternational = eZPKInternational;
	}


}
