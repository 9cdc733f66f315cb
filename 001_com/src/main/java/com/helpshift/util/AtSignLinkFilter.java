/*
 * Accepts a link match unless the character just before it is '@'; a match at index 0 always
 * passes.
 */
package com.helpshift.util;

final class AtSignLinkFilter implements Linkify.LinkFilter {

    @Override
    public final boolean accept(CharSequence charsequence, int pos) {
        if (pos == 0)
            return true;
        if (charsequence.charAt(pos - 1) != '@')
            return true;
        else
            return false;
    }
}
