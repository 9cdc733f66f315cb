/*
 * Builds an HTTP GET request from a url and headers, handing both to HttpRequest.
 */
package com.helpshift.common.download.request;

import java.util.List;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, List<HttpHeader> headers, int connectTimeout) {
        super(HttpMethod.GET, url, headers, 5000);
    }
}
