/*
 * Carries a workflow id, plus udid and txId, which Gson maps to the JSON keys wfId, udid and txid.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class WorkFlow {
    @SerializedName("wfId")
    String wfId;
    /**
     * With no accessor, txId is reached only by Gson or by code in this package.
     */
    @SerializedName("txid")
    String txId;
    @SerializedName("udid")
    String udid;

    public WorkFlow(String wfId) {
        this.wfId = wfId;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getWfId() {
        return this.wfId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setWfId(String wfId) {
        this.wfId = wfId;
    }
}
