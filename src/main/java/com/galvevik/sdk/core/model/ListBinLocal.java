package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped pair of a Boolean under "check" and a string list under "listBinLocal", exposed
 * through plain accessors.
 */
public class ListBinLocal {

    /**
     * A boxed Boolean that stays null when the key is absent; unboxing that null in a condition
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("check")
    private Boolean check;

    @Expose
    @SerializedName("listBinLocal")
    private List<String> listBinLocal;

    public Boolean getCheck() {
        return check;
    }

    public List<String> getListBinLocal() {
        return listBinLocal;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setListBinLocal(List<String> listBinLocal) {
        this.listBinLocal = listBinLocal;
    }
}
