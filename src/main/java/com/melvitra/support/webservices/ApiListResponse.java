/*
 * Adds the list payload to the status envelope. The field starts as an empty list, so a reply
 * without a listresponse key still yields a list rather than null.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * List reply: {"code":200,"errormessage":null,"listresponse":[item, ...]}.
 */
public class ApiListResponse<T> extends ApiResponse {

    @SerializedName("listresponse")
    private List<T> list = new ArrayList<>();

    public List<T> list() {
        return list;
    }
}
