package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Page position of a history query and its reply.
 */
public class Paging {
	@Expose
    @SerializedName(value = "pageIndex")
    private int pageIndex;

	@Expose
    @SerializedName(value = "pageSize")
    private int pageSize;
}
