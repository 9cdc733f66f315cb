package com.helpshift.util;

/**
 * One link found in a text: its url and the [start, end) range it covers.
 */
class LinkSpec {
    String url;
    int start;
    int end;
}
