package com.helpshift.support.util;

import com.helpshift.support.FaqRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the host's FAQ request into the config map the screens read.
 */
public class FaqConfigUtil {
    public static Map<String, Object> toConfig(FaqRequest request) {
        Map<String, Object> config = new HashMap<>();
        if (request.tagFilter != null) {
            config.put("withTagsMatching", request.tagFilter);
        }
        if (request.sectionPublishId != null) {
            config.put("sectionPublishId", request.sectionPublishId);
        }
        return config;
    }
}
