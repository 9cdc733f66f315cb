package com.helpshift.conversation.message.attachment;

import java.io.Serializable;

/**
 * How a message's row is laid out in the timeline: whether it starts a run of grouped messages
 * (rounded bubble) and whether its meta (date, avatar) is shown. The timeline sets it, the rows
 * read it: its author shown is the meta shown, and a message grouped with the next one keeps the
 * rounded bubble.
 */
public class MessageAuthorInfo implements Serializable {
    public boolean isGroupStart;
    public boolean showMeta;

    public MessageAuthorInfo(boolean showMeta, boolean isGroupStart) {
        this.isGroupStart = isGroupStart;
        this.showMeta = showMeta;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageAuthorInfo && ((MessageAuthorInfo) o).isGroupStart == isGroupStart
                && ((MessageAuthorInfo) o).showMeta == showMeta;
    }

    @Override
    public int hashCode() {
        return (isGroupStart ? 2 : 0) + (showMeta ? 1 : 0);
    }
}
