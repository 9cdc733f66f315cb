/*
 * Receives an HTTP fetch outcome as a success, a bare code, or a failure.
 */
package com.helpshift.http;

public interface Callback {
    void onSuccess(String url, String body, String etag);
    void onCode(int code);
    void onFailure(String httpString, int httpCode);
}
