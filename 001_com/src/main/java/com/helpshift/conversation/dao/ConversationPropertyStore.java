/*
 * Maps each conversation or user property to its own key-value store entry, keyed by a property
 * prefix plus the numeric local id, or by the publish id for stored conversations. Getters cast
 * whatever the store returns, so a value stored under a key must have the type its getter expects.
 * The description entry doubles as the history cursor: setDescription writes it, getDescription
 * supplies a default when nothing is stored, and isLocked reads it through getDescription.
 */
package com.helpshift.conversation.dao;

import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.states.ConversationDetail;
import com.helpshift.conversation.states.StatusInfo;

/**
 * Conversation and per-user properties, kept in the key-value store under "Property:id" keys.
 * The description of a user (setDescription) is the history cursor: where the server's older
 * history continues.
 */
public class ConversationPropertyStore implements ConversationPropertyDao {
    /**
     * The only state the class has; two instances over the same store see the same values.
     */
    private final KeyValueStore kvStore;

    public ConversationPropertyStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    @Override
    public void archive(long id) {
        kvStore.set("Archived:" + id, true);
    }

    @Override
    public void clearRevision(long id) {
        // Writing null makes getRevision return null, the same as for a conversation that never
        // had a revision.
        kvStore.set("Revision:" + id, null);
    }

    @Override
    public ConversationEntry getConversationByPublishId(String publishId) {
        return (ConversationEntry) kvStore.get("Conversation:" + publishId);
    }

    @Override
    public ConversationDetail getConversationInfo(long id) {
        return (ConversationDetail) kvStore.get("ConversationInfo:" + id);
    }

    @Override
    public String getAuthorName(long id) {
        return (String) kvStore.get("AuthorName:" + id);
    }

    @Override
    public String getAvatarUrl(long id) {
        return (String) kvStore.get("AvatarUrl:" + id);
    }

    @Override
    public String getIssueId(long id) {
        return (String) kvStore.get("IssueId:" + id);
    }

    @Override
    public Long getRevision(long id) {
        return (Long) kvStore.get("Revision:" + id);
    }

    @Override
    public StatusInfo getStatusInfo(long id) {
        return (StatusInfo) kvStore.get("StatusInfo:" + id);
    }

    @Override
    public String getTitle(long id) {
        return (String) kvStore.get("Title:" + id);
    }

    @Override
    public String getUserId(long id) {
        return (String) kvStore.get("UserId:" + id);
    }

    @Override
    public boolean isArchived(long id) {
        // Boolean.TRUE.equals makes a missing entry read as not archived instead of failing on
        // unboxing a null.
        return Boolean.TRUE.equals(kvStore.get("Archived:" + id));
    }

    @Override
    public boolean isLocked(long id) {
        // Goes through getDescription, so a user with no stored cursor reads as locked, because
        // the default is the formatted current date, which is non-empty; only an empty stored
        // cursor, as setDescription writes for null, reads as unlocked.
        String cursor = getDescription(id);
        return cursor != null && !cursor.isEmpty();
    }

    @Override
    public void putConversation(String publishId, ConversationEntry conversationEntry) {
        kvStore.set("Conversation:" + publishId, conversationEntry);
    }

    @Override
    public void setConversationInfo(long id, ConversationDetail conversationDetail) {
        kvStore.set("ConversationInfo:" + id, conversationDetail);
    }

    @Override
    public void setDescription(long id, String description) {
        // A null description is stored as the empty string, which getDescription returns unchanged
        // and isLocked reads as unlocked; a null in the store stays reserved for never set.
        kvStore.set("Description:" + id, description == null ? "" : description);
    }

    /** The history cursor: before any history fetch, now; an empty cursor means no more. */
    @Override
    public String getDescription(long id) {
        Object cursor = kvStore.get("Description:" + id);
        // Example: with nothing stored, this returns DateUtils.formatDate of the current time in
        // ms, so the first history request starts from now.
        return cursor == null ? DateUtils.formatDate(System.currentTimeMillis()) : (String) cursor;
    }

    @Override
    public void setLastSeenMessage(long id, long messageId) {
        kvStore.set("LastSeenMessage:" + id, messageId);
    }

    @Override
    public void setPreissueId(long id, String preissueId) {
        kvStore.set("PreissueId:" + id, preissueId);
    }

    @Override
    public void setPublishId(long id, String publishId) {
        kvStore.set("PublishId:" + id, publishId);
    }

    @Override
    public void setRead(long id, boolean read) {
        kvStore.set("Read:" + id, read);
    }

    @Override
    public void setStatusInfo(long id, StatusInfo statusInfo) {
        kvStore.set("StatusInfo:" + id, statusInfo);
    }

    @Override
    public void setTitle(long id, String title) {
        kvStore.set("Title:" + id, title);
    }

    @Override
    public void setUserId(long id, String userId) {
        kvStore.set("UserId:" + id, userId);
    }

    @Override
    public void setVisible(long id, boolean visible) {
        kvStore.set("Visible:" + id, visible);
    }
}
