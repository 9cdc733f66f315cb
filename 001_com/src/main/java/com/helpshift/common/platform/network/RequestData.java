package com.helpshift.common.platform.network;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters and headers of one request to the support server.
 */
public class RequestData {
    public final Map<String, String> params;
    public Map<String, String> headers = new HashMap<>();

    public RequestData(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }
}
