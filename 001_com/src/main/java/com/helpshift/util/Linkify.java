/*
 * Turns web addresses, email addresses and phone numbers in text into clickable URL spans.
 * applyLinks clears existing URL spans, collects LinkSpec candidates for each kind enabled in the
 * mask, sorts them with LinkSpanComparator, drops overlapping ones and attaches a span to each
 * remaining one; linkify runs it on a TextView's text. linkifyPattern instead marks matches of a
 * caller's pattern and keeps existing spans. Every span comes from buildSpan, which routes taps to
 * a LinkClickListener, and a LinkMovementMethod is installed only when the view allows link
 * clicks.
 */
package com.helpshift.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkify {

    /**
     * Applied only to web address matches, so text right after an '@', such as the domain of an
     * email, is not linked as a URL.
     */
    private static final LinkFilter defaultFilter = new AtSignLinkFilter();

    /**
     * Returns false to skip the match beginning at start.
     */
    public interface LinkFilter {
        boolean accept(CharSequence text, int start);
    }

    public interface LinkTextProvider {
        String getText();
    }

    /**
     * buildSpan calls onUrlClick with the span's URL, or onClick when the tapped TextView has link
     * clicks turned off.
     */
    public interface LinkClickListener {
        void onUrlClick(String url);

        void onClick();
    }

    /**
     * Mask bit 1 enables web addresses, 2 emails and 4 phone numbers. A zero mask returns false
     * before touching the text; otherwise existing URL spans are removed even when no new link is
     * found and false is returned.
     */
    private static boolean applyLinks(Spannable text, int mask, LinkClickListener listener) {
        if (mask == 0)
            return false;
        // Clearing old URL spans first keeps repeated runs from stacking spans over the same text.
        for (URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            text.removeSpan(urlSpan);
        }
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();

        // Enable linking for URLs
        if ((mask & 1) != 0) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                LinkFilter defaultFilter = Linkify.defaultFilter;
                if (defaultFilter != null && !defaultFilter.accept(text, start)) {
                    continue;
                }
                LinkSpec linkSpec = new LinkSpec();
                linkSpec.url = matcher.group(0);
                String[] schemes = new String[]{
                        "http://",
                        "https://",
                        "rtsp://"
                };
                boolean found = false;
                for (int i = 0; i < schemes.length; i++) {
                    if (linkSpec.url.regionMatches(true, 0, schemes[i], 0,
                            schemes[i].length())) {
                        if (!linkSpec.url.regionMatches(false, 0, schemes[i], 0,
                                schemes[i].length())) {
                            // Change
                            // "HTTp://"
                            // ->
                            // "http://"
                            linkSpec.url = schemes[i] +
                                    linkSpec.url.substring(schemes[i].length());
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    linkSpec.url = schemes[0] +
                            linkSpec.url;
                }
                // The span covers the matched text only; an added scheme appears in the URL, not
                // in the displayed text.
                linkSpec.start = start;
                linkSpec.end = end;
                links.add(linkSpec);
            }
        }

        // Enable linking for emails
        if ((mask & 2) != 0) {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                LinkSpec linkSpec = new LinkSpec();
                linkSpec.url = matcher.group(0);
                String[] schemes = new String[]{
                        "mailto:"
                };
                boolean found = false;
                for (int i = 0; i < schemes.length; i++) {
                    if (linkSpec.url.regionMatches(true, 0, schemes[i], 0,
                            schemes[i].length())) {
                        if (!linkSpec.url.regionMatches(false, 0, schemes[i], 0,
                                schemes[i].length())) {
                            // Normalize the case of the scheme
                            linkSpec.url = schemes[i] +
                                    linkSpec.url.substring(schemes[i].length());
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    linkSpec.url = schemes[0] +
                            linkSpec.url;
                }
                linkSpec.start = start;
                linkSpec.end = end;
                links.add(linkSpec);
            }
        }

        // Enable linking for phone numbers
        if ((mask & 4) != 0) {
            Matcher matcher = Patterns.PHONE.matcher(text);
            while (matcher.find()) {
                String phoneNumber = matcher.group();
                // Matches under six characters, such as "12345", are dropped.
                if (phoneNumber.length() < 6) {
                    // Don't linkify things that clearly aren't phone numbers
                    continue;
                }
                LinkSpec linkSpec = new LinkSpec();
                linkSpec.url = "tel:" + phoneNumber;
                linkSpec.start = matcher.start();
                linkSpec.end = matcher.end();
                links.add(linkSpec);
            }
        }

        Collections.sort(links, new LinkSpanComparator());

        // Remove overlapping links, keeping the longer one of each overlapping pair
        int len = links.size();
        int index = 0;
        // Walks adjacent pairs of the sorted list. When the next link starts before the current
        // one ends, the contained or shorter one is removed and the same index is checked again
        // against its new neighbour. For [0,10) and [5,20), lengths 10 and 15, the first is
        // dropped; for [0,10) and [5,15), equal lengths, both stay and the walk moves on.
        while (index < len - 1) {
            LinkSpec current = links.get(index);
            LinkSpec next = links.get(index + 1);
            if (current.start <= next.start && current.end > next.start) {
                int remove;
                if (next.end <= current.end || current.end - current.start > next.end - next.start) {
                    remove = index + 1;
                } else if (current.end - current.start < next.end - next.start) {
                    remove = index;
                } else {
                    remove = -1;
                }
                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }
            }
            index++;
        }

        if (links.size() == 0) {
            return false;
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a link out of its span.
        for (LinkSpec linkSpec : links) {
            URLSpan urlSpan = buildSpan(linkSpec.url, listener);
            text.setSpan(urlSpan, linkSpec.start, linkSpec.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }

    /**
     * Apply linkifying of e-mail addresses and phone numbers on TextView, replacing existing URL spans,
     * and set LinkMovementMethod if TextView.getLinksClickable() is true.
     */
    public static boolean linkify(TextView view, int mask, LinkClickListener listener) {
        // Spannable text gets its spans in place without setText; other text is wrapped in a
        // SpannableString that is set back on the view only when some link was added.
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            if (applyLinks((Spannable) text, mask, listener)) {
                // LinkMovementMethod lets the spans receive taps; it is added only if the view
                // allows link clicks and does not already use one.
                MovementMethod m = view.getMovementMethod();
                if ((m == null || !(m instanceof LinkMovementMethod))) {
                    if (view.getLinksClickable()) {
                        view.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            SpannableString spannableText = SpannableString.valueOf(text);

            if (applyLinks(spannableText, mask, listener)) {
                MovementMethod m = view.getMovementMethod();
                if ((m == null || !(m instanceof LinkMovementMethod))) {
                    if (view.getLinksClickable()) {
                        view.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                view.setText(spannableText);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Apply linkifying on TextView and set LinkMovementMethod if TextView.getLinksClickable() is true.
     * KEEPS ALREADY EXISTING LINKS!
     */
    public static void linkifyPattern(TextView view, Pattern pattern, String scheme, LinkFilter linkFilter,
                                      LinkTextProvider textProvider, LinkClickListener listener) {
        // Unlike linkify, nothing is cleared and no overlap check runs, so existing spans stay and
        // new ones may overlap them.
        Spannable text = SpannableString.valueOf(view.getText());
        final Matcher m = pattern.matcher(text);
        boolean linkified = false;
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A null filter accepts every match.
            if (linkFilter != null && !linkFilter.accept(text, start)) {
                continue;
            }

            String url = m.group(0);
            // The only scheme is the empty string, whose zero-length region always matches, so url
            // stays the matched text.
            final String[] schemes = new String[]{
                    ""
            };
            boolean found = false;
            for (int i = 0; i < schemes.length; i++) {
                if (url.regionMatches(true, 0, schemes[i], 0,
                        schemes[i].length())) {
                    if (!url.regionMatches(false, 0, schemes[i], 0,
                            schemes[i].length())) {
                        // Normalize the case of the scheme
                        url = schemes[i] +
                                url.substring(schemes[i].length());
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                url = schemes[0] + url;
            }

            URLSpan urlSpan = buildSpan(url, listener);

            text.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkified = true;
        }

        // The view is updated only when at least one match was linked.
        if (linkified) {
            view.setText(text);
            MovementMethod movementMethod = view.getMovementMethod();
            if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
                if (view.getLinksClickable()) {
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Taps on a TextView with link clicks turned off go to listener.onClick; all others go to
     * onUrlClick with this span's URL, and URLSpan's own handling is not run since super.onClick
     * is never called. The listener is dereferenced on every tap, so it must be non-null for
     * clickable text.
     */
    private static URLSpan buildSpan(final String url, final LinkClickListener listener) {
        return new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                if ((widget instanceof TextView) && !((TextView) widget).getLinksClickable()) {
                    listener.onClick();
                } else {
                    listener.onUrlClick(url);
                }
            }
        };
    }
}
