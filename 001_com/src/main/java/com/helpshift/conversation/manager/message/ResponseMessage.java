/*
 * The opening user message of an issue. It carries how the issue was filed into the request
 * through addParams.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.UserMessage;

import java.util.Map;

/**
 * The first message of a new issue; code and reason tell how it was filed.
 */
public class ResponseMessage extends UserMessage {
    public int code;
    public String reason;

    public ResponseMessage(String serverId, String createdAt, long createdAtEpoch, Author author, String body, int requiredState) {
        super(body, createdAt, createdAtEpoch, author, requiredState);
        // The base constructor takes no serverId, so it is set afterwards.
        this.serverId = serverId;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // flow-code is always sent, as "0" when code was never set; flow-type is sent only when
        // reason is non-null.
        params.put("flow-code", String.valueOf(code));
        if (reason != null) {
            params.put("flow-type", reason);
        }
    }
}
