/*
 * One layer of the request chain: it adds a platform-id parameter, read from the key-value store's
 * "appId" entry, and the default locale's language tag, then passes the request on.
 */
package com.helpshift.common.core.network;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;

import java.util.Locale;

/**
 * Adds the platform's parameters: the install's app id and the device language.
 */
public class PlatformNetwork implements Network {
    final Network network;
    final PlatformContext platform;

    public PlatformNetwork(Network network, PlatformContext platform) {
        this.network = network;
        this.platform = platform;
    }

    @Override
    public Response makeRequest(RequestData data) {
        // Changes the caller's RequestData, so these parameters remain on it afterwards. A missing
        // appId stores null, which PostNetwork sends as an empty value.
        data.params.put("platform-id", (String) platform.getKeyValueStore().get("appId"));
        data.params.put("language", Locale.getDefault().toLanguageTag());
        return network.makeRequest(data);
    }
}
