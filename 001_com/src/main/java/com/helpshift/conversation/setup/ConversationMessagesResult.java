/*
 * Pairs a list of message records with a conversation-info option item; both fields are set once
 * in the constructor and never reassigned.
 */
package com.helpshift.conversation.setup;

import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.manager.MessageRecord;

import java.util.List;

public class ConversationMessagesResult {
    public final List<MessageRecord> messages;
    public final OptionField.OptionItem conversationInfo;

    public ConversationMessagesResult(
        OptionField.OptionItem conversationInfo, List<MessageRecord> messages) {
        this.conversationInfo = conversationInfo;
        this.messages = messages;
    }
}
