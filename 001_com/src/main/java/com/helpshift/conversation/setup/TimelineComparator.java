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
        MessageRecord oneRecord = timeline.getRecord(one.recordId);
        MessageRecord anotherRecord = timeline.getRecord(another.recordId);
        // Sorts by record sortOrder, then by createdAt. If either record is missing, the pair
        // compares equal, and because Collections.sort is stable, such items keep their input
        // order. A null sortOrder would throw on unboxing.
        if (oneRecord != null && anotherRecord != null) {
            Integer oneAuthoringTime = oneRecord.sortOrder;
            Integer anotherAuthoringTime = anotherRecord.sortOrder;
            if (oneAuthoringTime < anotherAuthoringTime) {
                return -1;
            }
            if (oneAuthoringTime > anotherAuthoringTime) {
                return 1;
            }
            if (one.createdAt > another.createdAt) {
                return 1;
            } else if (one.createdAt < another.createdAt) {
                return -1;
            }
            return 0;
        }
        return 0;
    }
}
