/*
 * Checks that Linkify links only the kinds of address its mask selects, by linking a TextView's
 * text and reading back the URLSpans it gets.
 */
package com.helpshift.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkifyTest {
    /**
     * Both callbacks are empty, so linking runs without reacting to clicks.
     */
    private static final Linkify.LinkClickListener NONE = new Linkify.LinkClickListener() {
        public void onUrlClick(String url) {
        }

        public void onClick() {
        }
    };

    /**
     * Each call links the same text, which holds one email address and one web address. Unspanned
     * text means nothing was linked, so an empty array is returned.
     */
    private static URLSpan[] spans(int mask) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("mail help@example.com or see https://example.org/faq");
        Linkify.linkify(view, mask, NONE);
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), URLSpan.class) : new URLSpan[0];
    }

    @Test
    public void linksOnlyWhatTheMaskAsksFor() {
        // Mask 2 is expected to link only the email, as a mailto URL. Mask 1 is expected to link
        // only the web address.
        URLSpan[] emails = spans(2);
        assertEquals(1, emails.length);
        assertEquals("mailto:help@example.com", emails[0].getURL());
        URLSpan[] web = spans(1);
        assertEquals(1, web.length);
        assertEquals("https://example.org/faq", web[0].getURL());
    }
}
