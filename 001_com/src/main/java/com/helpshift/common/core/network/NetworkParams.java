package com.helpshift.common.core.network;

import com.helpshift.sdkinfo.model.ConversationInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkParams {

    /**
     * The user's parameters for a request: identifier, and email and name when known.
     */
    public static Map<String, String> build(ConversationInfo user) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.id);
        if (user.email != null) {
            params.put("email", user.email);
        }
        if (user.name != null) {
            params.put("name", user.name);
        }
        return params;
    }
}
