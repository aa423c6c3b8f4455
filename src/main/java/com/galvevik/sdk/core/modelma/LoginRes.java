package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

/**
 * Multi-acquirer login reply: the bearer token and the merchant's MID, TID and user name.
 */
public class LoginRes {
    @SerializedName("token")
    private String token;
    @SerializedName("mId")
    private String mId;
    @SerializedName("tId")
    private String tId;
    @SerializedName("username")
    private String username;

    public String getToken() {
        return token;
    }

    public String getmId() {
        return mId;
    }

    public String gettId() {
        return tId;
    }

    public String getUsername() {
        return username;
    }
}
