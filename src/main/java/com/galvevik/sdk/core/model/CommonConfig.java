/*
 * Gson model for a common configuration response. It carries an error object, a reload flag and a
 * list of BIN range strings, plus two fields that only setters fill.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonConfig {
    @Expose
    @SerializedName("error")
    private BaseObjJson error;

    private long timeResponse;
    private String muid;

    /**
     * A response without this key leaves the flag false.
     */
    @Expose
    @SerializedName( "reloadConfig")
    private boolean reloadConfig;

    /**
     * Stays null when the key is absent, so callers must check before iterating.
     */
    @Expose
    @SerializedName( "blacklistBinRangeByIssuer")
    private List<String> blacklistBinRangeByIssuer = null;

    public CommonConfig() {
    }

    public List<String> getBlacklistBinRangeByIssuer() {
        return blacklistBinRangeByIssuer;
    }

    public BaseObjJson getError() {
        return error;
    }

    public String getMuid() {
        return muid;
    }

    public boolean getReloadConfig() {
        return reloadConfig;
    }

    public long getTimeResponse() {
        return timeResponse;
    }

    public void setBlacklistBinRangeByIssuer(List<String> blacklistBinRangeByIssuer) {
        this.blacklistBinRangeByIssuer = blacklistBinRangeByIssuer;
    }

    public void setError(BaseObjJson error) {
        this.error = error;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setReloadConfig(boolean reloadConfig) {
        this.reloadConfig = reloadConfig;
    }

    public void setTimeResponse(long timeResponse) {
        this.timeResponse = timeResponse;
    }
}
