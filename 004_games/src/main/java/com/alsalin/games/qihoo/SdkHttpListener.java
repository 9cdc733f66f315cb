/*
 * Callback contract for an HTTP request: a response string, or cancellation.
 */
package com.alsalin.games.qihoo;

public interface SdkHttpListener {
    public void onResponse(String response);

    public void onCancelled();
}
