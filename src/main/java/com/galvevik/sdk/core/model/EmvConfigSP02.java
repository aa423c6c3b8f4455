/*
 * Gson model for one EMV configuration block: an int type and a list of tag and value string
 * pairs. Gson fills both levels through the exposed fields. Nothing here parses or checks the tags
 * or values.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmvConfigSP02 {

    @Expose
    @SerializedName("type")
    private int type;

    /**
     * Null when the key is absent, so check before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<TLV> data = null;

    public EmvConfigSP02() {
    }

    public List<TLV> getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(List<TLV> data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An inner class, not static. tag and value are kept as the JSON strings with no decoding or
     * length checks.
     */
    public class TLV {
        @Expose
        @SerializedName("tag")
        private String tag;

        @Expose
        @SerializedName("value")
        private String value;

        public TLV() {
        }

        public String getTag() {
            return tag;
        }

        public String getValue() {
            return value;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
