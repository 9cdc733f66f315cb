/*
 * Outermost guard of a request chain: it passes each request to the wrapped layer and lets only
 * RootAPIException escape, so callers handle a single failure type.
 */
package com.helpshift.common.core.network;

import com.helpshift.common.exception.GenericFailureReason;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;

/**
 * Any other runtime failure in the chain becomes a RootAPIException.
 */
public class FailsafeNetwork implements Network {
    final Network network;

    public FailsafeNetwork(Network network) {
        this.network = network;
    }

    @Override
    public Response makeRequest(RequestData data) {
        try {
            return network.makeRequest(data);
        } catch (RootAPIException e) {
            // Caught before RuntimeException so that an existing RootAPIException keeps its kind
            // and status instead of being rewrapped as GENERIC.
            throw e;
        } catch (RuntimeException e) {
            // Status 0 means no server status is known; the original exception stays attached as
            // the cause.
            throw new RootAPIException(GenericFailureReason.GENERIC, e.getMessage(), 0, e);
        }
    }
}
