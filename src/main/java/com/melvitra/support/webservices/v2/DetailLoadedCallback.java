/*
 * One method receives both the item and a DetailResponseInfo with the HTTP and body status, so a
 * receiver can tell an empty result from a failed request.
 */
package com.melvitra.support.webservices.v2;

/**
 * Receives one loaded item (null when nothing came) together with how the request went.
 */
public interface DetailLoadedCallback<T> {

    void onItem(T item, DetailResponseInfo info);

    interface DetailResponseInfo {
        int httpStatusCode();

        int melvitraStatusCode();

        String errorMessage();

        boolean isSuccessful();

        boolean failed();
    }
}
