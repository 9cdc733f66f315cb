package com.helpshift.support.n;

import com.helpshift.support.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the host's FAQ request into the config map the screens read.
 */
public class d {
    public static Map<String, Object> a(b_2 request) {
        Map<String, Object> config = new HashMap<>();
        if (request.a != null) {
            config.put("withTagsMatching", request.a);
        }
        if (request.b != null) {
            config.put("sectionPublishId", request.b);
        }
        return config;
    }
}
