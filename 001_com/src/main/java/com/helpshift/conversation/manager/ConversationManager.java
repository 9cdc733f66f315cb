/*
 * Keeps a support conversation's local state in step with its messages and with the server.
 * Outgoing messages are built with the platform timestamp and a local-user or system author, saved
 * through the conversation DAO, attached to the in-memory Conversation as observers, and handed to
 * dispatcher tasks for sending. Server copies arrive through mergeConversation or
 * mergeConversationStatus. These overwrite conversation fields and pass the messages to
 * syncMessages, which matches them against stored messages by client key or by a server-id mapping
 * kept in the key-value store under the conversation's messages URL. Status changes go through
 * setStatus, which recomputes which messages are actionable and persists the conversation, while
 * sendPendingMessages retries unsent messages, read receipts and suggestion updates.
 */
package com.helpshift.conversation.manager;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.analytics.EventType;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.DateUtils;
import com.helpshift.common.util.FileUtil;
import com.helpshift.config.model.FeatureFlags;
import com.helpshift.conversation.ConversationHelper;
import com.helpshift.conversation.ConversationUtil;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.manager.message.AcceptedResolutionMessage;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.manager.message.ActionableMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.manager.message.AttachmentActionMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.manager.message.BotCancelledMessage;
import com.helpshift.conversation.manager.message.BotControlMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.message.DeferredMessage;
import com.helpshift.conversation.manager.message.DeleteMessage;
import com.helpshift.conversation.message.attachment.FileMessage;
import com.helpshift.conversation.manager.message.InputMessage;
import com.helpshift.conversation.manager.message.InputReplyMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.manager.message.ResponseMessage;
import com.helpshift.conversation.message.attachment.RetryMessage;
import com.helpshift.conversation.manager.message.UnsupportedAdminMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.resolution.ResolutionStatus;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;
import com.helpshift.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no conversation field of its own: every method takes the Conversation it works on, so one
 * manager holds only the shared platform, dispatcher, user, DAO and feature flags.
 */
public class ConversationManager {

    public PlatformContext platform;
    public TaskDispatcher dispatcher;
    /**
     * The identity used to build request parameters (NetworkParams.build), to send messages, to
     * handle auth errors and to key the archived-messages entry in the key-value store.
     */
    public ConversationInfo user;

    /**
     * Read by shouldShowCsat and isReplyAllowed to check the "customerSatisfactionSurvey" and
     * "conversationalIssueFiling" flags.
     */
    public FeatureFlags featureFlags;
    /**
     * Set once from platform.getConversationDao() in the constructor; every save, replace and
     * message read in this class goes through it, apart from one save in sendAdminMessage that
     * calls the platform's DAO directly.
     */
    public ConversationDao conversationDb;

    /**
     * The DAO and the feature flags are read once here, so platform and dispatcher must already be
     * set up, and a later reassignment of dispatcher.featureFlags is not seen by this manager.
     */
    public ConversationManager(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo user) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.user = user;
        this.conversationDb = platform.getConversationDao();
        this.featureFlags = dispatcher.featureFlags;
    }

    /**
     * Creates the first user message of a new issue, with nKey stored as its code and flowType as
     * its reason, then saves it, attaches it and queues a ConversationSendTask for the network
     * send.
     */
    public void sendNewIssueMessage(Conversation conversation, int nKey, String flowType, String body) {
        // ts.first is the string form of the time, the same kind of value markAsRead stores in
        // readAt, and ts.second is the numeric form; message constructors take both.
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
        ResponseMessage message = new ResponseMessage(null, ts.first, ts.second, author,
                body, 1);

        message.code = nKey;
        message.reason = flowType;
        message.conversationLocalId = conversation.localId;

        // prepare runs here and again inside addMessage; fields set between construction and this
        // call are already in place when the message is prepared.
        message.prepare(this.dispatcher, platform);
        // The message is saved and added to conversation.messages before the send task is queued.
        addMessage(conversation, message);

        enqueueTask(new ConversationSendTask(this, message, conversation));
    }

    /**
     * Saves the message, then appends it to the end of conversation.messages without checking
     * isActive and without re-sorting, unlike storeMessage; callers use it for messages that are
     * newest by construction.
     */
    public void addMessage(Conversation conversation, ConversationMessage message) {
        this.conversationDb.saveMessage(message);
        message.prepare(this.dispatcher, platform);
        // Registering the conversation as an observer lets later changes to the message reach it.
        message.addObserver(conversation);
        conversation.messages.add(message);
    }

    /**
     * Every task queued through here is wrapped in a ReportingTask bound to this manager;
     * scheduleConversationUpdate and postMessages dispatch their tasks without that wrapper.
     */
    public void enqueueTask(final Task task) {
        dispatcher.dispatch(new ReportingTask(this, task));
    }

    /**
     * Runs from setStatus after the new status is assigned and before the conversation is
     * persisted, so the work here sees the new status.
     */
    private void handleStatusUpdate(Conversation conversation) {

        switch (conversation.status) {
            // On archiving, the texts of stored user messages that have no client key are joined
            // into one string, each followed by a newline, and kept under "archivedMessages:" plus
            // the user id. Example: unsent texts "hi" and "ok" give "hi\nok\n".
            case ARCHIVED: {
                // Reads the messages from the DAO rather than from conversation.messages, so
                // messages saved without being attached in memory, such as the one
                // acceptResolution creates, are included.
                List<ConversationMessage> messages = this.conversationDb.getMessagesObservable(conversation.localId).data;
                List<UserMessage> unsent = new ArrayList<UserMessage>();
                for (ConversationMessage message : messages) {
                    if (message instanceof UserMessage && message.clientKey == null) {
                        unsent.add((UserMessage) message);
                    }
                }

                StringBuilder lastMessage = new StringBuilder();
                for (UserMessage userMessage : unsent) {
                    lastMessage.append(userMessage.text).append("\n");
                }
                this.platform.getKeyValueStore().set("archivedMessages:" + this.user.id, lastMessage.toString());
                // ARCHIVED, REJECTED and RESOLUTION_ACCEPTED schedule a ResolveOptionInputTask;
                // every other status only falls through to the refresh below.
                scheduleConversationUpdate(conversation);
                break;
            }
            case REJECTED: {
                scheduleConversationUpdate(conversation);
                break;
            }
            case RESOLUTION_ACCEPTED: {
                scheduleConversationUpdate(conversation);
                break;
            }
            default:
                break;
        }

        // Runs for every status, so the actionable flags of all in-memory messages follow the new
        // status through isPendingSync.
        updateMessages(conversation);
    }

    /**
     * isPendingSync is evaluated once and the same flag is applied to every message in the
     * conversation.
     */
    public final void updateMessages(Conversation conversation) {
        boolean shouldBeActionable = isPendingSync(conversation);

        for (ConversationMessage message : conversation.messages) {
            updateMessage(message, shouldBeActionable);
        }
    }

    /**
     * Sets the actionable flag, then rebinds the platform on link messages so they can reach it
     * after a refresh.
     */
    private void updateMessage(ConversationMessage message, boolean actionable) {
        setMessageState(message, actionable);

        if (message instanceof LinkMessage) {
            ((LinkMessage) message).bindPlatform(this.platform);
        }
    }

    /**
     * Only UserMessage, AppActionMessage, LinkMessage and RetryMessage carry an actionable flag;
     * other messages are left untouched. The first matching instanceof branch wins.
     */
    private static void setMessageState(ConversationMessage message, boolean state) {
        if (message instanceof UserMessage) {
            ((UserMessage) message).setActionable(state);
        } else if (message instanceof AppActionMessage) {
            ((AppActionMessage) message).setActionable(state);
        } else if (message instanceof LinkMessage) {
            ((LinkMessage) message).setActionable(state);
        } else if (message instanceof RetryMessage) {
            ((RetryMessage) message).setActionable(state);
        }
    }

    /**
     * Returns early when the CSAT is already EXPIRED, so the TIMER_EXPIRED event is published only
     * on the change into that state.
     */
    private void expireCsat(Conversation conversation) {
        if (conversation.resolutionStatus == ResolutionStatus.EXPIRED) {
            return;
        }

        setCsatState(conversation, ResolutionStatus.EXPIRED);
        notifyCsatExpired(conversation);
    }

    /**
     * Publishes TIMER_EXPIRED with a payload of type "csat" and the conversation's server id;
     * notifyReopenExpired sends the same event with type "reopen".
     */
    public final void notifyCsatExpired(Conversation conversation) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", "csat");
        data.put("id", conversation.id);

        dispatcher.eventDispatcher.publish(EventType.TIMER_EXPIRED, data);
    }

    /**
     * The status guard keeps the event and the scheduled update from repeating. setStatus persists
     * the change, but handleStatusUpdate has no case for RESOLUTION_EXPIRED, so the update task is
     * scheduled here explicitly.
     */
    public final void expireResolution(Conversation conversation) {
        if (conversation.status == DeliveryStatus.RESOLUTION_EXPIRED) {
            return;
        }

        setStatus(conversation, DeliveryStatus.RESOLUTION_EXPIRED);
        notifyReopenExpired(conversation);
        scheduleConversationUpdate(conversation);
    }

    public final void notifyReopenExpired(Conversation conversation) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", "reopen");
        data.put("id", conversation.id);

        dispatcher.eventDispatcher.publish(EventType.TIMER_EXPIRED, data);
    }

    /**
     * Accepting sends the acceptance message first and then sets RESOLUTION_ACCEPTED, whose status
     * handling schedules a ResolveOptionInputTask. Rejecting stores a system-authored message,
     * queues its send, sets RESOLUTION_REJECTED, then publishes the rejection event and tracks it
     * in analytics.
     */
    public final void handleResolutionAnswer(final Conversation conversation, boolean accepted) {
        Pair<String, Long> ts = DateUtils.getTimestamp(this.platform);

        if (accepted) {
            acceptResolution(conversation);
            setStatus(conversation, DeliveryStatus.RESOLUTION_ACCEPTED);
        } else {
            String body = "Did not accept the solution";

            // The rejection message is authored as SYSTEM, while the acceptance message in
            // acceptResolution is authored as LOCAL_USER.
            Author author = new Author("mobile", "", Author.SenderType.SYSTEM);
            NamedMessage message = new NamedMessage(body, ts.first, ts.second,
                    author, 1);

            message.conversationLocalId = conversation.localId;
            // storeMessage attaches the message only if it is active and re-sorts the list
            // afterwards.
            storeMessage(conversation, message);

            enqueueTask(new ConversationSendTask(this, message, conversation));
            setStatus(conversation, DeliveryStatus.RESOLUTION_REJECTED);

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("id", conversation.id);
            // The "acid" entry is added only when subtype is non-empty; acceptResolution and
            // postConversationPosted follow the same rule.
            if (StringUtils.isNotEmpty(conversation.subtype)) {
                data.put("acid", conversation.subtype);
            }
            dispatcher.eventDispatcher.publish(EventType.RESOLUTION_REJECTED, data);
            dispatcher.analytics.track("User rejected the solution");
        }
    }

    /**
     * Saves the acceptance message and queues its send, but does not add it to
     * conversation.messages or register an observer, so it exists only in storage. If it is still
     * pending, sendPendingMessages reads it back from there.
     */
    public final void acceptResolution(Conversation conversation) {
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);

        String body = "Accepted the solution";
        Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
        AcceptedResolutionMessage message = new AcceptedResolutionMessage(body, ts.first, ts.second,
                author, 1);

        // The message is prepared before conversationLocalId is set and before it is saved.
        message.prepare(dispatcher, platform);
        message.conversationLocalId = conversation.localId;

        conversationDb.saveMessage(message);
        enqueueTask(new ConversationSendTask(this, message,
                conversation));

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", conversation.id);
        if (StringUtils.isNotEmpty(conversation.subtype)) {
            data.put("acid", conversation.subtype);
        }
        dispatcher.eventDispatcher.publish(EventType.RESOLUTION_ACCEPTED, data);
        dispatcher.analytics.track("User accepted the solution");
    }

    /**
     * Equal statuses return at once, so the log, handleStatusUpdate, the DAO write and the
     * option-picker refresh run only on a real change.
     */
    public final void setStatus(Conversation conversation, DeliveryStatus status) {
        if (conversation.status == status) {
            return;
        }

        Logger.logVerbose("Helpshift_ConvManager", "Changing conversation status from: " + conversation.status + ", new status: " + status + ", for: " + conversation.id,
                (Throwable) null, (LogOption[]) null);

        // Order matters: the field is assigned first so handleStatusUpdate and isPendingSync read
        // the new status, and the conversation is persisted only after those follow-up steps have
        // run.
        conversation.status = status;
        handleStatusUpdate(conversation);
        conversationDb.replaceConversation(conversation);

        // inputType may be null; when present, it is told the new status so it can show or hide
        // its options.
        if (conversation.inputType != null) {
            conversation.inputType.showOptionPicker(conversation.status);
        }
    }

    /**
     * Copies the server's view of a conversation onto the local instance and then syncs its
     * messages. The status is assigned directly rather than through setStatus, so no status
     * handling, persistence or picker refresh happens here.
     */
    public final void mergeConversation(Conversation conversation, Conversation newConversation,
                                        boolean notified, ConversationUpdate result) {
        DeliveryStatus status = newConversation.status;
        DeliveryStatus localStatus = conversation.status;

        switch (status) {
            case RESOLUTION_REQUESTED: {
                // Keep the local answer to a resolution request.
                if (conversation.status == DeliveryStatus.RESOLUTION_ACCEPTED ||
                        conversation.status == DeliveryStatus.RESOLUTION_REJECTED ||
                        conversation.status == DeliveryStatus.RESOLUTION_EXPIRED) {
                    // Example: the server still reports RESOLUTION_REQUESTED while the user has
                    // already answered locally with RESOLUTION_REJECTED, so RESOLUTION_REJECTED is
                    // kept instead of reopening the question.
                    status = localStatus;
                }
                break;
            }
            default:
                break;
        }

        String messageCursor = newConversation.messageCursor;
        // A null cursor from the server leaves the local cursor in place; the fields below are
        // overwritten even when the server value is null.
        if (messageCursor != null) {
            conversation.messageCursor = messageCursor;
        }
        conversation.id = newConversation.id;
        conversation.publishId = newConversation.publishId;
        conversation.type = newConversation.type;
        conversation.ownerId = newConversation.ownerId;
        conversation.author = newConversation.author;
        conversation.summary = newConversation.summary;
        conversation.lastSeen = newConversation.lastSeen;
        conversation.pinned = newConversation.pinned;
        conversation.lastSyncTime = newConversation.lastSyncTime;
        conversation.lastReadTime = newConversation.lastReadTime;
        conversation.title = newConversation.title;
        conversation.status = status;

        // A server value of SUBMITTED_SYNCED always wins. Otherwise the CSAT is marked EXPIRED if
        // its time is over, without the event that expireCsat publishes, and in all other cases
        // the local state is kept.
        if (newConversation.resolutionStatus == ResolutionStatus.SUBMITTED_SYNCED) {
            conversation.resolutionStatus = newConversation.resolutionStatus;
        } else if (ConversationHelper.isCsatExpired(platform, conversation)) {
            conversation.resolutionStatus = ResolutionStatus.EXPIRED;
        }
        // union is false, so new messages are appended without sorting and without platform
        // binding or deferred-message registration.
        syncMessages(conversation, false, newConversation.messages, result);
    }

    /**
     * Persists first, then attaches; an inactive message is still saved even though it never
     * enters conversation.messages.
     */
    public void storeMessage(Conversation conversation, ConversationMessage message) {
        conversationDb.saveMessage(message);
        attachMessage(conversation, message);
    }

    /**
     * Only active messages join the in-memory list, and the list is re-sorted after each addition
     * so a message with an older timestamp lands in place.
     */
    private void attachMessage(Conversation conversation, ConversationMessage message) {
        message.prepare(dispatcher, platform);
        if (message.isActive()) {
            message.addObserver(conversation);
            conversation.messages.add(message);
            ConversationHelper.sortMessages(conversation.messages);
        }
    }

    /**
     * Merges server messages into the conversation. Each incoming message either updates the
     * stored instance it matches or becomes a new one. The outcome is written to result; when
     * result is null, a local one is used and the outcome is lost because the method returns
     * nothing.
     */
    public final void syncMessages(Conversation conversation, boolean union,
                                   List<ConversationMessage> messages,
                                   ConversationUpdate result) {
        if (result == null) {
            result = new ConversationUpdate();
        }

        Map<String, ConversationMessage> keyMap = new HashMap<String, ConversationMessage>();
        Map<String, ConversationMessage> serverKeyMap = new HashMap<String, ConversationMessage>();
        // Both maps are built from the stored messages, with in-memory instances preferred; see
        // indexMessages.
        indexMessages(conversation, keyMap, serverKeyMap);

        List<ConversationMessage> nonMatchingMessages = new ArrayList<ConversationMessage>();
        List<ConversationMessage> messagesToPost = new ArrayList<ConversationMessage>();

        for (ConversationMessage newMessage : messages) {
            // Check if this message already exists, with a client key match or server key match
            ConversationMessage oldMessage = findMatchingMessage(newMessage, keyMap, serverKeyMap, result);

            if (oldMessage == null) {
                // If we have no matches, it's a new message
                nonMatchingMessages.add(newMessage);
                continue;
            }

            // Copy stuff from the new message to the old message
            if (oldMessage instanceof UserMessage) {
                // User messages take the server fields and become SENT, and are never queued for
                // posting.
                oldMessage.updateFrom(newMessage);
                ((UserMessage) oldMessage).setStatus(MessageStatus.SENT);
            } else  if (oldMessage instanceof LinkMessage) {
                // Link and retry messages are queued for posting only when the merge left them
                // dirty.
                oldMessage.updateFrom(newMessage);
                ((LinkMessage) oldMessage).setStatus(MessageStatus.SENT);

                if (oldMessage.dirty) {
                    messagesToPost.add(oldMessage);
                }
            } else if (oldMessage instanceof RetryMessage) {
                oldMessage.updateFrom(newMessage);
                ((RetryMessage) oldMessage).setStatus(RetryMessage.RetryStatus.SENT);

                if (oldMessage.dirty) {
                    messagesToPost.add(oldMessage);
                }
            } else if (oldMessage instanceof FileMessage || oldMessage instanceof AutoReplyMessage) {
                // File and auto-reply messages use mergeFrom instead of updateFrom, and are queued
                // only when dirty.
                oldMessage.mergeFrom(newMessage);
                if (oldMessage.dirty) {
                    messagesToPost.add(oldMessage);
                }
            } else {
                // Every other matched type is merged and never queued.
                oldMessage.mergeFrom(newMessage);
            }
            // Each matched message is reported as updated, whichever branch handled it.
            result.updatedMessages.add(oldMessage);
        }

        // The dirty messages collected above are handed to postMessages in one list; an empty list
        // dispatches nothing.
        postMessages(messagesToPost);

        // With no new messages the method stops here, so addedMessages is left untouched and no
        // unsupported-message handling runs.
        if (CollectionUtils.isEmpty(nonMatchingMessages)) {
            return;
        }

        // New messages are prepared, tied to the conversation, set to SENT where the type has such
        // a status, and observed; they are not saved to the DAO here.
        for (ConversationMessage message : nonMatchingMessages) {
            message.prepare(dispatcher, platform);
            message.conversationLocalId = conversation.localId;

            if (message instanceof UserMessage) {
                ((UserMessage) message).setStatus(MessageStatus.SENT);
            } else if (message instanceof LinkMessage) {
                ((LinkMessage) message).setStatus(MessageStatus.SENT);
            } else if (message instanceof RetryMessage) {
                ((RetryMessage) message).setStatus(RetryMessage.RetryStatus.SENT);
            }
            message.addObserver(conversation);
        }

        // In union mode only the new batch is sorted, notified is updated from it, and it is
        // appended after the existing messages; the combined list is not re-sorted.
        if (union) {
            ConversationHelper.sortMessages(nonMatchingMessages);

            // The current notified value is the fallback, so a batch without bot control messages
            // leaves it unchanged.
            conversation.notified = ConversationManager.isBotStarted(nonMatchingMessages, conversation.notified);
            conversation.messages.addAll(nonMatchingMessages);

            for (ConversationMessage message : nonMatchingMessages) {
                if (message instanceof ActionMessage) {
                    ((ActionMessage) message).bindPlatform(platform);
                }
                if (message instanceof AutoReplyMessage) {
                    ((AutoReplyMessage) message).bindPlatform(platform);
                }
                // Deferred and delete messages in the batch update conversation.deferredMessages
                // in list order, so a delete that comes before its target in the sorted batch
                // finds nothing to remove.
                registerFileMessage(conversation, message);
            }
        } else {
            conversation.messages.addAll(nonMatchingMessages);
        }

        result.addedMessages.addAll(nonMatchingMessages);
        // Unsupported admin messages that expect input each get a cancellation reply; see
        // processUnsupportedMessages.
        processUnsupportedMessages(conversation, nonMatchingMessages);
    }

    /**
     * Dispatches one RedactedAttachmentCleanupTask for the whole list; an empty list dispatches
     * nothing.
     */
    public final void postMessages(List<ConversationMessage> messages) {
        if (messages.size() == 0) return;
        dispatcher.dispatch(new RedactedAttachmentCleanupTask(this, messages));
    }

    /**
     * For each message of type UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT, stores a BotCancelledMessage
     * that carries the original bot input and client key, and queues its send. The cast relies on
     * messages of that type being UnsupportedAdminMessage instances.
     */
    public final void processUnsupportedMessages(Conversation conversation, Collection<? extends ConversationMessage> messages) {
        for (ConversationMessage message : messages) {
            switch (message.type) {
                case UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT: {
                    Pair<String, Long> ts = DateUtils.getTimestamp(platform);
                    UnsupportedAdminMessage um = (UnsupportedAdminMessage) message;
                    Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
                    BotCancelledMessage bcm = new BotCancelledMessage("Unsupported bot input",
                            ts.first, ts.second, author, "bot_cancelled", "unsupported_bot_input",
                            um.botInput, um.clientKey, 1);

                    bcm.conversationLocalId = conversation.localId;
                    storeMessage(conversation, bcm);
                    enqueueTask(new ConversationSendTask(this, bcm,
                            conversation));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Tracks deferred messages by client key so that a later delete message can mark them deleted.
     * A deferred message that is already deleted is not tracked, and a second one with the same
     * key replaces the first.
     */
    public final void registerFileMessage(Conversation conversation, final ConversationMessage message) {
        if (message instanceof DeferredMessage) {
            DeferredMessage deferredMessage = (DeferredMessage) message;
            if (!deferredMessage.deleted) {
                conversation.deferredMessages.put(message.clientKey, deferredMessage);
            }
        } else if (message instanceof DeleteMessage) {
            // The target is removed from the map, flagged deleted and saved; a delete whose target
            // is not in the map changes nothing.
            String key = ((DeleteMessage) message).targetKey;
            if (conversation.deferredMessages.containsKey(key)) {
                DeferredMessage deferredMessage = conversation.deferredMessages.remove(key);
                deferredMessage.prepare(this.dispatcher, platform);
                deferredMessage.setDeleted(true);

                conversationDb.saveMessage(deferredMessage);
            }
        }
    }

    /**
     * Indexes the stored messages by client key and by the key mapped to their server id.
     */
    private void indexMessages(Conversation conversation,
                               Map<String, ConversationMessage> keyMap,
                               Map<String, ConversationMessage> serverKeyMap) {
        // The DAO list decides which messages exist. In-memory messages that are not stored are
        // never indexed, and a stored message with a null server id always keeps its database
        // instance.
        List<ConversationMessage> messages = new ArrayList<ConversationMessage>();
        List<ConversationMessage> messagesFromDb = this.conversationDb.getMessagesObservable(conversation.localId).data;

        // Prefer the in-memory instances over the ones read from the database
        Map<String, ConversationMessage> messageServerIdMap = new HashMap<String, ConversationMessage>();
        for (ConversationMessage existing : conversation.messages) {
            if (existing.serverId != null) {
                messageServerIdMap.put(existing.serverId, existing);
            }
        }

        for (ConversationMessage message : messagesFromDb) {
            ConversationMessage existing = messageServerIdMap.get(message.serverId);
            if (existing == null) {
                messages.add(message);
            } else {
                messages.add(existing);
            }
        }

        ConversationMessage message;
        Iterator iterator = messages.iterator();

        // messageKeys maps a server id, as a string, to a match key saved in the key-value store
        // under the conversation's messages URL.
        Map<String, String> messageKeys = getMessageKeys(conversation);
        while (iterator.hasNext()) {
            message = (ConversationMessage) iterator.next();
            // Messages with an empty or null client key are left out of keyMap; when two messages
            // share a client key, the later one in the list wins.
            if (!StringUtils.isEmpty(message.clientKey)) {
                keyMap.put(message.clientKey, message);
            }

            // Example: a message with server id "42", where the store holds "42" mapped to "k1",
            // is indexed as serverKeyMap["k1"], so an incoming message whose matchKey is "k1"
            // matches it.
            if (message.serverId != null) {
                String keyForServerId = String.valueOf(message.serverId);
                if (messageKeys != null && messageKeys.containsKey(keyForServerId)) {
                    serverKeyMap.put(messageKeys.get(keyForServerId), message);
                }
            }
        }

    }

    /**
     * Returns every entry stored under the messages URL as a prefix; the result may be null, which
     * callers check.
     */
    public final Map<String, String> getMessageKeys(Conversation conversation) {
        return platform.getKeyValueStore().getAll(getMessagesUrl(conversation));
    }

    /**
     * The conversation's own isActive decides the path. Example: an active conversation with
     * publishId "p1" gives "/preissues/p1/messages/", otherwise a conversation with id "7" gives
     * "/issues/7/messages/".
     */
    private static String getMessagesUrl(Conversation conversation) {
        return (conversation.isActive()) ? "/preissues/" + conversation.publishId + "/messages/"
                : "/issues/" + conversation.id + "/messages/";
    }

    /**
     * A client-key match is tried first; a server-key match is used only when none is found, and
     * only that kind records the matched server id in the result's matchedKeys.
     */
    private static ConversationMessage findMatchingMessage(ConversationMessage newMessage,
                                                           Map<String, ConversationMessage> keyMap,
                                                           Map<String, ConversationMessage> serverKeyMap,
                                                           ConversationUpdate syncResult) {
        ConversationMessage oldMessage = null;
        if (keyMap.containsKey(newMessage.clientKey)) {
            oldMessage = keyMap.get(newMessage.clientKey);
        } else if (serverKeyMap.containsKey(newMessage.matchKey)) {
            oldMessage = serverKeyMap.get(newMessage.matchKey);
            syncResult.matchedKeys.add(String.valueOf(oldMessage.serverId));
        }
        return oldMessage;
    }

    /**
     * Scans from the newest message, and the first bot control message found decides:
     * "bot_started" gives true, "bot_ended" gives that message's ended flag, and any other action
     * is skipped. With no control message, or an empty or null list, the passed-in value comes
     * back.
     */
    public static boolean isBotStarted(List<ConversationMessage> messages, boolean notified) {
        if (messages == null || messages.size() == 0) {
            return notified;
        }

        ConversationMessage message;
        for (int i = messages.size() - 1; i >= 0; i--) {
            message = messages.get(i);
            if (MessageType.ADMIN_BOT_CONTROL == message.type) {
                BotControlMessage controlMessage = (BotControlMessage) message;
                String action = controlMessage.action;
                if ("bot_started".equals(action)) {
                    return true;
                } else if ("bot_ended".equals(action)) {
                    return controlMessage.ended;
                }
            }
        }

        return notified;
    }

    /**
     * A variant of mergeConversation. It maps a server RESOLUTION_REQUESTED to RESOLUTION_ACCEPTED
     * whatever the local status is, and copies fewer fields: no pinned, sync times or CSAT state.
     * The status is again assigned directly.
     */
    public final void mergeConversationStatus(Conversation conversation, Conversation newConversation, boolean notified, ConversationUpdate result) {
        DeliveryStatus status = newConversation.status;

        switch (status) {
            case RESOLUTION_REQUESTED: {
                status = DeliveryStatus.RESOLUTION_ACCEPTED;
                break;
            }

            // The issue id is taken here, and the same id is copied again below for every status.
            case COMPLETED_ISSUE_CREATED: {
                status = DeliveryStatus.COMPLETED_ISSUE_CREATED;
                conversation.id = newConversation.id;
                break;
            }
            default:
                break;
        }

        String messageCursor = newConversation.messageCursor;
        if (messageCursor != null) {
            conversation.messageCursor = messageCursor;
        }
        conversation.publishId = newConversation.publishId;
        conversation.id = newConversation.id;
        conversation.type = newConversation.type;
        conversation.ownerId = newConversation.ownerId;
        conversation.author = newConversation.author;
        conversation.summary = newConversation.summary;
        conversation.lastSeen = newConversation.lastSeen;
        conversation.title = newConversation.title;
        conversation.status = status;

        syncMessages(conversation, false, newConversation.messages, result);
    }

    /**
     * Not persisted here. Only in RESOLUTION_REJECTED does isPendingSync read hasPendingSync, so
     * only then can the actionable flags change, and only then are they refreshed.
     */
    public final void setRequireUserResponse(Conversation conversation, boolean state) {
        conversation.hasPendingSync = state;

        if (conversation.status == DeliveryStatus.RESOLUTION_REJECTED) {
            updateMessages(conversation);
        }
    }

    /**
     * An active conversation never shows the survey; otherwise it shows only when no CSAT state
     * has been recorded and the survey flag is on.
     */
    public final boolean shouldShowCsat(Conversation conversation) {
        if (conversation.isActive()) {
            return false;
        }

        return (conversation.resolutionStatus == ResolutionStatus.NONE &&
                featureFlags.isEnabled("customerSatisfactionSurvey"));
    }

    /**
     * Dispatched directly, without the ReportingTask wrapper that enqueueTask adds.
     */
    public final void scheduleConversationUpdate(Conversation conversation) {
        dispatcher.dispatch(new ResolveOptionInputTask(this, conversation));
    }

    /**
     * Sends on the calling thread. A successful reply after a rejected resolution moves the
     * conversation to WAITING_FOR_AGENT. Archived, author-mismatch and reopen-expired failures
     * become status changes, and any other exception is rethrown.
     */
    public void sendTextMessage(Conversation conversation, UserMessage message) {
        try {
            message.send(this.user, conversation);
            if (conversation.status == DeliveryStatus.RESOLUTION_REJECTED) {
                setStatus(conversation, DeliveryStatus.WAITING_FOR_AGENT);
            }
        } catch (RootAPIException ex) {
            if (ex.exceptionType == NetworkException.CONVERSATION_ARCHIVED) {
                setStatus(conversation, DeliveryStatus.ARCHIVED);
            } else if (ex.exceptionType == NetworkException.USER_PRE_CONDITION_FAILED) {
                setStatus(conversation, DeliveryStatus.AUTHOR_MISMATCH);
            } else {
                if (ex.exceptionType != NetworkException.CONVERSATION_REOPEN_EXPIRED) {
                    throw ex;
                }
                expireResolution(conversation);
            }
        }
    }

    /**
     * Builds the reply to an input prompt as actionable, stores it and sends it on the calling
     * thread, so sendTextMessage's status handling also applies to replies.
     */
    public final void sendInputReply(Conversation conversation, String text, InputMessage inputMessage, boolean skipped) {
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
        InputReplyMessage message = new InputReplyMessage(text, ts.first, ts.second, author, inputMessage, skipped);
        message.conversationLocalId = conversation.localId;
        message.setActionable(true);

        storeMessage(conversation, message);
        sendTextMessage(conversation, message);
    }

    /**
     * The ReopenCallback ties the send outcome back to this manager and conversation; shouldNotify
     * is passed through unchanged.
     */
    public void sendScreenshotMessage(Conversation conversation, LinkMessage message, boolean shouldNotify) {
        message.send(this.user, conversation, shouldNotify, new ReopenCallback(this, conversation));
    }

    public void sendAttachmentMessage(Conversation conversation, RetryMessage message) {
        message.send(this.user, conversation, new ReopenCallback(this, conversation));
    }

    /**
     * Returns whatever the DAO's getMessageCounts gives for the listed local ids.
     */
    public static Map<Long, Integer> countMessages(ConversationDao dao, List<Long> conversationLocalIds) {
        return dao.getMessageCounts(conversationLocalIds);
    }

    /**
     * What the history pages set apart: the conversation still going on (the one contact us
     * reuses), which the first page moves last, where it is current, and later pages leave out.
     */
    public static boolean isResolved(DeliveryStatus status) {
        return ConversationUtil.isInProgressState(status);
    }

    /**
     * Unlike the conversation's own isActive method, this returns true for every status except
     * ARCHIVED and AUTHOR_MISMATCH.
     */
    public static boolean isActive(Conversation conversation) {
        return (conversation.status != DeliveryStatus.ARCHIVED && conversation.status != DeliveryStatus.AUTHOR_MISMATCH);
    }

    /**
     * A message is retried only when the conversation passes isActive and the message's
     * requiredState is 1. Acceptance and rejection messages also need an unexpired resolution.
     * Example: a NamedMessage with requiredState 1 after the resolution window has closed is
     * skipped.
     */
    private boolean shouldRetry(Conversation conversation, ActionableMessage message) {
        if (!ConversationManager.isActive(conversation)) {
            return false;
        }

        boolean shouldRetry = (message.requiredState == 1);
        if (!shouldRetry) {
            return false;
        }

        return !(message instanceof AcceptedResolutionMessage || message instanceof NamedMessage) ||
                !ConversationHelper.isResolutionExpired(platform, conversation);
    }

    public final void sendPendingMessages(final Conversation conversation, boolean actionable) {
        // Step 1: Check if we have any messages that need to synced.

        List<ConversationMessage> messages = this.conversationDb.getMessagesObservable(conversation.localId).data;
        List<ActionableMessage> pendingMessages = new ArrayList<ActionableMessage>();
        List<ConversationMessage> readReceiptMessages = new ArrayList<ConversationMessage>();
        Map<String, AdminAttachmentMessage> attachmentMap = new HashMap<String, AdminAttachmentMessage>();
        List<AdminSuggestionMessage> needsUpdate = new ArrayList<AdminSuggestionMessage>();
        for (ConversationMessage message : messages) {
            // Each stored message is prepared before its type-specific fields are inspected.
            message.prepare(this.dispatcher, this.platform);

            if (message instanceof ActionableMessage) {
                ActionableMessage actionableMessage = (ActionableMessage) message;
                if (shouldRetry(conversation, actionableMessage)) {
                    pendingMessages.add(actionableMessage);
                }
            }

            // Read locally but the read state is not synced yet.
            if (!StringUtils.isEmpty(message.readAt) && !message.readSynced) {
                readReceiptMessages.add(message);
            }

            // Admin attachment messages are indexed by client key so that a sent attachment action
            // can find its attachment below; a later duplicate key replaces the earlier one.
            if (message instanceof AdminAttachmentMessage) {
                AdminAttachmentMessage adminAttachmentMessage = (AdminAttachmentMessage) message;
                attachmentMap.put(message.clientKey, adminAttachmentMessage);
            }

            if (message instanceof AdminSuggestionMessage) {
                AdminSuggestionMessage suggestionMessage = (AdminSuggestionMessage) message;
                if (suggestionMessage.needsResend()) {
                    needsUpdate.add(suggestionMessage);
                }
            }
        }

        // Step 2: Send all pending messages.
        for (ActionableMessage actionableMessage : pendingMessages) {
            if (!ConversationManager.isActive(conversation)) {
                // The conversation state may have changed while sending.
                return;
            }

            // Checked again because an earlier send in this loop can change the conversation's
            // status, for example by expiring the resolution.
            if (!shouldRetry(conversation, actionableMessage)) {
                continue;
            }

            try {
                actionableMessage.send(this.user, conversation);

                // After an attachment action is sent, its matching admin attachment is rebound to
                // the platform. When actionable is true, both are merged into the conversation in
                // union mode, so they are sorted, bound and registered like new server messages.
                if (actionableMessage instanceof AttachmentActionMessage) {
                    List<ConversationMessage> messagesToSync = new ArrayList<ConversationMessage>();
                    AttachmentActionMessage attachmentActionMessage = (AttachmentActionMessage) actionableMessage;
                    String key = attachmentActionMessage.attachmentKey;
                    if (attachmentMap.containsKey(key)) {
                        AdminAttachmentMessage attachmentMessage = attachmentMap.get(key);
                        attachmentMessage.bindPlatform(platform);
                        messagesToSync.add(attachmentMessage);
                    }

                    if (actionable) {
                        messagesToSync.add(actionableMessage);
                        attachMessage(conversation, (AttachmentActionMessage) actionableMessage);
                        syncMessages(conversation, true, messagesToSync, null);
                    }
                }
            } catch (RootAPIException ex) {
                if (ex.exceptionType == NetworkException.CONVERSATION_ARCHIVED) {
                    setStatus(conversation, DeliveryStatus.ARCHIVED);
                } else if (ex.exceptionType == NetworkException.USER_PRE_CONDITION_FAILED) {
                    setStatus(conversation, DeliveryStatus.AUTHOR_MISMATCH);
                } else if (ex.exceptionType == NetworkException.CONVERSATION_REOPEN_EXPIRED) {
                    expireResolution(conversation);
                } else if (ex.exceptionType != NetworkException.NON_RETRIABLE) {
                    throw ex;
                }
            }
        }

        // Step 3: Send all read receipts.

        // 3.1 Batch messages by read state;
        Map<String, List<ConversationMessage>> dateMessageMap = new HashMap<String, List<ConversationMessage>>();
        // Batching is needed because syncReadReceipts sends the first message's readAt for the
        // whole list. Example: two messages read at "t1" and one at "t2" give two requests.
        for (ConversationMessage message : readReceiptMessages) {
            String date = message.readAt;
            List<ConversationMessage> dateBucket = dateMessageMap.get(date);
            if (dateBucket == null) {
                dateBucket = new ArrayList<ConversationMessage>();
            }

            dateBucket.add(message);
            dateMessageMap.put(date, dateBucket);
        }

        // Each batch fails on its own: a NON_RETRIABLE error skips that batch, and any other error
        // stops the remaining ones.
        for (String date : dateMessageMap.keySet()) {
            try {
                syncReadReceipts(conversation, dateMessageMap.get(date));
            } catch (RootAPIException ex) {
                if (ex.exceptionType != NetworkException.NON_RETRIABLE) {
                    throw ex;
                }
            }
        }

        // Step 4: Trigger suggestion updates.
        for (AdminSuggestionMessage suggestionMessage : needsUpdate) {
            suggestionMessage.handleSuggestion(conversation, this.user);
        }
    }

    /**
     * Picks stored admin-facing messages that are not yet marked read, with syncState 1 meaning
     * already marked, and passes their server ids to markAsRead. Nothing happens when none
     * qualify.
     */
    public final void markMessagesAsRead(Conversation conversation) {
        Set<String> ids = new HashSet<String>();

        List<ConversationMessage> messages = this.conversationDb.getMessagesObservable(conversation.localId).data;
        for (ConversationMessage message : messages) {
            if (message.syncState == 1) {
                continue;
            }

            switch (message.type) {
                case ADMIN_TEXT:
                case ADMIN_TEXT_WITH_TEXT_INPUT:
                case ADMIN_TEXT_WITH_OPTION_INPUT:
                case FAQ_LIST:
                case FAQ_LIST_WITH_OPTION_INPUT:
                case ADMIN_ATTACHMENT:
                case ADMIN_IMAGE_ATTACHMENT:
                case REQUEST_FOR_REOPEN:
                case REQUESTED_SCREENSHOT:
                case REQUESTED_APP_REVIEW:
                case ADMIN_ACTION_CARD: {
                    ids.add(message.serverId);
                    break;
                }
                default:
                    break;
            }
        }

        if (ids.size() == 0) {
            return;
        }

        markAsRead(conversation, ids);
    }

    /**
     * Marks the messages with the given server ids as read locally and syncs the read receipts.
     */
    private void markAsRead(Conversation conversation, Set<String> ids) {
        // One timestamp is shared by every message marked here, so they form a single read-receipt
        // batch.
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        String dateString = ts.first;

        Map<String, ConversationMessage> messageIdMap = new HashMap<String, ConversationMessage>();
        List<ConversationMessage> readReceiptMessages = new ArrayList<ConversationMessage>();
        for (ConversationMessage message : conversation.messages) {
            if (message.serverId != null) {
                messageIdMap.put(message.serverId, message);
            }
        }

        // Ids come from stored messages but are looked up among the in-memory ones; an id with no
        // in-memory message is skipped.
        for (String id : ids) {
            ConversationMessage message = messageIdMap.get(id);
            if (message == null) {
                continue;
            }

            message.readAt = dateString;
            message.syncState = 1;
            // The conversation's current message cursor is recorded with each read so the receipt
            // can send it as "mc".
            message.readMc = conversation.messageCursor;

            readReceiptMessages.add(message);
        }

        if (CollectionUtils.isEmpty(readReceiptMessages)) {
            return;
        }

        // The local read state is saved before the request, so it survives a failed sync.
        // readSynced stays false until syncReadReceipts succeeds, which lets sendPendingMessages
        // retry it.
        this.conversationDb.updateMessages(readReceiptMessages);

        // Now sync the read receipts.
        syncReadReceipts(conversation, readReceiptMessages);
    }

    /**
     * Posts one read receipt for the whole list, with read_at, mc and md_state "read" added to the
     * user's parameters, to the conversation's messages URL, then marks every message read-synced
     * and saves them.
     */
    private void syncReadReceipts(Conversation conversation, List<ConversationMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        // Taken from the first message only, so callers must pass a list whose messages share
        // readAt and readMc.
        String readAt = messages.get(0).readAt;
        String mc = messages.get(0).readMc;

        Map<String, String> queryData = NetworkParams.build(this.user);
        queryData.put("read_at", readAt);
        queryData.put("mc", mc);
        queryData.put("md_state", "read");

        String uri = getMessagesUrl(conversation);

        try {
            new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork(uri, this.dispatcher, platform)), this.platform))
                    .makeRequest(new RequestData(queryData));
        } catch (RootAPIException ex) {
            // Auth errors go to the user manager and, like NON_RETRIABLE errors, still fall
            // through to marking the messages synced; any other exception skips that step, so the
            // receipt is retried later.
            if (ex.exceptionType == NetworkException.INVALID_AUTH_TOKEN || ex.exceptionType == NetworkException.AUTH_TOKEN_NOT_PROVIDED) {
                dispatcher.userManager.handleAuthError(this.user, ex.exceptionType);
            } else if (ex.exceptionType != NetworkException.NON_RETRIABLE) {
                throw ex;
            }
        }
        for (ConversationMessage message : messages) {
            message.readSynced = true;
        }

        this.conversationDb.updateMessages(messages);
    }

    /**
     * A kind of 1 sends the file as a screenshot LinkMessage that can complete a screenshot
     * request; any other kind sends it as a RetryMessage attachment. Both are stored before
     * sending.
     */
    public final void sendAdminMessage(Conversation conversation, AdminMessageInfo adminMessageInfo, String referenceKey) {
        if (1 == adminMessageInfo.kind) {
            Pair<String, Long> ts = DateUtils.getTimestamp(platform);
            Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);

            LinkMessage message = new LinkMessage(null, ts.first, ts.second, author, null, null, null, null, 0, false);
            message.mimeType = adminMessageInfo.mimeType;
            message.localPath = adminMessageInfo.localPath;
            message.requestId = referenceKey;
            // The new message starts actionable only when isPendingSync holds for the
            // conversation.
            message.setActionable(isPendingSync(conversation));
            message.conversationLocalId = conversation.localId;

            storeMessage(conversation, message);

            // The first REQUESTED_SCREENSHOT message whose client key equals referenceKey is
            // marked completed, saved and told to notify its observers; a null referenceKey skips
            // the search.
            if (referenceKey != null) {
                for (ConversationMessage cm : conversation.messages) {
                    if (cm.clientKey != null && cm.clientKey.equals(referenceKey) && cm.type == MessageType.REQUESTED_SCREENSHOT) {
                        ((AppActionMessage) cm).completed = true;
                        this.platform.getConversationDao().saveMessage(cm);
                        ((AppActionMessage) cm).notifyUpdated();
                        break;
                    }
                }
            }

            // A silent request sends with shouldNotify false.
            sendScreenshotMessage(conversation, message, !adminMessageInfo.silent);
        } else {
            Pair<String, Long> ts = DateUtils.getTimestamp(this.platform);
            // A missing index is sent as 0.
            int index = (adminMessageInfo.index == null) ? 0 : adminMessageInfo.index;
            Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
            RetryMessage message = new RetryMessage(null, ts.first, ts.second,
                    author, index, null, null, adminMessageInfo.mimeType, false);
            message.localPath = adminMessageInfo.localPath;
            message.setActionable(isPendingSync(conversation));
            message.conversationLocalId = conversation.localId;

            storeMessage(conversation, message);

            sendAttachmentMessage(conversation, message);
        }
    }

    /**
     * An expired CSAT is marked and announced through expireCsat without any request. Otherwise
     * the rating, taken from revision, and the feedback, taken from lastMessageText, are posted to
     * the issue's customer-survey URL.
     */
    public final void submitCsat(Conversation conversation) {
        if (ConversationHelper.isCsatExpired(platform, conversation)) {
            expireCsat(conversation);
            return;
        }

        String url = "/issues/" + conversation.id + "/customer-survey/";

        Map<String, String> data = NetworkParams.build(this.user);
        data.put("rating", String.valueOf(conversation.revision));
        data.put("feedback", conversation.lastMessageText);

        ResolutionStatus resState = null;
        Network network =
                new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork(url, dispatcher, this.platform)), platform));
        // Success records SUBMITTED_SYNCED. CSAT_EXPIRED records EXPIRED, publishes the event and
        // is not rethrown. NON_RETRIABLE records SUBMITTED_SYNCED and is rethrown. Auth errors go
        // to the user manager and are rethrown with the state unchanged, and any other error is
        // rethrown with the state unchanged.
        try {
            network.makeRequest(new RequestData(data));
            resState = ResolutionStatus.SUBMITTED_SYNCED;
        } catch (RootAPIException ex) {
            if (ex.exceptionType == NetworkException.CSAT_EXPIRED) {
                resState = ResolutionStatus.EXPIRED;

                notifyCsatExpired(conversation);
            } else {
                if (ex.exceptionType == NetworkException.INVALID_AUTH_TOKEN || ex.exceptionType == NetworkException.AUTH_TOKEN_NOT_PROVIDED) {
                    this.dispatcher.userManager.handleAuthError(this.user, ex.exceptionType);
                } else if (ex.exceptionType == NetworkException.NON_RETRIABLE) {
                    resState = ResolutionStatus.SUBMITTED_SYNCED;
                }

                throw ex;
            }
        } finally {
            // Also applied when the request fails for good.
            if (resState != null) {
                setCsatState(conversation, resState);
            }
        }
    }

    /**
     * Logs only when the state changes, but always assigns and persists it.
     */
    public void setCsatState(Conversation conversation, ResolutionStatus state) {
        if (conversation.resolutionStatus != state) {
            Logger.logVerbose("Helpshift_ConvManager", "Update CSAT state : Conversation : " + conversation.id + ", state : " + state.toString(),
                    (Throwable) null, (LogOption[]) null);
        }

        conversation.resolutionStatus = state;
        conversationDb.replaceConversation(conversation);
    }

    /**
     * Marks the conversation read and persists it; the two boolean arguments do not affect what is
     * stored.
     */
    public final void setLocalRead(Conversation conversation, boolean requireUserResponse, boolean actionable) {
        conversation.read = true;

        conversationDb.replaceConversation(conversation);
    }

    /**
     * Persists only when the archived flag actually changes.
     */
    public final void setPublishable(Conversation conversation, boolean archived, boolean pinned) {
        if (conversation.archived != archived) {
            conversation.archived = archived;
            conversationDb.replaceConversation(conversation);
        }
    }

    /**
     * Updates the in-memory time and passes the local id and the same value to the DAO's
     * updateConversationId.
     */
    public final void setLastUpdated(Conversation conversation, long updated) {
        conversation.updatedAt = updated;

        conversationDb.updateConversationId(conversation.localId, updated);
    }

    /**
     * Re-sorts the messages and prepares each one. In union mode it recomputes notified, the
     * actionable flags and the deferred-message map from the whole list; otherwise it clears every
     * actionable flag.
     */
    public final void refreshConversation(Conversation conversation, boolean union) {
        ConversationHelper.sortMessages(conversation.messages);

        if (union) {
            // The fallback is false, so a conversation with no bot control message ends up not
            // notified.
            conversation.notified = isBotStarted(conversation.messages, false);

            for (ConversationMessage message : conversation.messages) {
                message.prepare(this.dispatcher, platform);
                if (message instanceof ActionMessage) {
                    ((ActionMessage) message).bindPlatform(platform);
                }
                if (message instanceof AutoReplyMessage) {
                    ((AutoReplyMessage) message).bindPlatform(platform);
                }

                // isPendingSync is evaluated after notified has been updated above, so the flags
                // follow the recomputed value.
                updateMessage(message, isPendingSync(conversation));
                registerFileMessage(conversation, message);
            }

            // In a resolution-flow status where the newest message is a user reply to an input
            // prompt, that reply is made actionable if the bot has started and no unanswered
            // prompt remains.
            if (conversation.messages.size() > 0 && ConversationHelper.isResolutionFlowStatus(conversation.status)) {
                ConversationMessage lastMessage = conversation.messages.get(conversation.messages.size() - 1);
                if (lastMessage.type == MessageType.USER_RESP_FOR_OPTION_INPUT ||
                        lastMessage.type == MessageType.USER_RESP_FOR_TEXT_INPUT) {

                    ConversationMessage adminMessage = findLastAdminPrompt(conversation);
                    if (conversation.notified && adminMessage == null) {
                        ((UserMessage) lastMessage).setActionable(true);
                    }
                }
            }
        } else {
            for (ConversationMessage message : conversation.messages) {
                message.prepare(this.dispatcher, platform);
                if (message instanceof ActionMessage) {
                    ((ActionMessage) message).bindPlatform(platform);
                }
                if (message instanceof AutoReplyMessage) {
                    ((AutoReplyMessage) message).bindPlatform(platform);
                }
                // Outside union mode no message stays actionable.
                setMessageState(message, false);
            }
        }
    }

    /**
     * Does the same per-message work as the union branch of refreshConversation, but with the
     * caller's actionable flag and without binding the platform on action and auto-reply messages.
     */
    public final void prepareMessages(Conversation conversation, List<ConversationMessage> messages, boolean actionable) {
        for (ConversationMessage message : messages) {
            message.prepare(this.dispatcher, platform);
            updateMessage(message, actionable);
            registerFileMessage(conversation, message);
        }
    }

    /**
     * True when either the issue id or the publish id is non-empty.
     */
    public static boolean hasRemoteId(Conversation conversation) {
        return !StringUtils.isEmpty(conversation.id) || !StringUtils.isEmpty(conversation.publishId);
    }

    /**
     * Decides whether the conversation accepts a reply. Example: a pinned conversation outside the
     * resolution flow is refused, and an unpinned ARCHIVED one is allowed only while unread.
     */
    public final boolean isReplyAllowed(Conversation conversation) {
        // With conversationalIssueFiling off, an active conversation that has not yet got a
        // publish id is refused before any status check.
        if (!this.featureFlags.isEnabled("conversationalIssueFiling") &&
                conversation.isActive() && StringUtils.isEmpty(conversation.publishId)) {
            return false;
        }

        if (conversation.isActive() && ConversationHelper.isResolutionFlowStatus(conversation.status)) {
            return true;
        }

        DeliveryStatus status = conversation.status;
        return !conversation.pinned &&
                (ConversationHelper.isResolutionFlowStatus(conversation.status) ||
                        status == DeliveryStatus.RESOLUTION_REQUESTED ||
                        ((status == DeliveryStatus.RESOLUTION_ACCEPTED ||
                                status == DeliveryStatus.RESOLUTION_REJECTED ||
                                status == DeliveryStatus.RESOLUTION_EXPIRED ||
                                status == DeliveryStatus.ARCHIVED) && !conversation.read) ||
                        (status == DeliveryStatus.REJECTED && !conversation.read && (conversation.isActive() ?
                                ConversationHelper.countMessages(conversationDb, conversation.localId) > 0 : true)));
    }

    /**
     * Returns the newest input prompt when no reply to it has arrived yet, else null. Scanning
     * stops at the first bot control message or the first prompt found, so older prompts are never
     * returned. Example: [prompt A, reply referencing A] gives null.
     */
    public static ConversationMessage findLastAdminPrompt(Conversation conversation) {
        for (int i = conversation.messages.size() - 1; i >= 0; i--) {
            ConversationMessage message = conversation.messages.get(i);

            if (message.type == MessageType.ADMIN_BOT_CONTROL) {
                return null;
            }

            if (message.type == MessageType.ADMIN_TEXT_WITH_TEXT_INPUT ||
                    message.type == MessageType.ADMIN_TEXT_WITH_OPTION_INPUT ||
                    message.type == MessageType.FAQ_LIST_WITH_OPTION_INPUT ||
                    message.type == MessageType.OPTION_INPUT) {
                boolean replied = false;
                for (int j = i + 1; j < conversation.messages.size(); j++) {
                    ConversationMessage nextMessage = conversation.messages.get(j);

                    if (nextMessage.type == MessageType.USER_RESP_FOR_OPTION_INPUT ||
                            nextMessage.type == MessageType.USER_RESP_FOR_TEXT_INPUT) {
                        UserMessage nextUserMessage = (UserMessage) nextMessage;
                        // A reply counts only when its reference key equals the prompt's client
                        // key, so prompts are expected to carry a non-null client key.
                        if (message.clientKey.equals(nextUserMessage.getReferenceKey())) {
                            replied = true;
                            break;
                        }
                    }
                }

                if (replied) {
                    return null;
                } else {
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * Scans bot control messages from the newest one; the bot is active when a bot start comes
     * after the last bot end.
     */
    public static boolean isBotActive(Collection<? extends ConversationMessage> messages) {
        if (messages != null && messages.size() != 0) {
            // The collection is copied into a list so it can be walked by index from the end.
            List<ConversationMessage> list = new ArrayList<ConversationMessage>(messages);
            boolean started = false;
            // Scans from the newest message. [bot_started, bot_ended, bot_started] gives true,
            // [bot_started, bot_ended] gives false, and [bot_started] alone gives true.
            for (int i = list.size() - 1; i >= 0; i--) {
                ConversationMessage message = list.get(i);
                if (MessageType.ADMIN_BOT_CONTROL == message.type) {
                    String action = ((BotControlMessage) message).action;
                    if ("bot_ended".equals(action)) {
                        return started;
                    }
                    if ("bot_started".equals(action)) {
                        started = true;
                    }
                }
            }
            return started;
        }
        return false;
    }

    /**
     * Applies one flag to every in-memory message, through the same type rules as setMessageState.
     */
    public final void setAllMessagesState(Conversation conversation, boolean state) {
        for (ConversationMessage message : conversation.messages) {
            setMessageState(message, state);
        }
    }

    /**
     * Inactive conversations always report true. For an active one, any active user message or
     * more than three active other messages gives true. Example: three admin messages give false,
     * and a fourth gives true.
     */
    public static boolean hasRecentBotMessages(Conversation conversation) {
        if (conversation.isActive()) {
            List<ConversationMessage> messages = new ArrayList<ConversationMessage>();
            for (ConversationMessage message : conversation.messages) {
                if (!message.isActive()) {
                    continue;
                }
                if (message instanceof UserMessage) {
                    return true;
                } else {
                    messages.add(message);
                    if (messages.size() > 3) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Publishes CONVERSATION_POSTED with the server id, and with "acid" only when subtype is
     * non-empty.
     */
    public final void postConversationPosted(Conversation conversation) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", conversation.id);
        if (StringUtils.isNotEmpty(conversation.subtype)) {
            data.put("acid", conversation.subtype);
        }

        this.dispatcher.eventDispatcher.publish(EventType.CONVERSATION_POSTED, data);
    }

    /**
     * Deletes the local files behind stored link, retry and auto-reply action-card messages,
     * clears the path of each file actually deleted, and saves those messages in one call. A
     * failure on one file is logged and the loop goes on.
     */
    public final void deleteAttachmentFiles(Conversation conversation) {
        List<ConversationMessage> messages = this.conversationDb.getMessagesObservable(conversation.localId).data;
        List<ConversationMessage> updatedMessages = new ArrayList<ConversationMessage>();
        for (Object object : messages) {
            if (object instanceof LinkMessage) {
                LinkMessage linkMessage = (LinkMessage) object;
                try {
                    boolean deleted = FileUtil.deleteFile(linkMessage.getFilePath());
                    if (deleted) {
                        linkMessage.localPath = null;
                        updatedMessages.add(linkMessage);
                    }
                } catch (Exception exp) {
                    Logger.logVerbose("Helpshift_ConvManager", "Exception while deleting ScreenshotMessageDM file", exp);
                }
            } else if (object instanceof RetryMessage) {
                RetryMessage messageDM = (RetryMessage) object;
                try {
                    boolean deleted = FileUtil.deleteFile(messageDM.getFilePath());
                    if (deleted) {
                        messageDM.localPath = null;
                        updatedMessages.add(messageDM);
                    }
                } catch (Exception exp) {
                    Logger.logVerbose("Helpshift_ConvManager", "Exception while deleting UserAttachmentMessageDM file", exp);
                }
            }
            // This check is separate from the chain above, so it runs for every message, whatever
            // branch handled it before.
            if (object instanceof AutoReplyMessage) {
                AutoReplyMessage messageDM = (AutoReplyMessage) object;
                try {
                    boolean deleted = FileUtil.deleteFile(messageDM.actionCard.filePath);
                    if (deleted) {
                        messageDM.actionCard.filePath = null;
                        updatedMessages.add(messageDM);
                    }
                } catch (Exception exp) {
                    Logger.logVerbose("Helpshift_ConvManager", "Exception while deleting AdminActionCardMessageDM file", exp);
                }
            }
        }
        // Runs even when the list is empty; only messages whose file was deleted are in it.
        conversationDb.updateMessages(updatedMessages);
    }

    /**
     * Counts stored, active, not-yet-read admin messages of the listed types, with text-input
     * prompts counted only while unanswered. An archived conversation adds one. Example: two
     * unread admin texts in an archived conversation give 3.
     */
    public final int countUnreadMessages(Conversation conversation) {
        // No count is given when a reply is not allowed.
        if (!isReplyAllowed(conversation)) {
            return 0;
        }

        int count = 0;
        List<ConversationMessage> messages = this.conversationDb.getMessagesObservable(conversation.localId).data;

        if (messages != null) {
            for (ConversationMessage message : messages) {
                if (!message.isActive() || message.syncState == 1) {
                    continue;
                }
                switch (message.type) {
                    case ADMIN_TEXT_WITH_TEXT_INPUT: {
                        if (message instanceof InputMessage && !((InputMessage) message).answered) {
                            count++;
                        }

                        break;
                    }
                    case REQUEST_FOR_REOPEN:
                    case ADMIN_TEXT_WITH_OPTION_INPUT:
                    case FAQ_LIST:
                    case FAQ_LIST_WITH_OPTION_INPUT:
                    case ADMIN_TEXT:
                    case ADMIN_IMAGE_ATTACHMENT:
                    case ADMIN_ATTACHMENT:
                    case REQUESTED_SCREENSHOT:
                    case REQUESTED_APP_REVIEW: {
                        count++;
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        if (conversation.archived) {
            return count + 1;
        } else {
            return count;
        }
    }

    /**
     * Sets the wall-clock time in memory only, without persisting it, then publishes
     * MESSAGE_ADDED.
     */
    public final void updateLastActivity(Conversation conversation) {
        conversation.updatedAt = System.currentTimeMillis();

        notifyMessageAdded(conversation);
    }

    /**
     * The type is "si" when any message in the conversation, not just the newest, is a
     * LinkMessage, and "txt" otherwise.
     */
    public final void notifyMessageAdded(Conversation conversation) {
        Map<String, Object> data = new HashMap<String, Object>();

        if (StringUtils.isNotEmpty(conversation.subtype)) {
            data.put("acid", conversation.subtype);
        }

        String type = null;
        for (ConversationMessage message : conversation.messages) {
            if (message instanceof LinkMessage) {
                type = "si";
                break;
            }
        }

        if (type == null) {
            type = "txt";
        }

        data.put("type", type);

        dispatcher.eventDispatcher.publish(EventType.MESSAGE_ADDED, data);
    }

    /**
     * Decides the actionable flag applied to messages. A notified conversation is never pending. A
     * resolution-flow status always is, RESOLUTION_REJECTED follows hasPendingSync, and every
     * other status is not.
     */
    public static boolean isPendingSync(Conversation conversation) {
        if (conversation.notified) {
            return false;
        }

        if (ConversationHelper.isResolutionFlowStatus(conversation.status)) {
            return true;
        }

        switch (conversation.status) {
            case RESOLUTION_REQUESTED:
            case RESOLUTION_ACCEPTED:
            case RESOLUTION_EXPIRED:
            case ARCHIVED:
            case REJECTED: {
                return false;
            }
            case RESOLUTION_REJECTED: {
                return conversation.hasPendingSync;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * The flag is persisted together with the rest of the conversation.
     */
    public final void setSyncing(Conversation conversation, boolean state) {
        conversation.isSyncing = state;

        conversationDb.replaceConversation(conversation);
    }

    /**
     * Removes a stored default unique key when some conversation's origin equals it. The issue key
     * is checked before the preissue key, and a conversation with a null origin is skipped.
     */
    public final void clearDefaultUniqueKeys(List<Conversation> conversations) {
        if (CollectionUtils.isEmpty(conversations)) {
            return;
        }

        String currentDefaultIssueUniqueKey =
                this.platform.getKeyValueStore().getString("/issues/", "issue_default_unique_key");

        String currentDefaultPreissueUniqueKey =
                this.platform.getKeyValueStore().getString("/preissues/", "preissue_default_unique_key");

        // No process if no default unique key
        if (currentDefaultIssueUniqueKey == null && currentDefaultPreissueUniqueKey == null) {
            return;
        }

        for (Conversation conversation : conversations) {
            if (conversation.origin != null) {
                if (conversation.origin.equals(currentDefaultIssueUniqueKey)) {
                    this.platform.getKeyValueStore().remove("/issues/", "issue_default_unique_key");
                } else if (conversation.origin.equals(currentDefaultPreissueUniqueKey)) {
                    this.platform.getKeyValueStore().remove("/preissues/", "preissue_default_unique_key");
                }
            }
        }
    }

    /**
     * For each message, removes the entry named by its server id under the conversation's messages
     * URL. Nothing is removed when the list is empty or the store holds nothing under that prefix.
     */
    public final void clearMessageKeys(Conversation conversation, List<ConversationMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        String prefix = getMessagesUrl(conversation);
        Map<String, String> messageKeys = getMessageKeys(conversation);

        if (messageKeys == null) {
            return;
        }

        for (ConversationMessage message : messages) {
            platform.getKeyValueStore().remove(prefix, String.valueOf(message.serverId));
        }
    }

    /**
     * Expires the resolution and the CSAT of the conversation when their time is over.
     */
    public final void validateMessages(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        // The two checks are independent, and each expire method returns early when already
        // expired, so repeated calls publish no extra events.
        if (ConversationHelper.isResolutionExpired(platform, conversation)) {
            expireResolution(conversation);
        }

        if (ConversationHelper.isCsatExpired(platform, conversation)) {
            expireCsat(conversation);
        }
    }
}
