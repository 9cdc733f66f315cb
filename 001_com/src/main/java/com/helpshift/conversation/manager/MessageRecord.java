/*
 * Holds one timeline row for a conversation. Every field is final and set once in the constructor,
 * so a change in status or removal means building a new record.
 */
package com.helpshift.conversation.manager;

import com.helpshift.conversation.states.DeliveryStatus;

/**
 * One conversation as the timeline lists it: its place, creation date, author and status.
 */
public class MessageRecord {
    /**
     * Boxed, so a row can carry a null id.
     */
    public final Long id;
    public final int sortOrder;
    public final String date;
    public final long timestamp;
    public final String authorName;
    public final boolean hideAuthor;
    public final DeliveryStatus deliveryStatus;
    public final boolean isRemoved;

    public MessageRecord(Long id, int sortOrder, String date, long timestamp, String authorName, boolean hideAuthor, DeliveryStatus deliveryStatus, boolean isRemoved) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.date = date;
        this.timestamp = timestamp;
        this.authorName = authorName;
        this.hideAuthor = hideAuthor;
        this.deliveryStatus = deliveryStatus;
        this.isRemoved = isRemoved;
    }
}
