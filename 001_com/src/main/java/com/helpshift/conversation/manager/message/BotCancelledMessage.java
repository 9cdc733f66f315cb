/*
 * Carries the bot's action, the reason and the optional bot input, plus the key of the message it
 * refers to. These reach the request through addParams when the message is sent.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.UserMessage;

import java.util.Map;

/**
 * Tells the bot that its prompt cannot be answered here.
 */
public class BotCancelledMessage extends UserMessage {
    public final String action;
    public final String reason;
    public final String botInput;

    public BotCancelledMessage(String body, String createdAt, long createdAtEpoch, Author author, String action, String reason, String botInput, String refersKey, int requiredState) {
        super(body, createdAt, createdAtEpoch, author, requiredState);
        this.action = action;
        this.reason = reason;
        this.botInput = botInput;
        // referenceKey is inherited from UserMessage; here it is set from refersKey and may stay
        // null.
        this.referenceKey = refersKey;
    }

    @Override
    public boolean isActive() {
        // False marks the message as stored but not shown in the conversation.
        return false;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // action and reason are always put, even when null. bot_input and refers are added only
        // when set, so the request omits those keys entirely when they are missing.
        params.put("action", action);
        params.put("reason", reason);
        if (botInput != null) {
            params.put("bot_input", botInput);
        }
        if (referenceKey != null) {
            params.put("refers", referenceKey);
        }
    }
}
