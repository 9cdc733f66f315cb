package com.helpshift.common.core.network;

import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;

/**
 * One layer of the request chain; each layer wraps the next.
 */
public interface Network {
    Response makeRequest(RequestData data);
}
