package com.helpshift.conversation.setup;

import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.manager.MessageRecord;
import com.helpshift.conversation.message.attachment.AuthoredDateMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.DateMarkerMessage;
import com.helpshift.conversation.message.attachment.DaySeparatorMessage;
import com.helpshift.conversation.message.attachment.GroupedMessage;
import com.helpshift.conversation.message.attachment.InfoMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.util.Pair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationTimeline {

    protected final PlatformContext context;
    protected final TaskDispatcher dispatcher;
    public MessageListListener listener;
    public List<ConversationMessage> messages;
    private long timeZoneOffset;
    private Map<Long, MessageRecord> recordsById = new ConcurrentHashMap();

    public ConversationTimeline(PlatformContext platformContext,
                                TaskDispatcher timelineDispatcher) {
        context = platformContext;
        dispatcher = timelineDispatcher;
        timeZoneOffset = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * Loads the initial list of messages into timeline
     */
    public final void loadMessages(List<MessageRecord> records, List<ConversationMessage> allMessages, boolean showConversationInfo, MessageListListener messageListListener) {
        // An empty or null record list keeps the previously stored records.
        setRecords(records);
        List<ConversationMessage> sorted = getSortedVisibleMessages(allMessages);
        sorted = groupConsecutiveMessages(sorted);
        messages  = addDateSeparators(sorted, null, showConversationInfo);
        // Precondition: records must be non-empty whenever visible messages exist, because the
        // last record is read unguarded. If the newest record has no item at the end of the
        // timeline, a day separator and a date marker are appended for it.
        if (!CollectionUtils.isEmpty(messages)) {
            ConversationMessage lastMessageInTimeline = messages.get(messages.size() - 1);
            Long lastRecordIdInTimeline = lastMessageInTimeline.conversationLocalId;
            MessageRecord lastRecord = records.get(records.size() - 1);
            // A null recordId on the last item also counts as a different record.
            if (!Long.valueOf(lastRecord.id).equals(lastRecordIdInTimeline)) {
                MessageRecord lastRecordInTimeline = getRecord(lastMessageInTimeline.conversationLocalId);
                boolean isDeliveryError = false;
                // The appended separator is flagged when the last item's record was rejected and
                // is not marked removed.
                if ((lastRecordInTimeline == null || !lastRecordInTimeline.isRemoved)
                        && getStatus(lastMessageInTimeline) == DeliveryStatus.REJECTED) {
                    isDeliveryError = true;
                }
                Date newMessageDate = new Date(lastRecord.timestamp);
                DaySeparatorMessage newDaySeparator = createDaySeparator(newMessageDate, isDeliveryError);
                DateMarkerMessage newAuthoredDateMessage = createDateMessage(newMessageDate, false, lastRecord.id);
                messages.add(newDaySeparator);
                messages.add(newAuthoredDateMessage);
            }
        }
        // The result is ignored; this runs only to set the initial author and avatar state on
        // every item.
        getChangedRange(messages, 0, messages.size() - 1);
        listener = messageListListener;
    }

    /**
     * Collapses each run of consecutive grouped messages into the last message of the run,
     * which keeps the length of the run
     */
    private synchronized List<ConversationMessage> groupConsecutiveMessages(List<ConversationMessage> messages) {
        List<ConversationMessage> groupedMessage = new ArrayList<>();
        if (CollectionUtils.isEmpty(messages)) {
            return groupedMessage;
        }
        // Example: [G1, G2, T, G3] becomes [G2 with groupSize 2, T, G3 with groupSize 1]. Earlier
        // members of a run are dropped, and the kept one is modified in place.
        GroupedMessage consecutiveMessage = null;
        int i = 0;
        for (ConversationMessage message: messages) {
            if (message instanceof GroupedMessage) {
                i++;
                consecutiveMessage = (GroupedMessage)message;
                continue;
            }
            if (consecutiveMessage != null) {
                consecutiveMessage.redactedCount = i;
                groupedMessage.add(consecutiveMessage);
                consecutiveMessage = null;
                i = 0;
            }
            groupedMessage.add(message);
        }
        if (consecutiveMessage != null) {
            consecutiveMessage.redactedCount = i;
            groupedMessage.add(consecutiveMessage);
        }
        return groupedMessage;
    }

    /**
     * This method filters out invisible messages for timeline from the given collection
     *
     * @param c     the collection to filter
     * @return the array of filtered results
     */
    private synchronized List<ConversationMessage> filterVisible(Collection<? extends ConversationMessage> c) {
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        if (c == null) {
            return list;
        }
        for (ConversationMessage message : c) {
            if (message.isActive()) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * Checks if two messages belong to different records in the backend. Messages can look different
     * in the timeline but still belong to the same record.
     */
    private static boolean isDifferentRecord(ConversationMessage first, ConversationMessage second) {
        // A missing message never counts as a different record, so no separator is made before the
        // first item.
        if (first == null || second == null) {
            return false;
        }
        // first.conversationLocalId must be non-null.
        return !first.conversationLocalId.equals(second.conversationLocalId);
    }

    /**
     * Finds delivery status of the given message by fetching it's record from hashmap
     */
    private DeliveryStatus getStatus(ConversationMessage message) {
        if (message == null) {
            return DeliveryStatus.UNKNOWN;
        }
        MessageRecord record = getRecord(message.conversationLocalId);
        if (record == null) {
            return DeliveryStatus.UNKNOWN;
        } else {
            return record.deliveryStatus;
        }
    }

    /**
     * Enriches list of messages with different kinds of date related separators
     */
    synchronized List<ConversationMessage> addDateSeparators(List<ConversationMessage> messages,
                                                                        ConversationMessage pivot,
                                                                        boolean showConversationInfo) {
        List<ConversationMessage> result = new ArrayList<ConversationMessage>();
        // The config flag, not the showConversationInfo argument, decides whether author markers
        // may appear. The argument only affects whether the first item counts as the conversation
        // start.
        boolean infoScreenEnabled = dispatcher.sdkConfig.getBoolean("showConversationInfoScreen");
        // Only the first item can be the conversation start, and only when there is no pivot and
        // showConversationInfo is false.
        boolean conversationStarted = !showConversationInfo && pivot == null;
        for (ConversationMessage message : messages) {
            List<ConversationMessage> separators = buildSeparators(pivot, message, conversationStarted, infoScreenEnabled);
            result.addAll(separators);
            result.add(message);
            pivot = message;
            conversationStarted = false;
        }
        return result;
    }

    /**
     * Creates a day separator between two messages that belong to different records. The separator
     * is flagged when the record of the earlier message was rejected.
     */
    private DaySeparatorMessage createSeparatorBetween(ConversationMessage pivot, ConversationMessage message) {
        if (pivot == null || message == null) {
            return null;
        }
        if (!isDifferentRecord(pivot, message)) {
            return null;
        }
        MessageRecord pivotRecord = getRecord(pivot.conversationLocalId);
        boolean isDeliveryError = false;
        // A rejected earlier record flags the separator unless that record is marked removed. A
        // record missing from the map reports UNKNOWN, so it never flags.
        if ((pivotRecord == null || !pivotRecord.isRemoved)
                && getStatus(pivot) == DeliveryStatus.REJECTED) {
            isDeliveryError = true;
        }
        Date newMessageDate = getDate(message);
        DaySeparatorMessage newDaySeparator = createDaySeparator(newMessageDate, isDeliveryError);
        // The separator takes the record id of the later message.
        newDaySeparator.conversationLocalId = message.conversationLocalId;
        return newDaySeparator;
    }

    /**
     * Creates various kinds of date related metadata for timeline like day separatos, author markers etc
     * to be shown between two messages
     */
    List<ConversationMessage> buildSeparators(ConversationMessage pivot,
                                                                  ConversationMessage message,
                                                                  boolean conversationStarted,
                                                                  boolean showConversationInfo) {
        if (message == null) {
            return new ArrayList<ConversationMessage>();
        }
        List<ConversationMessage> separators = new ArrayList<ConversationMessage>();
        // The day separator is added even for removed records; the checks below gate only the
        // author and date markers.
        DaySeparatorMessage daySeparator = createSeparatorBetween(pivot, message);
        if (daySeparator != null) {
            separators.add(daySeparator);
        }
        boolean isDifferentRecord = isDifferentRecord(pivot, message);

        Date date = getDate(message);
        MessageRecord record = getRecord(message.conversationLocalId);
        if (record == null || !record.isRemoved) {
            // Show a author separator if the next messages should be shown on a new line
            if (isDifferentRecord || conversationStarted) {
                if (record != null) {
                    boolean showAuthor = showConversationInfo && !record.hideAuthor && !StringUtils.isEmpty(record.authorName);
                    if (showAuthor) {
                        AuthoredDateMessage authorMessage = createAuthoredDateMessage(record.authorName, date, conversationStarted, message.conversationLocalId);
                        authorMessage.conversationLocalId = message.conversationLocalId;
                        separators.add(authorMessage);
                        // Once the author marker has taken the conversation-start flag, the date
                        // marker after it is created without it.
                        conversationStarted = false;
                    }
                }
                DateMarkerMessage dateMessage = createDateMessage(date, conversationStarted, message.conversationLocalId);
                dateMessage.conversationLocalId = message.conversationLocalId;
                separators.add(dateMessage);

            } else {
                // Within one record, a date marker is added only on a day change, and never in
                // front of an item that is itself a date marker.
                if (isNewDay(pivot, message) && !(message instanceof DateMarkerMessage)) {
                    DateMarkerMessage dateMessage = createDateMessage(date, conversationStarted, message.conversationLocalId);
                    dateMessage.conversationLocalId = message.conversationLocalId;
                    separators.add(dateMessage);
                }
            }
        }
        return separators;
    }

    private DateMarkerMessage createDateMessage(Date time, boolean isFirstMessage, Long recordId) {
        Date newTime = new Date(time.getTime());
        String formattedDateString = DateUtils.DISPLAY_DATE_FORMAT.format(newTime);
        // The time passed is one millisecond less than what DateUtils.parse returns for the
        // formatted display date. The two factories below do the same.
        DateMarkerMessage dateMessage = new DateMarkerMessage(formattedDateString,
                DateUtils.parse(formattedDateString) - 1,
                isFirstMessage);
        dateMessage.prepare(dispatcher, context);
        dateMessage.conversationLocalId = recordId;
        return dateMessage;
    }

    private DaySeparatorMessage createDaySeparator(Date time, boolean isConversationClosed) {
        Date newTime = new Date(time.getTime());
        String formattedDateString = DateUtils.DISPLAY_DATE_FORMAT.format(newTime);
        DaySeparatorMessage dateMessage = new DaySeparatorMessage(formattedDateString,
                DateUtils.parse(formattedDateString) - 1,
                isConversationClosed);
        dateMessage.prepare(dispatcher, context);
        return dateMessage;
    }

    private AuthoredDateMessage createAuthoredDateMessage(String authorName, Date time, boolean isFirstItem, Long recordId) {
        Date newTime = new Date(time.getTime());
        String datePart = DateUtils.DISPLAY_DATE_FORMAT.format(newTime);
        AuthoredDateMessage authorMessage = new AuthoredDateMessage(
                authorName,
                datePart,
                DateUtils.parse(datePart) - 1,
                isFirstItem);
        authorMessage.prepare(dispatcher, context);
        authorMessage.conversationLocalId = recordId;
        return authorMessage;
    }

    private static Date getDate(ConversationMessage message) {
        return new Date(message.createdAtEpoch);
    }

    /**
     * Returns true if the two messages were created on different days
     */
    private boolean isNewDay(ConversationMessage prev, ConversationMessage current) {
        if (prev == null || current == null) {
            return false;
        }
        return isDifferentDay(prev.createdAtEpoch, current.createdAtEpoch);
    }

    private boolean isDifferentDay(long oneMs, long anotherMs) {
        // Days are counted after shifting by timeZoneOffset, at 86,400,000 ms each. With offset 0,
        // 86,399,999 and 86,400,000 fall on different days although they are 1 ms apart.
        long millisInADay = 24 * 60 * 60 * 1000l;
        return (oneMs + timeZoneOffset) / millisInADay != (anotherMs + timeZoneOffset) / millisInADay;
    }

    /**
     * Returns a comparator for sorting messages by the sort order of their records and then by timestamp
     *
     * @return the comparator
     */
    private Comparator<ConversationMessage> getComparator() {
        return new TimelineComparator(this);
    }

    private List<ConversationMessage> getSortedVisibleMessages(Collection<? extends ConversationMessage> collection) {
        List<ConversationMessage> sortedList = filterVisible(collection);
        Collections.sort(sortedList, getComparator());
        return sortedList;
    }

    /**
     * Adds list of messages to the timeline
     */
    public final void addMessages(Collection<? extends ConversationMessage> collection) {
        // The list changes in a task on the dispatcher; only filtering and sorting run on the
        // calling thread. Empty input dispatches nothing.
        List<ConversationMessage> visibleMessages = getSortedVisibleMessages(collection);
        if (visibleMessages.size() > 0) {
            dispatcher.dispatch(new AddMessagesTask(this, visibleMessages));
        }
    }

    /**
     * Inserts message in the correct index of the timeline based on timestamp
     *
     * @param message message to add
     */
    final void insertMessage(ConversationMessage message) {
        // The insert index comes from the binary search by createdAt. The neighbours on both sides
        // are then regrouped, and -1 is clamped by getChangedRange.
        int index = findInsertIndex(message);
        messages.add(index, message);
        fixSeparatorAt(index);
        getChangedRange(messages, index - 1, index + 1);
    }

    /**
     * Checks if the given message is already present in the timeline. If it is, then updates the
     * current message with the new message, moving it when its timestamp no longer fits its index.
     * Otherwise it is inserted based on its timestamp.
     *
     * @param message message data to be updated in timeline
     */
    public final void updateMessage(ConversationMessage message) {
        // Null and invisible messages are ignored.
        if (message != null && message.isActive()) {
            dispatcher.dispatch(new UpdateMessageTask(this, message));
        }
    }

    /**
     * Notifies the listener that underlying data has changed
     */
    final void notifyChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Returns the message at the position in timeline
     *
     * @param position position of the message
     * @return conversation message object
     */
    ConversationMessage getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    /**
     * Finds the temporal index in the timeline where the given message can be inserted into
     *
     * @param message the message for which ordered index needs to be found
     * @return index in timeline where this message can be inserted
     */
    private int findInsertIndex(ConversationMessage message) {
        int currentSize = messages.size();
        if (currentSize == 0) {
            return 0;
        }
        int index = findIndexByTime(message.createdAtEpoch, 0, currentSize - 1);
        if (index < 0) {
            return 0;
        } else if (index > currentSize) {
            return currentSize;
        }
        return index;
    }

    /**
     * Binary search for the index of message by time
     *
     * @param time  time value in milliseconds of the message
     * @param start the start index
     * @param end   the end index
     * @return the index of message within the given range
     */
    private int findIndexByTime(long time, int start, int end) {
        // Binary search over messages by createdAt, which must be ascending within start..end. It
        // returns the first index whose time is greater than the given time, so an item with an
        // equal time goes after the existing ones. Example with times [10, 20, 30]: 5 gives 0, 20
        // gives 2 and 40 gives 3.
        while (true) {
            int mid = (end - start) / 2 + start;
            // The loop ends once start and end are equal or adjacent; the answer is then start,
            // end or end + 1.
            if (start == mid) {
                long startTime = messages.get(start).createdAtEpoch;
                long endTime = messages.get(end).createdAtEpoch;
                if (time < startTime) {
                    return start;
                } else if (time >= endTime) {
                    return end + 1;
                }
                return end;
            }
            long midTime = messages.get(mid).createdAtEpoch;
            if (midTime <= time) {
                start = mid;
            } else {
                end = mid;
            }
        }
    }

    /**
     * Checks if the message is a user text, a user response or a screenshot message that has been sent.
     */
    private static boolean isSentUserMessage(ConversationMessage message) {
        if (message == null) {
            return false;
        }
        if (message.type == MessageType.USER_TEXT
                || message.type == MessageType.USER_RESP_FOR_TEXT_INPUT
                || message.type == MessageType.USER_RESP_FOR_OPTION_INPUT) {
            return ((UserMessage) message).status == MessageStatus.SENT;
        }
        if (message.type == MessageType.SCREENSHOT) {
            return ((LinkMessage) message).status == MessageStatus.SENT;
        }
        return false;
    }

    /**
     * Checks if two messages can be grouped. Both have to be regular messages or both hidden ones,
     * created within the same minute. Regular messages are grouped only if both are sent user
     * messages, hidden ones only if they have the same author (or, lacking author ids, the same text).
     *
     * @param aMessage message to compare
     * @param bMessage message to compare again
     * @return true if they can be grouped us one, false otherwise
     */
    private boolean canGroupWith(ConversationMessage aMessage, ConversationMessage bMessage) {
        if (aMessage == null || bMessage == null) {
            return false;
        }
        // An item with an empty body never groups with the item before it.
        if (StringUtils.isEmpty(bMessage.body)) {
            return false;
        }
        if ((isRegularMessage(aMessage) && isRegularMessage(bMessage)) || (aMessage.isHidden && bMessage.isHidden)) {
            // If it's not in the same minute, then don't group them
            long millisInAMin = 60 * 1000l;
            if ((aMessage.createdAtEpoch + timeZoneOffset) / millisInAMin != (bMessage.createdAtEpoch + timeZoneOffset) / millisInAMin) {
                return false;
            }
            if (isRegularMessage(aMessage)) {
                return isSentUserMessage(aMessage) && isSentUserMessage(bMessage);
            } else {
                String aText = aMessage.body;
                String bText = bMessage.body;
                String aAuthorId = aMessage.author.localId;
                String bAuthorId = bMessage.author.localId;
                // Hidden items compare author ids when both are present; otherwise they compare
                // text, and two null texts match.
                if (!StringUtils.isEmpty(aAuthorId) && !StringUtils.isEmpty(bAuthorId)) {
                    return aAuthorId.equals(bAuthorId);
                }
                if (aText == null) {
                    return bText == null;
                }
                return aText.equals(bText);
            }
        }
        return false;
    }

    /**
     * Checks if the message's should show the author or the avatar, and changes the 'authorInfo'
     * object of the message based on that.
     *
     * @param aMessage  the message to process
     * @param shouldAuthorBeShown if the author metadata should be present before the message itself
     * @param shouldAvatarBeShown if the avatar should be shown
     * @return true if the group information is updated, false otherwise
     */
    private boolean updateViewState(ConversationMessage aMessage, boolean shouldAuthorBeShown, boolean shouldAvatarBeShown) {
        MessageAuthorInfo currentState = aMessage.authorInfo;
        MessageAuthorInfo desiredState;
        if (shouldAuthorBeShown) {
            if (shouldAvatarBeShown) {
                desiredState = new MessageAuthorInfo(true, false);
            } else {
                desiredState = new MessageAuthorInfo(true, isRegularMessage(aMessage));
            }
        } else {
            if (shouldAvatarBeShown) {
                desiredState = new MessageAuthorInfo(false, aMessage.isHidden);
            } else {
                desiredState = new MessageAuthorInfo(false, true);
            }
        }
        // authorInfo is changed in place rather than replaced. True is returned only when its
        // fields actually differ from the wanted state.
        if (currentState.equals(desiredState)) {
            return false;
        }
        currentState.showMeta = desiredState.showMeta;
        currentState.isGroupStart = desiredState.isGroupStart;
        return true;
    }

    /**
     * Updates the state of all the messages, based on the current group and avatar state
     *
     * @param messageList list of messages
     * @param start the index at which the scan should start
     * @param end the index at which the scan should end
     * @return the range of indexes which are changed
     */
    final synchronized Pair<Integer, Integer> getChangedRange(List<ConversationMessage> messageList, int start, int end) {
        int count = messageList.size();
        start = Math.max(start, 0);
        end = Math.min(end, count - 1);
        if (end < start) {
            return null;
        }
        int viewsInvalidatedStart = -1;
        int viewsInvalidateEnd = -1;
        boolean shouldAuthorShow = true;
        if (start > 0) {
            int previousIndex = start - 1;
            ConversationMessage previousMessage = messageList.get(previousIndex);
            boolean shouldShowAvatarForPrevious;
            if (previousIndex < 0) {
                shouldShowAvatarForPrevious = false;
            } else if (previousIndex == 0) {
                shouldShowAvatarForPrevious = true;
            } else {
                ConversationMessage currentPrevious = messages.get(previousIndex);
                ConversationMessage previousOfPrevious = messages.get(previousIndex - 1);
                boolean currentCanBeGrouped = canGroupWith(previousOfPrevious, currentPrevious);
                shouldShowAvatarForPrevious = !currentCanBeGrouped;
            }
            boolean canBeGrouped = canGroupWith(previousMessage, messageList.get(start));
            boolean isUpdated = updateViewState(previousMessage, shouldShowAvatarForPrevious, !canBeGrouped);
            if (isUpdated) {
                viewsInvalidatedStart = previousIndex;
                viewsInvalidateEnd = previousIndex;
            }
            shouldAuthorShow = !canBeGrouped;
        }
        // In a run of groupable items, only the first item is asked to show the author and only
        // the last one the avatar. The last item of the list always gets the avatar.
        for (int i = start; i <= end; i++) {
            ConversationMessage currentMessage = messageList.get(i);
            boolean isUpdated;
            if (i == count - 1) {
                isUpdated = updateViewState(currentMessage, shouldAuthorShow, true);
            } else {
                boolean canBeGrouped = canGroupWith(currentMessage, messageList.get(i + 1));
                if (canBeGrouped) {
                    isUpdated = updateViewState(currentMessage, shouldAuthorShow, false);
                    shouldAuthorShow = false;
                } else {
                    isUpdated = updateViewState(currentMessage, shouldAuthorShow, true);
                    shouldAuthorShow = true;
                }
            }
            if (isUpdated) {
                if (viewsInvalidatedStart == -1) {
                    viewsInvalidatedStart = i;
                }
                viewsInvalidateEnd = i;
            }
        }
        if (viewsInvalidatedStart != -1) {
            return new Pair<Integer, Integer>(viewsInvalidatedStart, viewsInvalidateEnd);
        }
        return null;
    }

    /**
     * Checks around the given position if it needs an additional message marker. Will delete and / or
     * add as necessary and returns true / false accordingly.
     *
     * @param position to check at
     * @return true if a marker was removed or added
     */
    final boolean fixSeparatorAt(int position) {
        ConversationMessage current = getMessage(position);
        ConversationMessage next = getMessage(position + 1);
        boolean changed = false;
        // A date marker that is last, or that is directly followed by another marker, heads
        // nothing. It is removed and position moves back to the item before it.
        if (current instanceof DateMarkerMessage && (next == null || next instanceof DateMarkerMessage)) {
            messages.remove(position);
            position--;
            changed = true;
        }
        current = getMessage(position);
        ConversationMessage prev = getMessage(position - 1);
        if (prev == null || current == null || current instanceof DateMarkerMessage) {
            return changed;
        }
        // A marker is inserted before the item at position when it starts a new day compared with
        // the previous item. Markers themselves never get one.
        if (isNewDay(prev, current)) {
            boolean isFirstMessage = current.createdAtEpoch == -1;
            DateMarkerMessage dateMessage =
                    createDateMessage(new Date(current.createdAtEpoch), isFirstMessage, current.conversationLocalId);
            messages.add(position, dateMessage);
            changed = true;
        }
        return changed;
    }

    /**
     * Builds the list of items for the timeline from the given messages, adding day and authored
     * date message markers, and hands it to the listener.
     *
     * @param collection new list of data for the timeline
     */
    public final void setMessages(List<ConversationMessage> collection, boolean showConversationInfo) {
        // With showConversationInfo set, an empty list leaves the timeline as it is instead of
        // clearing it.
        if (CollectionUtils.isEmpty(collection)) {
            if (!showConversationInfo) {
                notifyCleared();
            }
            return;
        }
        List<ConversationMessage> visibleMessages = filterVisible(collection);
        Collections.sort(visibleMessages, getComparator());
        visibleMessages = groupConsecutiveMessages(visibleMessages);
        // The built list is not stored in messages here; it is handed to SetMessagesTask on the
        // dispatcher.
        List<ConversationMessage> result = addDateSeparators(visibleMessages, null, showConversationInfo);
        getChangedRange(result, 0, result.size() - 1);
        notifyMessagesUpdated(result);
    }

    private void notifyCleared() {
        dispatcher.dispatch(new ClearTimelineTask(this));
    }

    /**
     * Notify listener of updated messages, fully replacing the older set of messages.
     *
     * @param messages new list of data for the timeline
     */
    private void notifyMessagesUpdated(List<ConversationMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        dispatcher.dispatch(new SetMessagesTask(this, messages));
    }

    /**
     * recordId is unboxed to long, so callers must not pass a null id.
     */
    public final synchronized MessageRecord getRecord(long recordId) {
        return recordsById.get(recordId);
    }

    public final synchronized void setRecords(List<MessageRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        // This replaces the whole map. When two records share an id, the later one wins.
        recordsById.clear();
        for (MessageRecord record : records) {
            recordsById.put(record.id, record);
        }
    }

    /**
     * Hide the visible ones among the given messages from timeline
     *
     * @param unfilteredMessages messages to hide
     */
    public final void hideMessages(List<ConversationMessage> unfilteredMessages) {
        // Invisible messages are filtered out, and nothing is dispatched if none remain.
        List<ConversationMessage> messages = filterVisible(unfilteredMessages);
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        dispatcher.dispatch(new RemoveMessagesTask(this, messages));
    }

    /**
     * Notify the state change listeners of a state change
     */
    final void notifyStateChanged() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Separators and markers are InfoMessages, so they never group as regular messages.
     */
    private boolean isRegularMessage(ConversationMessage cm) {
        return !cm.isHidden && !(cm instanceof InfoMessage);
    }
}
