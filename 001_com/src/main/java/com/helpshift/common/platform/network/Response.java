package com.helpshift.common.platform.network;

import java.util.Map;

/**
 * A server's answer: status, body and the response headers that the chain reads.
 */
public class Response {
    public final int status;
    public final String body;
    public final Map<String, String> headers;

    public Response(int status, String body, Map<String, String> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }
}
