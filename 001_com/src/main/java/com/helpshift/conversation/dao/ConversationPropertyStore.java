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
    private final KeyValueStore kvStore;

    public ConversationPropertyStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    @Override
    public void archive(long j) {
        kvStore.set("Archived:" + j, true);
    }

    @Override
    public void clearRevision(long j) {
        kvStore.set("Revision:" + j, null);
    }

    @Override
    public ConversationEntry getConversationByPublishId(String str) {
        return (ConversationEntry) kvStore.get("Conversation:" + str);
    }

    @Override
    public ConversationDetail getConversationInfo(long j) {
        return (ConversationDetail) kvStore.get("ConversationInfo:" + j);
    }

    @Override
    public String getAuthorName(long j) {
        return (String) kvStore.get("AuthorName:" + j);
    }

    @Override
    public String getAvatarUrl(long j) {
        return (String) kvStore.get("AvatarUrl:" + j);
    }

    @Override
    public String getIssueId(long j) {
        return (String) kvStore.get("IssueId:" + j);
    }

    @Override
    public Long getRevision(long j) {
        return (Long) kvStore.get("Revision:" + j);
    }

    @Override
    public StatusInfo getStatusInfo(long j) {
        return (StatusInfo) kvStore.get("StatusInfo:" + j);
    }

    @Override
    public String getTitle(long j) {
        return (String) kvStore.get("Title:" + j);
    }

    @Override
    public String getUserId(long j) {
        return (String) kvStore.get("UserId:" + j);
    }

    @Override
    public boolean isArchived(long j) {
        return Boolean.TRUE.equals(kvStore.get("Archived:" + j));
    }

    @Override
    public boolean isLocked(long j) {
        String cursor = getDescription(j);
        return cursor != null && !cursor.isEmpty();
    }

    @Override
    public void putConversation(String str, ConversationEntry conversationEntry) {
        kvStore.set("Conversation:" + str, conversationEntry);
    }

    @Override
    public void setConversationInfo(long j, ConversationDetail conversationDetail) {
        kvStore.set("ConversationInfo:" + j, conversationDetail);
    }

    @Override
    public void setDescription(long j, String str) {
        kvStore.set("Description:" + j, str == null ? "" : str);
    }

    /** The history cursor: before any history fetch, now; an empty cursor means no more. */
    @Override
    public String getDescription(long j) {
        Object cursor = kvStore.get("Description:" + j);
        return cursor == null ? DateUtils.formatDate(System.currentTimeMillis()) : (String) cursor;
    }

    @Override
    public void setLastSeenMessage(long j, long j2) {
        kvStore.set("LastSeenMessage:" + j, j2);
    }

    @Override
    public void setPreissueId(long j, String str) {
        kvStore.set("PreissueId:" + j, str);
    }

    @Override
    public void setPublishId(long j, String str) {
        kvStore.set("PublishId:" + j, str);
    }

    @Override
    public void setRead(long j, boolean z) {
        kvStore.set("Read:" + j, z);
    }

    @Override
    public void setStatusInfo(long j, StatusInfo statusInfo) {
        kvStore.set("StatusInfo:" + j, statusInfo);
    }

    @Override
    public void setTitle(long j, String str) {
        kvStore.set("Title:" + j, str);
    }

    @Override
    public void setUserId(long j, String str) {
        kvStore.set("UserId:" + j, str);
    }

    @Override
    public void setVisible(long j, boolean z) {
        kvStore.set("Visible:" + j, z);
    }
}
