package com.helpshift.conversation.message.attachment;

import com.helpshift.common.Callback;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.FileUtil;
import com.helpshift.conversation.manager.message.ActionableMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * A screenshot the user sends; requestId is the client key of the admin's screenshot request.
 */
public class LinkMessage extends ActionableMessage {
    public String mimeType;
    public String localPath;
    public String requestId;
    public String fileName;
    public String url;
    public int fileSize;
    public boolean notify;
    public boolean isFileTypeUnsupported;
    public MessageStatus status = MessageStatus.UNSENT_RETRYABLE;

    public LinkMessage(String body, String createdAt, long createdAtEpoch, Author author, String requestId, String fileName, String url, String mimeType, int fileSize, boolean isRead) {
        super(body, createdAt, createdAtEpoch, author, 1, MessageType.SCREENSHOT);
        this.requestId = requestId;
        this.fileName = fileName;
        this.url = url;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.isRead = isRead;
    }

    public void bindPlatform(PlatformContext platform) {
        this.domain = platform;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
        notifyUpdated();
    }

    public String getSentDate() {
        return getDateText();
    }

    public String getFilePath() {
        return localPath;
    }

    @Override
    public boolean isAttachment() {
        return true;
    }

    /** The file goes in the request, base64-encoded, with its name and type. */
    @Override
    protected void addParams(Map<String, String> params) {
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
        if (requestId != null) {
            params.put("refers", requestId);
        }
        if (!notify) {
            params.put("silent", "true");
        }
    }

    public void send(ConversationInfo user, Conversation conversation, boolean notify, Callback callback) {
        this.notify = notify;
        if (!FileUtil.fileExists(localPath)) {
            setStatus(MessageStatus.UNSENT_NOT_RETRYABLE);
            return;
        }
        setStatus(MessageStatus.SENDING);
        try {
            send(user, conversation);
        } catch (RootAPIException e) {
            setStatus(MessageStatus.UNSENT_RETRYABLE);
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        setStatus(MessageStatus.SENT);
        if (callback != null) {
            callback.onSuccess(this);
        }
    }
}
