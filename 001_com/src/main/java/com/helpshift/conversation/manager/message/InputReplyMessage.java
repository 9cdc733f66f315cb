/*
 * Builds the user's reply to an InputMessage. Its type follows the prompt's kind, and it links to
 * the prompt by the prompt's clientKey; skipped is sent with it.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.UserMessage;

import java.util.Map;

/**
 * The user's answer to an admin prompt (or its skip).
 */
public class InputReplyMessage extends UserMessage {
    public final boolean skipped;

    public InputReplyMessage(String text, String createdAt, long createdAtEpoch, Author author, InputMessage prompt, boolean skipped) {
        // requiredState is 1, so the reply starts out unsent. A prompt of type
        // ADMIN_TEXT_WITH_TEXT_INPUT gives USER_RESP_FOR_TEXT_INPUT; any other prompt, or null,
        // gives USER_RESP_FOR_OPTION_INPUT.
        super(text, createdAt, createdAtEpoch, author, 1, prompt != null && prompt.type == MessageType.ADMIN_TEXT_WITH_TEXT_INPUT
                ? MessageType.USER_RESP_FOR_TEXT_INPUT : MessageType.USER_RESP_FOR_OPTION_INPUT);
        this.skipped = skipped;
        if (prompt != null) {
            this.referenceKey = prompt.clientKey;
            // The prompt is marked answered when the reply is built, before any send.
            prompt.answered = true;
        }
    }

    @Override
    protected void addParams(Map<String, String> params) {
        if (referenceKey != null) {
            // refers is sent only when the prompt had a clientKey.
            params.put("refers", referenceKey);
        }
        // Always sent, as "true" or "false".
        params.put("skipped", String.valueOf(skipped));
    }
}
