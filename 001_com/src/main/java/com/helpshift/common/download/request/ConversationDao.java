/*
 * Declares lookups that return conversation, message, configuration, issue and profile objects for
 * a string key, in most methods an account id. The interface itself fixes no order of calls and no
 * result for an unknown key; both are left to its implementations.
 */
package com.helpshift.common.download.request;

import com.helpshift.actions.model.PendingAction;
import com.helpshift.config.model.ConfigResponse;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.domain.message.AdminMessage;
import com.helpshift.conversation.domain.message.AppConfigMessage;
import com.helpshift.conversation.manager.message.AttachmentMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.domain.message.MessageReadEvent;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.domain.message.ReadReceipt;
import com.helpshift.conversation.message.attachment.RetryMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.dto.IssueAttachments;
import com.helpshift.conversation.dto.IssueMeta;
import com.helpshift.sdkinfo.model.ConversationInfo;

public interface ConversationDao {

    /**
     * Takes a flow type and a boolean flag and returns a single ConversationMessage rather than a
     * collection.
     */
    ConversationMessage getConversationList(String flowType, boolean key);

    UserMessage getUser(String accountId);

    AppConfigMessage getAppConfig(String accountId);

    LinkMessage getFaqSection(String accountId);

    NamedMessage getAdminConversation(String adId);

    AttachmentMessage getAttachment(String accountId);

    AdminMessage getAdminMessage(String accountId);

    RetryMessage getMessageQueue(String accountId);

    IssueAttachments getIssueAttachments(String issueId);

    IssueMeta getIssueMeta(String issueId);

    MessageReadEvent getMessageRead(String accountId);

    ReadReceipt getReadReceipt(String accountId);

    PendingAction getPendingAction(String accountId);

    Conversation getLocalConversation(String accountId);

    MessageStatus getMessageStatus(String accountId);

    ConfigResponse getSyncInfo(String accountId);

    Conversation getConversationSettings(String accountId);

    ConversationInfo getProfileData(String data);

    /**
     * Keyed by a session id, unlike getLocalConversation and getConversationSettings, which take
     * an account id and return the same Conversation type.
     */
    Conversation getConversationById(String sessionId);

    ConversationMessage getMessageById(String adId);

    /**
     * Returns a bare String for an ad id; getMessageById takes the same kind of key.
     */
    String getServerId(String adId);

}
