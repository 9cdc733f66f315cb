/*
 * Read-only view of a conversation: its active flag plus user, conversation and app ids.
 */
package com.helpshift.conversation.manager;

public interface ConversationInfo {
    boolean isActive();

    String getUserId();

    String getConversationId();

    String getAppId();
}
