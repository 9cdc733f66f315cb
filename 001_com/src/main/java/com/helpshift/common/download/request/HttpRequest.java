package com.helpshift.common.download.request;

import java.util.List;

/** A request to send: its method, address, headers and timeout in milliseconds. */
public class HttpRequest {
    public final HttpMethod method;
    public final String url;
    public final List<HttpHeader> headers;
    public final int timeout;

    public HttpRequest(HttpMethod method, String url, List<HttpHeader> headers, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
    }
}
