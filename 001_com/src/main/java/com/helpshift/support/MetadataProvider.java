package com.helpshift.support;

/**
 * Gives the metadata for a new issue when it is created.
 */
public interface MetadataProvider {
    IssueMetadata getMetadata();
}
