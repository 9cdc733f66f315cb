/*
 * Builds an HTTP PUT request that carries a raw string body alongside the url and headers.
 */
package com.helpshift.common.download.request;

import java.util.List;

public class PutRequest extends HttpRequest {

    public final String body;

    public PutRequest(String url, String body, List<HttpHeader> headers, int connectTimeout) {
        super(HttpMethod.PUT, url, headers, 5000);
        this.body = body;
    }
}
