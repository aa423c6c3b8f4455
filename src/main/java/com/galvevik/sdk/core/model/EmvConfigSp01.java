/*
 * Holds six lists that Gson maps to and from the JSON keys named in each SerializedName
 * annotation. Three are plain string lists and three hold AppSp02, CapkSp02 and EmvConfigSP02
 * objects. Getters and setters hand the list references straight through, with no copying, checks
 * or defaults. The Expose marks only take effect when the Gson instance is built to exclude fields
 * without that annotation.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmvConfigSp01 {

    /**
     * Every field starts as null, so a getter returns null, not an empty list, until a setter runs
     * or the parsed JSON supplies that key.
     */
    @Expose
    @SerializedName("aid")
    private List<String> aid = null;
    @Expose
    @SerializedName("aidContactless")
    private List<String> aidContactless= null;
    @Expose
    @SerializedName("capk")
    private List<String> capk = null;
    @Expose
    @SerializedName("appSP02")
    private List<AppSp02> appSP02 = null;

    @Expose
    @SerializedName("capkSP02")
    private List<CapkSp02> capkSP02 = null;

    @Expose
    @SerializedName("emvConfigSP02")
    private List<EmvConfigSP02> emvConfigSP02 = null;



    public List<String> getAid() {
        return aid;
    }

    public List<String> getAidContactless() {
        return aidContactless;
    }

    public List<AppSp02> getAppSP02() {
        return appSP02;
    }

    public List<String> getCapk() {
        return capk;
    }

    public List<CapkSp02> getCapkSP02() {
        return capkSP02;
    }

    public List<EmvConfigSP02> getEmvConfigSP02() {
        return emvConfigSP02;
    }

    public void setAid(List<String> aid) {
        this.aid = aid;
    }

    public void setAidContactless(List<String> aidContactless) {
        this.aidContactless = aidContactless;
    }

    public void setAppSP02(List<AppSp02> appSP02) {
        this.appSP02 = appSP02;
    }

    public void setCapk(List<String> capk) {
        this.capk = capk;
    }

    public void setCapkSP02(List<CapkSp02> capkSP02) {
        this.capkSP02 = capkSP02;
    }

    public void setEmvConfigSP02(List<EmvConfigSP02> emvConfigSP02) {
        this.emvConfigSP02 = emvConfigSP02;
    }
}
