/*
 * Declares per-conversation property access keyed by a long id: getters and setters for values
 * such as title, user id, description and status info, flag checks for locked and archived, and
 * lookup and storage of a ConversationEntry under a publish id string.
 */
package com.helpshift.conversation.dao;

import com.helpshift.conversation.states.ConversationDetail;
import com.helpshift.conversation.states.StatusInfo;

public interface ConversationPropertyDao {
    void archive(long id);

    void clearRevision(long id);

    ConversationEntry getConversationByPublishId(String publishId);

    ConversationDetail getConversationInfo(long id);

    String getAuthorName(long id);

    String getAvatarUrl(long id);

    String getIssueId(long id);

    Long getRevision(long id);

    StatusInfo getStatusInfo(long id);

    String getTitle(long id);

    String getUserId(long id);

    boolean isArchived(long id);

    boolean isLocked(long id);

    /**
     * Takes the same publish id string that getConversationByPublishId looks up by.
     */
    void putConversation(String publishId, ConversationEntry conversationEntry);

    void setConversationInfo(long id, ConversationDetail conversationDetail);

    void setDescription(long id, String description);

    String getDescription(long id);

    void setLastSeenMessage(long id, long messageId);

    void setPreissueId(long id, String preissueId);

    void setPublishId(long id, String publishId);

    void setRead(long id, boolean read);

    void setStatusInfo(long id, StatusInfo statusInfo);

    void setTitle(long id, String title);

    void setUserId(long id, String userId);

    void setVisible(long id, boolean visible);
}
