package com.helpshift.conversation.dto;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.states.DeliveryStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the server's conversation history: the conversations and where the next older
 * page starts (cursor; empty when there is none).
 */
public class ConversationHistory {
    public final String cursor;
    public final List<Conversation> conversations;

    public ConversationHistory(String cursor, List<Conversation> conversations) {
        this.cursor = cursor;
        this.conversations = conversations;
    }

    public static ConversationHistory parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            List<Conversation> conversations = new ArrayList<>();
            JSONArray issues = json.optJSONArray("issues");
            for (int i = 0; issues != null && i < issues.length(); i++) {
                conversations.add(parseConversation(issues.getJSONObject(i)));
            }
            return new ConversationHistory(json.optString("cursor", ""), conversations);
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.UNHANDLED_STATUS_CODE, "Bad history answer", 0, e);
        }
    }

    private static <E extends Enum<E>> E valueOf(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return fallback;
        }
    }

    /** An issue or pre-issue with its messages; creation date in summary and lastSeen. */
    public static Conversation parseConversation(JSONObject issue) throws JSONException {
        String createdAt = issue.optString("created_at", null);
        long createdEpoch = createdAt == null ? 0 : DateUtils.parseDate(createdAt);
        String type = issue.optString("type", "issue");
        Conversation conversation = new Conversation(issue.optString("uid", null), valueOf(DeliveryStatus.class, issue.optString("status"), DeliveryStatus.UNKNOWN),
                createdAt, createdEpoch, issue.optString("title", null), issue.optString("author", null), null, type, null);
        String id = issue.getString("id");
        if ("preissue".equals(type)) {
            conversation.publishId = id;
            conversation.preissueId = id;
        } else {
            conversation.id = id;
        }
        conversation.visible = !issue.optBoolean("hidden", false);
        conversation.acceptResolution = issue.optBoolean("accept_resolution", false);
        conversation.messageCursor = issue.optString("message_cursor", null);
        JSONArray messages = issue.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            conversation.messages.add(parseMessage(messages.getJSONObject(i), createdAt, createdEpoch));
        }
        return conversation;
    }

    /** A message from the user ("mobile" origin) or from an agent. */
    public static ConversationMessage parseMessage(JSONObject json, String defaultCreatedAt, long defaultEpoch) throws JSONException {
        String createdAt = json.optString("created_at", defaultCreatedAt);
        long epoch = json.has("created_at") ? DateUtils.parseDate(createdAt) : defaultEpoch;
        ConversationMessage message;
        if ("mobile".equals(json.optString("origin"))) {
            UserMessage user = new UserMessage(json.optString("body", null), createdAt, epoch, new Author("mobile", "", Author.SenderType.LOCAL_USER), 0,
                    valueOf(MessageType.class, json.optString("type"), MessageType.USER_TEXT));
            user.status = MessageStatus.SENT;
            message = user;
        } else {
            message = new ConversationMessage(json.optString("body", null), createdAt, epoch,
                    new Author(json.optString("author", "agent"), "", Author.SenderType.AGENT), false, valueOf(MessageType.class, json.optString("type"), MessageType.ADMIN_TEXT));
        }
        message.serverId = json.optString("id", null);
        // a message not sent from here is known on both sides by its server id
        message.clientKey = json.optString("client_key", message.serverId);
        return message;
    }
}
