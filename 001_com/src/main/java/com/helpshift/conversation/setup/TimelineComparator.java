package com.helpshift.conversation.setup;

import com.helpshift.conversation.manager.MessageRecord;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import java.util.Comparator;

class TimelineComparator implements Comparator {

    final ConversationTimeline timeline;

    TimelineComparator(ConversationTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ConversationMessage one = (ConversationMessage) lhs;
        ConversationMessage another = (ConversationMessage) rhs;
        MessageRecord oneRecord = timeline.getRecord(one.conversationLocalId);
        MessageRecord anotherRecord = timeline.getRecord(another.conversationLocalId);
        // Sorts by record sortOrder, then by createdAt. A message whose record is missing sorts
        // after those with records, so every pair compares the same way and the order is total.
        int oneOrder = oneRecord == null ? Integer.MAX_VALUE : oneRecord.sortOrder;
        int anotherOrder = anotherRecord == null ? Integer.MAX_VALUE : anotherRecord.sortOrder;
        if (oneOrder < anotherOrder) {
            return -1;
        }
        if (oneOrder > anotherOrder) {
            return 1;
        }
        if (one.createdAtEpoch > another.createdAtEpoch) {
            return 1;
        } else if (one.createdAtEpoch < another.createdAtEpoch) {
            return -1;
        }
        return 0;
    }
}
