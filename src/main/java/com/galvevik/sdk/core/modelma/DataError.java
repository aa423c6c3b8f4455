/*
 * Response model holding a single message string, read from the key message, with no accessors.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataError {

	@Expose
    @SerializedName(value = "message")
    private String message;

}
