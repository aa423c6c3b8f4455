package com.galvevik.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common code and message fields; serviceName alone carries no SerializedName key.
 */
public class BaseObjJson implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("messageEn")
    public String messageEn;

    public String serviceName;
}
