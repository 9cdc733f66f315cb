package com.helpshift.conversation.manager.message;

import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.sdkinfo.model.ConversationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * A message the user sends. requiredState 1 means it still has to reach the server.
 */
public class ActionableMessage extends ConversationMessage {
    public int requiredState;
    /** Whether the row offers its action (retry, open) to the user. */
    public boolean actionable;

    public ActionableMessage(String body, String createdAt, long createdAtEpoch, Author author, int requiredState, MessageType type) {
        super(body, createdAt, createdAtEpoch, author, true, type);
        this.requiredState = requiredState;
    }

    /** The path messages of this conversation are posted to. */
    public static String messagesRoute(Conversation conversation) {
        return conversation.isActive() ? "/preissues/" + conversation.publishId + "/messages/"
                : "/issues/" + conversation.id + "/messages/";
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
        notifyUpdated();
    }

    /** What this kind of message adds to the request. */
    protected void addParams(Map<String, String> params) {
    }

    /** The file goes in the request, base64-encoded, with its name and type. */
    protected static void addFileParams(Map<String, String> params, String localPath, String fileName, String mimeType) {
        File file = new File(localPath);
        try {
            params.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + localPath, e);
        }
        params.put("file-name", fileName == null ? file.getName() : fileName);
        if (mimeType != null) {
            params.put("mime-type", mimeType);
        }
    }

    /**
     * Posts the message; on success it takes the server's id and date, is stored and its
     * observers hear it.
     */
    public void send(ConversationInfo user, Conversation conversation) {
        Map<String, String> params = NetworkParams.build(user);
        params.put("message-text", body == null ? "" : body);
        params.put("type", String.valueOf(type));
        params.put("created_at", createdAt);
        // The key the message is known by on both sides; a message has one once it is sent.
        String key = clientKey != null ? clientKey : UUID.randomUUID().toString();
        params.put("client-key", key);
        addParams(params);
        Response response = new GuardedNetwork(new PlatformNetwork(new PostNetwork(messagesRoute(conversation), dispatcher, domain), domain))
                .makeRequest(new RequestData(params));
        try {
            JSONObject json = new JSONObject(response.body);
            serverId = json.optString("id", serverId);
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.UNHANDLED_STATUS_CODE, "Bad message answer", response.status, e);
        }
        clientKey = key;
        requiredState = 0;
        save();
        notifyUpdated();
    }

    /** Stores the message as it is now. */
    protected final void save() {
        if (domain != null && domain.getConversationDao() != null) {
            domain.getConversationDao().saveMessage(this);
        }
    }
}
