/*
 * Turns the server's JSON history answer into a ConversationHistory: parse walks the issues array,
 * parseConversation builds each Conversation, and parseMessage builds each message as the class
 * its type selects. A message without its own created_at takes the date and epoch of its
 * conversation, so parseConversation passes both down. Unknown or missing enum names fall back
 * through valueOf rather than failing. A JSONException from bad JSON or from a required field,
 * such as a conversation's id, leaves parse as a RootAPIException.
 */
package com.helpshift.conversation.dto;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.manager.message.AcceptedResolutionMessage;
import com.helpshift.conversation.manager.message.BotControlMessage;
import com.helpshift.conversation.manager.message.SystemMessage;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithTextInputMessage;
import com.helpshift.conversation.message.attachment.GroupedMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.message.attachment.RetryMessage;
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
    /**
     * Empty when the answer carries no cursor field.
     */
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
            // A missing issues array yields an empty list, because the null check sits in the loop
            // condition.
            JSONArray issues = json.optJSONArray("issues");
            for (int i = 0; issues != null && i < issues.length(); i++) {
                conversations.add(parseConversation(issues.getJSONObject(i)));
            }
            // The cursor defaults to the empty string, the value that means there is no older
            // page.
            return new ConversationHistory(json.optString("cursor", ""), conversations);
        } catch (JSONException e) {
            // Wraps the JSON error so callers handle one RootAPIException type; the JSONException
            // is kept as the cause.
            throw new RootAPIException(NetworkException.UNHANDLED_STATUS_CODE, "Bad history answer", 0, e);
        }
    }

    /**
     * Looks up an enum constant by name without throwing. A name that is not a constant throws
     * IllegalArgumentException and a null name throws NullPointerException, and both give the
     * fallback. Example: optString returns "" for a missing status, which is no constant, so the
     * conversation gets DeliveryStatus.UNKNOWN.
     */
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
        // Without created_at, the date is null and the epoch is 0; both also become the defaults
        // for the conversation's messages.
        long createdEpoch = createdAt == null ? 0 : DateUtils.parseDate(createdAt);
        // A missing type counts as issue, so only an explicit preissue takes the first branch
        // below.
        String type = issue.optString("type", "issue");
        Conversation conversation = new Conversation(issue.optString("uid", null), valueOf(DeliveryStatus.class, issue.optString("status"), DeliveryStatus.UNKNOWN),
                createdAt, createdEpoch, issue.optString("title", null), issue.optString("author", null), null, type, null);
        // getString throws JSONException when id is absent, which aborts the whole page in parse.
        String id = issue.getString("id");
        // A pre-issue's server id is used as both its publish id and its pre-issue id; an issue's
        // server id goes to id instead.
        if ("preissue".equals(type)) {
            conversation.publishId = id;
            conversation.preissueId = id;
        } else {
            conversation.id = id;
        }
        // Visible unless hidden is true; a missing flag means visible.
        conversation.visible = !issue.optBoolean("hidden", false);
        conversation.acceptResolution = issue.optBoolean("accept_resolution", false);
        conversation.messageCursor = issue.optString("message_cursor", null);
        JSONArray messages = issue.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            conversation.messages.add(parseMessage(messages.getJSONObject(i), createdAt, createdEpoch));
        }
        return conversation;
    }

    /** A message from the user ("mobile" origin) or from an agent, as the class of its type. */
    public static ConversationMessage parseMessage(JSONObject json, String defaultCreatedAt, long defaultEpoch) throws JSONException {
        String createdAt = json.optString("created_at", defaultCreatedAt);
        // The epoch is parsed only when the message has its own created_at. Otherwise the
        // conversation's epoch is reused, which avoids parsing the inherited date again, including
        // when that date is null.
        long epoch = json.has("created_at") ? DateUtils.parseDate(createdAt) : defaultEpoch;
        String body = json.optString("body", null);
        String id = json.optString("id", null);
        // Only an origin of exactly "mobile" marks the user's own message; any other origin, or
        // none, is treated as an agent's.
        boolean mobile = "mobile".equals(json.optString("origin"));
        // An unknown or missing type falls back by origin, to USER_TEXT for mobile and to
        // ADMIN_TEXT otherwise; the default branch then builds these as a UserMessage or a
        // ConversationMessage.
        MessageType type = valueOf(MessageType.class, json.optString("type"), mobile ? MessageType.USER_TEXT : MessageType.ADMIN_TEXT);
        // The user's author is named "mobile"; an agent message without an author field is named
        // "agent".
        Author author = mobile ? new Author("mobile", "", Author.SenderType.LOCAL_USER)
                : new Author(json.optString("author", "agent"), "", Author.SenderType.AGENT);
        String url = json.optString("url", null);
        String fileName = json.optString("file_name", null);
        String contentType = json.optString("content_type", null);
        ConversationMessage message;
        switch (type) {
            // input_id falls back to the message id, and a missing validation_type reads as 0,
            // which is the any-text case.
            case ADMIN_TEXT_WITH_TEXT_INPUT:
                // the answer's check: 2 an email, 3 a number, 4 a date, other any text
                message = new AdminTextWithTextInputMessage(body, createdAt, id, epoch, author, json.optString("input_id", id), json.optBoolean("required"),
                        json.optString("placeholder", null), json.optString("input_label", null), json.optInt("validation_type"));
                break;
            case ADMIN_TEXT_WITH_OPTION_INPUT:
            // Both option types share one builder; the option count is passed along with
            // input_type to choose the OptionInputType.
            case FAQ_LIST_WITH_OPTION_INPUT:
                List<OptionField.OptionItem> options = new ArrayList<>();
                JSONArray items = json.optJSONArray("options");
                for (int i = 0; items != null && i < items.length(); i++) {
                    // Each option keeps only its id and title; a missing field reads as the empty
                    // string.
                    options.add(new OptionField.OptionItem(items.getJSONObject(i).optString("id"), items.getJSONObject(i).optString("title")));
                }
                message = new AdminTextWithOptionInputMessage(body, createdAt, id, epoch, author, json.optString("input_id", id), json.optBoolean("required"),
                        json.optString("input_label", null), json.optString("placeholder", null), options,
                        OptionField.OptionInputType.getType(json.optString("input_type", null), options.size()));
                break;
            case FAQ_LIST:
                // Suggestions are appended after construction, in the order of the faqs array;
                // with no faqs array the list stays empty.
                AdminSuggestionMessage faqs = new AdminSuggestionMessage(body, createdAt, epoch, author);
                JSONArray list = json.optJSONArray("faqs");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject faq = list.getJSONObject(i);
                    faqs.suggestions.add(new AdminSuggestionMessage.Suggestion(faq.optString("id"), faq.optString("publish_id"), faq.optString("title")));
                }
                message = faqs;
                break;
            case ADMIN_ATTACHMENT:
                message = new AdminAttachmentMessage(id, body, createdAt, epoch, author, json.optInt("size"), fileName, url, contentType, false);
                break;
            case ADMIN_IMAGE_ATTACHMENT:
                // Without thumbnail_url, the full url is also used as the thumbnail.
                message = new ActionMessage(body, createdAt, epoch, author, url, json.optString("thumbnail_url", url));
                break;
            case REQUESTED_SCREENSHOT:
                message = new AppActionMessage(body, createdAt, epoch, author, false);
                break;
            case REQUESTED_APP_REVIEW:
                message = new AttachmentMessage(body, createdAt, epoch, author);
                break;
            case ADMIN_ACTION_CARD:
                message = new AutoReplyMessage(body, createdAt, epoch, author, json.optString("image_url", null));
                break;
            case ADMIN_BOT_CONTROL:
                // Takes the action field, or the body when action is missing.
                message = new BotControlMessage(json.optString("action", body), createdAt, epoch, author, json.optBoolean("ended"));
                break;
            case SYSTEM:
                message = new SystemMessage(body, createdAt, epoch, author, type);
                break;
            case SCREENSHOT:
                message = new LinkMessage(body, createdAt, epoch, author, json.optString("refers", null), fileName, url, contentType, json.optInt("size"), true);
                break;
            case USER_ATTACHMENT:
                message = new RetryMessage(body, createdAt, epoch, author, 0, fileName, url, contentType, true);
                break;
            case CONFIRMATION_ACCEPTED:
                message = new AcceptedResolutionMessage(body, createdAt, epoch, author, 0);
                break;
            case DELETED:
                // redacted on the server: the timeline counts a run of them in one row
                message = new GroupedMessage(epoch);
                break;
            case CONFIRMATION_REJECTED:
                message = new NamedMessage(body, createdAt, epoch, author, 0);
                break;
            default:
                // Reached by USER_TEXT, ADMIN_TEXT and any other type without its own case; the
                // origin chooses the class.
                message = mobile ? new UserMessage(body, createdAt, epoch, author, 0, type) : new ConversationMessage(body, createdAt, epoch, author, false, type);
                break;
        }
        if (message instanceof UserMessage) {
            // the server has it
            ((UserMessage) message).status = MessageStatus.SENT;
        }
        // serverId is always taken from the id field, including for classes whose constructor took
        // no id. Example: a message with id "m1" and no client_key also gets clientKey "m1".
        message.serverId = json.optString("id", null);
        // a message not sent from here is known on both sides by its server id
        message.clientKey = json.optString("client_key", message.serverId);
        return message;
    }
}
