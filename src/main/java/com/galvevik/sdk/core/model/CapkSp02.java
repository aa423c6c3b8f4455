/*
 * Holds one certification authority public key record as hex strings that Gson reads from JSON,
 * and turns it into the card SDK's PosEmvCapk. Each exposed field maps to the JSON key named in
 * its SerializedName. The getters and setters only move the raw strings. No decoding happens until
 * convertToPosEmvCapk, which turns the hex fields into byte arrays and maps the two indicator
 * strings to numeric codes.
 */
package com.galvevik.sdk.core.model;

import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.utils.PosUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CapkSp02 {
    @Expose
    @SerializedName("RID")
    private String rid;

    @Expose
    @SerializedName("CapkIndex")
    private String capkIndex;

    @Expose
    @SerializedName("Module")
    private String module;

    @Expose
    @SerializedName("Exponent")
    private String exponent;

    @Expose
    @SerializedName("Checksum")
    private String checksum;

    @Expose
    @SerializedName("AlgorithmInd")
    private String algorithmInd;

    @Expose
    @SerializedName("HashInd")
    private String hashInd;

    public CapkSp02() {
    }

    /**
     * Builds a new PosEmvCapk on every call. RID, modulus, exponent and checksum are copied as
     * whole decoded byte arrays, so their lengths follow the hex strings: a 10-character RID gives
     * 5 bytes.
     */
    public PosEmvCapk convertToPosEmvCapk() {
        PosEmvCapk posEmvCapk = new PosEmvCapk();
        posEmvCapk.RID = PosUtils.hexStringToBytes(rid);
        // Only the first decoded byte is kept. "92" gives 0x92, and any further hex digits are
        // dropped.
        posEmvCapk.CapkIndex = PosUtils.hexStringToBytes(capkIndex)[0];
        posEmvCapk.Module = PosUtils.hexStringToBytes(module);
        posEmvCapk.Exponent = PosUtils.hexStringToBytes(exponent);
        posEmvCapk.Checksum = PosUtils.hexStringToBytes(checksum);
        // Only the exact string "01" gives 1. Any other value, including null or "1", gives 4.
        if ("01".equals(algorithmInd)) {
            posEmvCapk.AlgorithmInd = 1;
        } else {
            posEmvCapk.AlgorithmInd = 4;
        }
        // Same matching rule as the algorithm indicator, but the fallback is 0: "01" gives 1 and
        // anything else gives 0.
        if ("01".equals(hashInd)) {
            posEmvCapk.HashInd = 1;
        } else {
            posEmvCapk.HashInd = 0;
        }
        return posEmvCapk;
    }

    public String getAlgorithmInd() {
        return algorithmInd;
    }

    public String getCapkIndex() {
        return capkIndex;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getExponent() {
        return exponent;
    }

    public String getHashInd() {
        return hashInd;
    }

    public String getModule() {
        return module;
    }

    public String getRid() {
        return rid;
    }

    public void setAlgorithmInd(String algorithmInd) {
        this.algorithmInd = algorithmInd;
    }

    public void setCapkIndex(String capkIndex) {
        this.capkIndex = capkIndex;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setHashInd(String hashInd) {
        this.hashInd = hashInd;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
