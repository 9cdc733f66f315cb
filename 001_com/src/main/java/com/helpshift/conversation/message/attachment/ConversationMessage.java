package com.helpshift.conversation.message.attachment;

import java.util.Observable;

/**
 * Base of every message in a conversation; observers hear each change.
 */
public class ConversationMessage extends Observable {
    public Long conversationLocalId;
    public final Avatar avatar = new Avatar();
    public AvatarImageState avatarImageState = AvatarImageState.AVATAR_IMAGE_NOT_PRESENT;

    public void setAvatarImageState(AvatarImageState state) {
        avatarImageState = state;
        setChanged();
        notifyObservers();
    }

    public static class Avatar {
        public String localPath;
    }

    public enum AvatarImageState {
        AVATAR_IMAGE_NOT_PRESENT,
        AVATAR_IMAGE_DOWNLOAD_FAILED,
        AVATAR_IMAGE_DOWNLOADING,
        AVATAR_IMAGE_DOWNLOADED
    }
}
