/*
 * Carries an HTTP request of any method together with a parameter map and a raw body string, both
 * stored as given.
 */
package com.helpshift.common.download.request;

import java.util.List;
import java.util.Map;

public class ParamsRequest extends HttpRequest {

    public final Map<String, String> params;
    public final String body;

    public ParamsRequest(HttpMethod method, String url, Map<String, String> params, String body, List<HttpHeader> headers, int connectTimeout) {
        super(method, url, headers, 30000);
        this.params = params;
        this.body = body;
    }
}
