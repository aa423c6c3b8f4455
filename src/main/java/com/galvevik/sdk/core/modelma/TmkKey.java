/*
 * Holds one key record read from JSON by Gson: each field is filled from the key named in its
 * @SerializedName, through the no-argument constructor, and read back through plain getters.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TmkKey {
    @SerializedName("bankCode")
    @Expose
    private String bankCode;
    @SerializedName("encryptedTMK")
    @Expose
    private String encryptedTMK;
    @SerializedName("kcv")
    @Expose
    private String kcv;
    @SerializedName("orderBy")
    @Expose
    private int orderBy;
    @SerializedName("readerType")
    @Expose
    private String readerType;

    public TmkKey() {
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getEncryptedTMK() {
        return this.encryptedTMK;
    }

    public String getKcv() {
        return this.kcv;
    }

    public int getOrderBy() {
        return this.orderBy;
    }

    public String getReaderType() {
        return this.readerType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setEncryptedTMK(String encryptedTMK) {
        this.encryptedTMK = encryptedTMK;
    }

    public void setKcv(String kcv) {
        this.kcv = kcv;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setReaderType(String readerType) {
        this.readerType = readerType;
    }
}
