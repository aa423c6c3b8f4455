/*
 * Request body of device and app settings; os starts as "Android" for every instance, and since
 * there are no accessors, the values given to the constructor are what Gson writes under each key.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.SerializedName;

public class ConfigSend
{
	@SerializedName("os")
    String os="Android";
	
	@SerializedName("language")
    String language;
	
	@SerializedName("readerSerial")
    String readerSerial;
	
	@SerializedName("muid")
    String muid;
	
	@SerializedName("deviceIdentifier")
    String deviceIdentifier;
	
	@SerializedName("bundle")
    String bundle;

    /**
     * Stores each argument as given, with no null or empty checks; a null field is left out of the
     * JSON under Gson's default settings.
     */
    public ConfigSend(String language,String readerSerial,String muid,String deviceIdentifier,String bundle){
        this.language=language;
        this.readerSerial=readerSerial;
        this.muid=muid;
        this.deviceIdentifier=deviceIdentifier;
        this.bundle=bundle;
    }

}
