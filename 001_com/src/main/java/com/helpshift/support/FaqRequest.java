package com.helpshift.support;

/**
 * What the host asks of a FAQ screen: the tag filter and, for a section screen, the section's
 * publish id.
 */
public class FaqRequest {
    public TagFilter tagFilter;
    public String sectionPublishId;
}
