package com.helpshift.util;

import java.util.Comparator;

/**
 * Orders by start ascending. For equal starts the larger end sorts first, for example [2,9) before
 * [2,5).
 */
final class LinkSpanComparator implements Comparator<LinkSpec> {
    @Override
    public final int compare(LinkSpec linkspec, LinkSpec linkspec1) {
        if (linkspec.start < linkspec1.start)
            return -1;
        if (linkspec.start <= linkspec1.start) {
            if (linkspec.end < linkspec1.end)
                return 1;
            return linkspec.end <= linkspec1.end ? 0 : -1;
        } else {
            return 1;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return false;
    }
}
