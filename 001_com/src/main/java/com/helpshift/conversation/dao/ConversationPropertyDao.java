package com.helpshift.conversation.dao;

import com.helpshift.conversation.states.ConversationDetail;
import com.helpshift.conversation.states.StatusInfo;

/**
 * Per-conversation properties, read and written one at a time by a long id. Entries are put and
 * fetched by string key.
 */
public interface ConversationPropertyDao {
    void archive(long j);

    void clearRevision(long j);

    ConversationEntry getConversationByPublishId(String str);

    ConversationDetail getConversationInfo(long j);

    String getAuthorName(long j);

    String getAvatarUrl(long j);

    String getIssueId(long j);

    Long getRevision(long j);

    StatusInfo getStatusInfo(long j);

    String getTitle(long j);

    String getUserId(long j);

    boolean isArchived(long j);

    boolean isLocked(long j);

    /**
     * Keyed by a string, unlike the long-keyed setters below.
     */
    void putConversation(String str, ConversationEntry conversationEntry);

    void setConversationInfo(long j, ConversationDetail conversationDetail);

    void setDescription(long j, String str);

    String getDescription(long j);

    void setLastSeenMessage(long j, long j2);

    /**
     * Sets the pre-issue id on its own, apart from the other properties.
     */
    void setPreissueId(long j, String str);

    void setPublishId(long j, String str);

    void setRead(long j, boolean z);

    void setStatusInfo(long j, StatusInfo statusInfo);

    void setTitle(long j, String str);

    void setUserId(long j, String str);

    void setVisible(long j, boolean z);
}
