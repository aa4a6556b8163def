/*
 * Base envelope that Gson fills from the code and errormessage keys. Only code() is exposed, and a
 * reply without a code reads as 0.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every melvitra webservice reply: {"code":200,"errormessage":null}. List and detail
 * replies add their payload to it (ApiListResponse, ApiDetailResponse).
 */
public class ApiResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("errormessage")
    private String errorMessage;

    public int code() {
        return code;
    }
}
