package com.helpshift.support;

import java.util.Map;

/**
 * Metadata the host attaches to a new issue: custom entries and tags.
 */
public class IssueMetadata {
    public final Map<String, Object> metadata;
    public final String[] tags;

    public IssueMetadata(Map<String, Object> metadata, String[] tags) {
        this.metadata = metadata;
        this.tags = tags;
    }
}
