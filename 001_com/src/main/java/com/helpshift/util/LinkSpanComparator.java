/*
 * Orders link specs by start ascending and, for equal starts, by end descending, so the longer of
 * two links beginning at the same place comes first.
 */
package com.helpshift.util;

import java.util.Comparator;

final class LinkSpanComparator implements Comparator<LinkSpec> {
    @Override
    public final int compare(LinkSpec first, LinkSpec second) {
        if (first.start < second.start)
            return -1;
        if (first.start <= second.start) {
            if (first.end < second.end)
                return 1;
            return first.end <= second.end ? 0 : -1;
        } else {
            return 1;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return false;
    }
}
