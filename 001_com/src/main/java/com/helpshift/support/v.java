package com.helpshift.support;

import java.util.Map;

/**
 * Metadata the host attaches to a new issue: custom entries and tags.
 */
public class v {
    public final Map<String, Object> a;
    public final String[] b;

    public v(Map<String, Object> metadata, String[] tags) {
        this.a = metadata;
        this.b = tags;
    }
}
