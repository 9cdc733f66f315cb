package com.helpshift.faqs.tasks;

/**
 * A fetched FAQ list with its status: 1 when the server sent a body, 2 when it was empty.
 */
public class FaqFetchResult {
    public final Object faqs;
    public final int status;

    public FaqFetchResult(Object faqs, int status) {
        this.faqs = faqs;
        this.status = status;
    }
}
