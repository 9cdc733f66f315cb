/*
 * Base type for messages that carry a file: name, size, MIME type, remote url, local path and
 * flags. A copy constructor duplicates all of these. updateFrom takes server-side values from a
 * newer message but keeps the name, size and type of a local-only file. isContentUri separates
 * content URIs from plain file paths for subclasses.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.StringUtils;
import com.helpshift.util.FormatUtil;

public abstract class FileMessage extends ConversationMessage {
    public boolean isCached;
    public String fileName;
    public String mimeType;
    public String url;
    public int fileSize;
    public String localPath;
    public boolean isVisible;
    public boolean isLocalOnly;

    FileMessage(String body, String createdAt, long createdAtEpoch, Author author, int fileSize, String fileName, String url, String fileType, boolean isRead, boolean isSent, MessageType type) {
        super(body, createdAt, createdAtEpoch, author, isRead, type);
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.url = url;
        this.mimeType = fileType;
        // The isSent argument is stored as isVisible; isRead goes to the superclass.
        this.isVisible = isSent;
    }

    /**
     * Unlike the main constructor, this also carries localPath, isLocalOnly and isCached.
     */
    protected FileMessage(FileMessage fileMessage) {
        super(fileMessage);
        this.fileName = fileMessage.fileName;
        this.mimeType = fileMessage.mimeType;
        this.url = fileMessage.url;
        this.fileSize = fileMessage.fileSize;
        this.localPath = fileMessage.localPath;
        this.isVisible = fileMessage.isVisible;
        this.isLocalOnly = fileMessage.isLocalOnly;
        this.isCached = fileMessage.isCached;
    }

    public final String getFormattedFileSize() {
        return FormatUtil.formatFileSize(this.fileSize);
    }

    @Override
    public void updateFrom(ConversationMessage newMessage) {
        super.updateFrom(newMessage);
        if(newMessage instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage)newMessage;
            // Local-only files keep their own name, size and type
            if(!this.isLocalOnly) {
                this.fileName = fileMessage.fileName;
                this.fileSize = fileMessage.fileSize;
                this.mimeType = fileMessage.mimeType;
            }

            // The url and visibility always follow the newer message, even for a local-only file.
            this.url = fileMessage.url;
            this.isVisible = fileMessage.isVisible;
        }

    }

    static boolean isContentUri(String path) {
        return !StringUtils.isEmpty(path) && path.startsWith("content://");
    }
}
