package com.helpshift.support;

/**
 * What the host asks of a FAQ screen: the tag filter (a) and, for a section screen, the
 * section's publish id (b).
 */
public class b_2 {
    public TagFilter a;
    public String b;
}
