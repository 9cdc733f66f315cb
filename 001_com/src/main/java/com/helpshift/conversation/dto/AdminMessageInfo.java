package com.helpshift.conversation.dto;

/**
 * A file the user picked to send: kind 1 is a screenshot, any other kind a file attachment.
 */
public class AdminMessageInfo {
    public int kind;
    public boolean silent;
    public Integer index;
    public String mimeType;
    public String localPath;
    public String feedback;
}
