/*
 * Response metadata holding wfId, saleResCode and failScriptField as plain Strings with getters
 * and setters. wfId and saleResCode use the same keys as DataSaleRes, while failScriptField is a
 * key separate from the scriptField that DataSaleRes carries.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetaDataMa {

	@Expose
    @SerializedName(value = "failScriptField")
    private String failScriptField;

	@Expose
    @SerializedName(value = "saleResCode")
    private String saleResCode;

	@Expose
    @SerializedName(value = "wfId")
    private String wfId;

	public String getFailScriptField() {
		return failScriptField;
	}

	public String getSaleResCode() {
		return saleResCode;
	}

	public String getWfId() {
		return wfId;
	}

	public void setFailScriptField(String failScriptField) {
		this.failScriptField = failScriptField;
	}

	public void setSaleResCode(String saleResCode) {
		this.saleResCode = saleResCode;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}


}
