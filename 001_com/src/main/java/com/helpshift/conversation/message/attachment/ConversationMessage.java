package com.helpshift.conversation.message.attachment;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.util.Provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Observable;

/**
 * Base of every message in a conversation; observers hear each change. A message is
 * serializable: the conversation store keeps it as one record, and a copy is made the same way.
 */
public class ConversationMessage extends Observable implements Provider, Serializable {
    public Long localId;
    public Long conversationLocalId;
    public String clientKey;
    public String serverId;
    public String matchKey;
    public MessageType type;
    public boolean dirty;
    public String readAt;
    public boolean readSynced;
    public String readMc;
    /** 1 once the message is read locally. */
    public int syncState;
    public Author author;
    public String body;
    public String createdAt;
    public long createdAtEpoch;
    public boolean isRead;
    public final Avatar avatar = new Avatar();
    public AvatarImageState avatarImageState = AvatarImageState.AVATAR_IMAGE_NOT_PRESENT;
    /** The row layout the conversation timeline sets (group start, meta shown). */
    public MessageAuthorInfo authorInfo = new MessageAuthorInfo(true, false);
    /** Stored apart from the regular messages; the timeline groups such messages by author. */
    public boolean isHidden;
    public transient PlatformContext domain;
    public transient TaskDispatcher dispatcher;

    public ConversationMessage(String body, String createdAt, long createdAtEpoch, Author author, boolean isRead, MessageType type) {
        this.body = body;
        this.createdAt = createdAt;
        this.createdAtEpoch = createdAtEpoch;
        this.author = author;
        this.isRead = isRead;
        this.type = type;
    }

    /** A copy that keeps the source's values (copy() gives the deep copy). */
    protected ConversationMessage(ConversationMessage other) {
        this(other.body, other.createdAt, other.createdAtEpoch, other.author, other.isRead, other.type);
        localId = other.localId;
        conversationLocalId = other.conversationLocalId;
        clientKey = other.clientKey;
        serverId = other.serverId;
        matchKey = other.matchKey;
        dirty = other.dirty;
        readAt = other.readAt;
        readSynced = other.readSynced;
        readMc = other.readMc;
        syncState = other.syncState;
        avatar.localPath = other.avatar.localPath;
        avatarImageState = other.avatarImageState;
        domain = other.domain;
        dispatcher = other.dispatcher;
    }

    public final void prepare(TaskDispatcher dispatcher, PlatformContext domain) {
        refreshFromSource(dispatcher, domain);
    }

    public void refreshFromSource(TaskDispatcher dispatcher, PlatformContext domain) {
        this.dispatcher = dispatcher;
        this.domain = domain;
    }

    /** Messages that are stored but not shown answer false. */
    public boolean isActive() {
        return true;
    }

    public boolean isAttachment() {
        return false;
    }

    /** Takes the server's values of the same message. */
    public void updateFrom(ConversationMessage other) {
        body = other.body;
        createdAt = other.createdAt;
        createdAtEpoch = other.createdAtEpoch;
        author = other.author;
        if (other.serverId != null) {
            serverId = other.serverId;
        }
        if (other.readAt != null) {
            readAt = other.readAt;
        }
    }

    /** updateFrom, then the observers hear it. */
    public void mergeFrom(ConversationMessage other) {
        updateFrom(other);
        notifyUpdated();
    }

    public void notifyUpdated() {
        setChanged();
        notifyObservers();
    }

    public ConversationMessage copy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            ConversationMessage copy = (ConversationMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            copy.domain = domain;
            copy.dispatcher = dispatcher;
            return copy;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Message not copyable: " + getClass().getName(), e);
        }
    }

    public Object copyObject() {
        return copy();
    }

    @Override
    public final Object get() {
        return copyObject();
    }

    public void setAvatarImageState(AvatarImageState state) {
        avatarImageState = state;
        notifyUpdated();
    }

    public String getAvatarPath() {
        return avatar.localPath;
    }

    /** The time of day the message was created, as the conversation rows show it. */
    public String getDateText() {
        return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new java.util.Date(createdAtEpoch));
    }

    public String getAuthorName() {
        return author == null ? null : author.name;
    }

    /** The author's role, read out with the name. */
    public String getDisplayName() {
        return author == null || author.type == null ? "" : author.type == Author.SenderType.BOT ? "Bot" : "Agent";
    }

    public String getAvatarUrl() {
        return getAvatarPath();
    }

    /** Messages from the support side (agents, bots, system) carry an avatar. */
    public boolean hasAvatar() {
        return author != null && author.type != Author.SenderType.LOCAL_USER;
    }

    public boolean shouldShowAvatar() {
        return hasAvatar();
    }

    public boolean hasAgentAvatar() {
        return author != null && author.type == Author.SenderType.AGENT && author.avatarUrl != null && !author.avatarUrl.isEmpty();
    }

    public boolean hasBotAvatar() {
        return author != null && author.type == Author.SenderType.BOT && author.avatarUrl != null && !author.avatarUrl.isEmpty();
    }

    public static class Avatar implements Serializable {
        public String localPath;
    }

    public enum AvatarImageState {
        AVATAR_IMAGE_NOT_PRESENT,
        AVATAR_IMAGE_DOWNLOAD_FAILED,
        AVATAR_IMAGE_DOWNLOADING,
        AVATAR_IMAGE_DOWNLOADED
    }
}
