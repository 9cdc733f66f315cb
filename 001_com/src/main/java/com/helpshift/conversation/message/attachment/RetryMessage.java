/*
 * Sends one file the user attaches, with its index among the attachments sent together. send(user,
 * conversation, callback) checks the local file, then sets status to SENDING and then to SENT or
 * back to UNSENT_RETRYABLE. Each setStatus call notifies observers, and the callback hears the
 * outcome only once the request has run.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.Callback;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.FileUtil;
import com.helpshift.conversation.manager.message.ActionableMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

import java.util.Map;

/**
 * A file the user attaches; index is its place among the attachments of one send.
 */
public class RetryMessage extends ActionableMessage {
    public String localPath;
    public String fileName;
    public String url;
    public String mimeType;
    public int index;
    /**
     * A new attachment starts as retryable until a send attempt changes it.
     */
    public RetryStatus status = RetryStatus.UNSENT_RETRYABLE;

    public RetryMessage(String body, String createdAt, long createdAtEpoch, Author author, int index, String fileName, String url, String mimeType, boolean isRead) {
        super(body, createdAt, createdAtEpoch, author, 1, MessageType.USER_ATTACHMENT);
        this.index = index;
        this.fileName = fileName;
        this.url = url;
        this.mimeType = mimeType;
        this.isRead = isRead;
    }

    public void setStatus(RetryStatus status) {
        this.status = status;
        notifyUpdated();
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
        // The index goes out as a decimal string, for example 2 becomes "2".
        params.put("index", String.valueOf(index));
    }

    public void send(ConversationInfo user, Conversation conversation, Callback callback) {
        // A missing local file makes the attachment not retryable, and the callback is not called.
        if (!FileUtil.fileExists(localPath)) {
            setStatus(RetryStatus.UNSENT_NOT_RETRYABLE);
            return;
        }
        setStatus(RetryStatus.SENDING);
        try {
            send(user, conversation);
        } catch (RootAPIException e) {
            // On a failed request the status returns to retryable and the exception goes to the
            // callback, if one was given.
            setStatus(RetryStatus.UNSENT_RETRYABLE);
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        // On success the status becomes SENT and the callback gets this message; this method does
        // not call save() itself.
        setStatus(RetryStatus.SENT);
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    /**
     * Same four send states as MessageStatus, kept for attachments.
     */
    public enum RetryStatus {
        UNSENT_NOT_RETRYABLE,
        UNSENT_RETRYABLE,
        SENDING,
        SENT
    }
}
