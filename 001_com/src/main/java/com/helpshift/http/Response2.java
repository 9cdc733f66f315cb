package com.helpshift.http;

/**
 * Carries one fetch result. The first constructor leaves etag null and fromCache false; those two
 * fields stay mutable so they can be set afterwards.
 */
public class Response2 {

    public final String url;
    public final String body;
    public final String errorMessage;
    public final boolean isError;
    public String etag;
    public boolean fromCache;

    public Response2(String url, String body, String errorMessage, boolean isError) {
        this.url = url;
        this.body = body;
        this.errorMessage = errorMessage;
        this.isError = isError;
    }

    public Response2(String url, String body, String errorMessage, boolean isError, String etag, boolean fromCache) {
        this.url = url;
        this.body = body;
        this.errorMessage = errorMessage;
        this.isError = isError;
        this.etag = etag;
        this.fromCache = fromCache;
    }
}
