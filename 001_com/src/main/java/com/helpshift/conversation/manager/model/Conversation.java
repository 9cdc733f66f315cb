/*
 * Models one support conversation as a set of public mutable fields plus its message list, and
 * keeps those messages tied to it. setMessages wraps a list in a new ObservableList and may move a
 * RESOLUTION_REQUESTED status to accepted or rejected, based on the latest content message.
 * setLocalId stamps the local id onto every message. addMessageObservers registers the
 * conversation on each message, so that update() re-places a changed message in the list.
 */
package com.helpshift.conversation.manager.model;

import com.helpshift.common.util.ObservableList;
import com.helpshift.conversation.manager.ConversationInfo;
import com.helpshift.conversation.manager.ConversationInputType;
import com.helpshift.conversation.manager.message.AcceptedResolutionMessage;
import com.helpshift.conversation.manager.message.AttachmentMessage;
import com.helpshift.conversation.manager.message.DeferredMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.manager.message.SystemMessage;
import com.helpshift.conversation.resolution.ResolutionStatus;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.util.CopyUtils;
import com.helpshift.util.Provider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class Conversation implements ConversationInfo, Provider, Observer, Serializable {
    public final Map<String, AttachmentMessage> attachments;
    public String author;
    public String avatarUrl;
    public boolean archived;
    public String department;
    public DeliveryStatus status;
    public String id;
    public boolean isSyncing;
    public Long lastSyncTime;
    public Long lastReadTime;
    public String lastMessageText;
    public boolean hasPendingSync;
    public boolean locked;
    public boolean read;
    public String language;
    public long createdAt;
    public ResolutionStatus resolutionStatus;
    public int revision;
    public String origin;
    public String title;
    public boolean visible;
    public boolean notified;
    public String summary;
    public String type;
    public String subtype;
    public long updatedAt;
    /**
     * Transient like messages, so Java serialization skips it and a deserialized instance holds
     * null here until it is set again.
     */
    public transient ConversationInputType inputType;
    public long lastSeen;
    public String ownerId;
    public String preissueId;
    public boolean pinned;
    public String publishId;
    public List<String> participants;
    public transient ObservableList<ConversationMessage> messages;
    public Long localId;
    public boolean isRedacted;
    public boolean attachmentDisabled;
    public String messageCursor;
    /** The server answered the resolution request as accepted. */
    public boolean acceptResolution;
    public final Map<String, DeferredMessage> deferredMessages = new HashMap<>();

    @Override
    public final Object get() {
        return copy();
    }

    /**
     * Copies field by field: participants is shared by reference, while attachments and messages
     * go through CopyUtils. Fields not named here, such as messageCursor, acceptResolution and
     * isRedacted, keep their defaults.
     */
    private Conversation(Conversation conversation) {
        this.messages = new ObservableList<>();
        this.resolutionStatus = ResolutionStatus.NONE;
        this.localId = conversation.localId;
        this.id = conversation.id;
        this.publishId = conversation.publishId;
        this.preissueId = conversation.preissueId;
        this.ownerId = conversation.ownerId;
        this.status = conversation.status;
        this.type = conversation.type;
        this.subtype = conversation.subtype;
        this.participants = conversation.participants;
        this.department = conversation.department;
        this.language = conversation.language;
        this.title = conversation.title;
        this.author = conversation.author;
        this.avatarUrl = conversation.avatarUrl;
        this.archived = conversation.archived;
        this.locked = conversation.locked;
        this.resolutionStatus = conversation.resolutionStatus;
        this.revision = conversation.revision;
        this.lastMessageText = conversation.lastMessageText;
        this.read = conversation.read;
        this.createdAt = conversation.createdAt;
        this.updatedAt = conversation.updatedAt;
        this.origin = conversation.origin;
        this.visible = conversation.visible;
        this.pinned = conversation.pinned;
        this.notified = conversation.notified;
        this.summary = conversation.summary;
        this.lastSeen = conversation.lastSeen;
        this.hasPendingSync = conversation.hasPendingSync;
        this.inputType = conversation.inputType;
        this.isSyncing = conversation.isSyncing;
        this.attachments = CopyUtils.copyMap(conversation.attachments);
        this.lastSyncTime = conversation.lastSyncTime;
        this.lastReadTime = conversation.lastReadTime;
        this.messages = CopyUtils.copyObservableList(conversation.messages);
    }

    /**
     * Starts with an empty message list, an empty attachments map and ResolutionStatus.NONE, and
     * localId stays null until setLocalId runs.
     */
    public Conversation(String ownerId, DeliveryStatus status, String summary, long lastSeen, String title, String author, String avatarUrl, String type, String subtype) {
        this.messages = new ObservableList<>();
        this.resolutionStatus = ResolutionStatus.NONE;
        this.ownerId = ownerId;
        this.summary = summary;
        this.lastSeen = lastSeen;
        this.title = title;
        this.author = author;
        this.avatarUrl = avatarUrl;
        this.status = status;
        this.type = type;
        this.subtype = subtype;
        this.attachments = new HashMap<>();
    }

    /**
     * Only messages in the list at call time are stamped, so messages set later by setMessages
     * keep whatever conversationLocalId they already had.
     */
    public final void setLocalId(long localId) {
        this.localId = Long.valueOf(localId);
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            ((ConversationMessage) it.next()).conversationLocalId = this.localId;
        }
    }

    public final boolean isAttachmentDisabled() {
        return attachmentDisabled;
    }

    /**
     * True only when type equals "preissue"; a null type gives false.
     */
    @Override
    public final boolean isActive() {
        return "preissue".equals(this.type);
    }

    /**
     * Answers from the id field, while getAppId and getConversationId below answer from publishId
     * and subtype.
     */
    @Override
    public final String getUserId() {
        return this.id;
    }

    @Override
    public final String getAppId() {
        return this.publishId;
    }

    @Override
    public final String getConversationId() {
        return this.subtype;
    }

    /**
     * Replaces the list object before deriving the resolution status, so the status check sees the
     * new messages; those messages are not observed until addMessageObservers runs.
     */
    public final void setMessages(List<ConversationMessage> messages) {
        this.messages = new ObservableList<>(messages);
        updateResolutionStatus();
    }

    /**
     * Called by a message this conversation was registered on; it finds the message by indexOf and
     * replaces that slot with the same object, so the change passes through the list's replace
     * call.
     */
    public void update(Observable observable, Object obj) {
        if (observable instanceof ConversationMessage) {
            ConversationMessage conversationMessage = (ConversationMessage) observable;
            this.messages.replace(this.messages.indexOf(conversationMessage), conversationMessage);
        }
    }

    /**
     * Acts only while status is RESOLUTION_REQUESTED and scans from the end, skipping system and
     * attachment messages. For example, with three messages whose last is a SystemMessage, index 2
     * is skipped and index 1 decides: an AcceptedResolutionMessage gives RESOLUTION_ACCEPTED, a
     * NamedMessage gives RESOLUTION_REJECTED, and anything else leaves the status as it is.
     */
    private void updateResolutionStatus() {
        if (this.status == DeliveryStatus.RESOLUTION_REQUESTED && this.messages != null) {
            // Find the last message that is not a system or attachment message
            ConversationMessage conversationMessage = null;
            int size = this.messages.size() - 1;
            while (true) {
                if (size >= 0) {
                    conversationMessage = this.messages.get(size);
                    if (!(conversationMessage instanceof SystemMessage) && !(conversationMessage instanceof AttachmentMessage)) {
                        break;
                    }
                    size--;
                } else {
                    break;
                }
            }
            if (conversationMessage instanceof AcceptedResolutionMessage) {
                this.status = DeliveryStatus.RESOLUTION_ACCEPTED;
            } else if (conversationMessage instanceof NamedMessage) {
                this.status = DeliveryStatus.RESOLUTION_REJECTED;
            }
        }
    }

    /**
     * Registers only the messages present now, so it must follow setMessages for update() to hear
     * from the current list.
     */
    public final void addMessageObservers() {
        for (ConversationMessage message : this.messages) {
            message.addObserver(this);
        }
    }

    public final Conversation copy() {
        return new Conversation(this);
    }
}
