/*
 * Sends a screenshot the user attaches, as an attachment message. send(user, conversation, notify,
 * callback) first checks that the local file exists, then moves status through SENDING to SENT or
 * back to UNSENT_RETRYABLE, and each setStatus call notifies observers. addParams builds the
 * request fields from the file plus the optional request key and a silent flag.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.Callback;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.FileUtil;
import com.helpshift.conversation.manager.message.ActionableMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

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
    /**
     * A new screenshot starts as retryable until a send attempt changes it.
     */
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

    @Override
    protected void addParams(Map<String, String> params) {
        addFileParams(params, localPath, fileName, mimeType);
        if (requestId != null) {
            params.put("refers", requestId);
        }
        // When notify is false, the request carries silent=true; notify is stored at the start of
        // send so this check sees it.
        if (!notify) {
            params.put("silent", "true");
        }
    }

    public void send(ConversationInfo user, Conversation conversation, boolean notify, Callback callback) {
        this.notify = notify;
        // A missing file can never be sent, so the status becomes not retryable and the callback
        // is not called.
        if (!FileUtil.fileExists(localPath)) {
            setStatus(MessageStatus.UNSENT_NOT_RETRYABLE);
            return;
        }
        setStatus(MessageStatus.SENDING);
        try {
            send(user, conversation);
        } catch (RootAPIException e) {
            // A failed request leaves the message retryable and passes the exception to the
            // callback, if one was given.
            setStatus(MessageStatus.UNSENT_RETRYABLE);
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        // Only after a successful send is the message saved and the callback given this message.
        setStatus(MessageStatus.SENT);
        save();
        if (callback != null) {
            callback.onSuccess(this);
        }
    }
}
