/*
 * Adds the single payload of a detail reply to the status envelope. detail() returns null when the
 * reply has no detailresponse key.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * Detail reply: {"code":200,"errormessage":null,"detailresponse":item}.
 */
public class ApiDetailResponse<T> extends ApiResponse {

    @SerializedName("detailresponse")
    private T detail;

    public T detail() {
        return detail;
    }
}
