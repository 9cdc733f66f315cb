package com.helpshift.common.core.network;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;

/**
 * Turns a non-2xx answer into a RootAPIException: 304 is CONTENT_UNCHANGED, the statuses of
 * StatusCodes.ERRORS their own type, other 4xx (except 408 and 429) are NON_RETRIABLE, the rest
 * can be retried.
 */
public class GuardedNetwork implements Network {
    final Network network;

    public GuardedNetwork(Network network) {
        this.network = network;
    }

    @Override
    public Response makeRequest(RequestData data) {
        Response response = network.makeRequest(data);
        int status = response.status;
        if (status >= 200 && status < 300) {
            return response;
        }
        NetworkException type;
        if (status == StatusCodes.CONTENT_UNCHANGED) {
            type = NetworkException.CONTENT_UNCHANGED;
        } else if (StatusCodes.ERRORS.containsKey(status)) {
            type = StatusCodes.ERRORS.get(status);
        } else if (status >= 400 && status < 500 && status != 408 && status != 429) {
            type = NetworkException.NON_RETRIABLE;
        } else {
            type = NetworkException.UNHANDLED_STATUS_CODE;
        }
        type.serverStatusCode = status;
        throw new RootAPIException(type, "Server answered " + status, status, null);
    }
}
