/*
 * Login request body; os is set to "Android" for every instance, and there are no accessors.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class LoginSend
{
	@SerializedName("os")
    String os="Android";
	
	@SerializedName("password")
    String password;
	@SerializedName("username")
    String username;
	
	@SerializedName("readerSerial")
    String readerSerial;

    /**
     * The two-argument form leaves readerSerial null, so Gson omits it by default; the
     * three-argument form adds it. Both take username before password.
     */
    public LoginSend(String username,String password){
        this.password=password;
        this.username=username;
    }

    public LoginSend(String username,String password,String readerSerial){
        this.password=password;
        this.username=username;
        this.readerSerial=readerSerial;
    }
}
