/*
 * Bridges Retrofit's Callback to DetailLoadedCallback. Every response or failure ends in exactly
 * one onItem call, with a DetailResponseInfo that info() builds from fixed values. isSuccessful
 * requires both the HTTP code and the body's code to equal 200, while failed reflects only the
 * HTTP outcome.
 */
package com.melvitra.support.webservices.v2.data;

import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.v2.DetailLoadedCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the detail of an ApiDetailResponse to a DetailLoadedCallback. The body's code is the
 * melvitra status (200 when there is no body); a failure without HTTP reply reports -1 for both.
 */
public class DetailResponseCallback<T> implements Callback<ApiDetailResponse<T>> {

    private final DetailLoadedCallback<? super T> callback;

    public DetailResponseCallback(DetailLoadedCallback<? super T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ApiDetailResponse<T>> call, Response<ApiDetailResponse<T>> response) {
        final ApiDetailResponse<T> body = response.body();
        // Example: HTTP 200 with a body code of 404 gives isSuccessful false and failed false.
        // That is a reply that arrived but carries an error.
        final int melvitraStatusCode = body != null ? body.code() : 200;
        // Example: for HTTP 500, Retrofit parses no body. The body status then defaults to 200,
        // the item is null, isSuccessful is false and failed is true, and the message is the HTTP
        // reason phrase.
        callback.onItem(body != null ? body.detail() : null, info(response.code(), melvitraStatusCode,
                response.message(), response.code() == 200 && melvitraStatusCode == 200, !response.isSuccessful()));
    }

    @Override
    public void onFailure(Call<ApiDetailResponse<T>> call, Throwable t) {
        // Network and parse errors have no HTTP reply, so both codes are -1. The throwable's
        // message, which may be null, becomes the error message.
        callback.onItem(null, info(-1, -1, t.getMessage(), false, true));
    }

    /**
     * Captures the five values in an anonymous implementation, so each info object is fixed once
     * built.
     */
    private static DetailLoadedCallback.DetailResponseInfo info(int httpStatusCode, int melvitraStatusCode,
                                                                String errorMessage, boolean successful, boolean failed) {
        return new DetailLoadedCallback.DetailResponseInfo() {
            @Override
            public int httpStatusCode() {
                return httpStatusCode;
            }

            @Override
            public int melvitraStatusCode() {
                return melvitraStatusCode;
            }

            @Override
            public String errorMessage() {
                return errorMessage;
            }

            @Override
            public boolean isSuccessful() {
                return successful;
            }

            @Override
            public boolean failed() {
                return failed;
            }
        };
    }
}
