/*
 * Wraps another Network for one route. The stored tag is keyed by the route string, so every
 * request through this object shares one tag in the platform's EtagDao.
 */
package com.helpshift.common.core.network;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.EtagDao;
import com.helpshift.common.platform.network.Response;

/**
 * Sends the route's stored ETag as If-None-Match and stores the ETag of each successful answer.
 */
public class CachedPathNetwork implements Network {
    final Network network;
    final PlatformContext platform;
    final String route;

    public CachedPathNetwork(Network network, PlatformContext platform, String route) {
        this.network = network;
        this.platform = platform;
        this.route = route;
    }

    @Override
    public Response makeRequest(RequestData data) {
        EtagDao store = platform.getEtagDao();
        String etag = store.getEtag(route);
        if (etag != null) {
            // This changes the caller's RequestData, so a reused request keeps the header.
            data.headers.put("If-None-Match", etag);
        }
        Response response = network.makeRequest(data);
        String newEtag = response.headers.get("ETag");
        // Any answer that carries an ETag replaces the stored one, whatever its status. An answer
        // without one leaves the old tag in place.
        if (newEtag != null) {
            store.setEtag(route, newEtag);
        }
        return response;
    }
}
