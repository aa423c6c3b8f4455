package com.galvevik.sdk.core.model;

import json.JsonExposed;
import json.JsonKey;

import java.util.List;

public class ListBinLocal {

    @JsonExposed
    @JsonKey("check")
    private Boolean check;

    @JsonExposed
    @JsonKey("listBinLocal")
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
