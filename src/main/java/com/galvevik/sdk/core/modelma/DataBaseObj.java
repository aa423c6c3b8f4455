package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

/**
 * The encrypted envelope {"data": "<Base64 ciphertext>"} that the gateways send and receive.
 */
public class DataBaseObj {
    @SerializedName("data")
    private String data;

    public DataBaseObj(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
