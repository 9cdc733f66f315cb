/*
 * Keeps per-user conversation objects and resets stale preissues. getCurrentConversation looks up
 * the conversation for the key reported by the SdkInfo provider, builds and wires one on a miss,
 * and caches only that one. getConversation reuses the cache but builds uncached objects for other
 * keys. resetPreissues walks every user's stored conversations: it deletes active, stale preissues
 * that never got a publish id or server id, and for the rest with a resettable or UNKNOWN status
 * it starts a local reset and queues a ResetPreissueTask. The public methods are synchronized on
 * the manager, so calls into the map happen one at a time.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.account.model.SetupState;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.DataEvent;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.config.defaults.ConfigDefaults;
import com.helpshift.conversation.ConversationStatusUtils;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManager {
    private final PlatformContext platform;
    private final TaskDispatcher dispatcher;
    private final SdkInfo keyProvider;

    /**
     * Keyed by ConversationInfo.localId; getCurrentConversation clears the map before each put, so
     * it holds at most one entry.
     */
    private Map<Long, Conversation> conversations = new HashMap<>();

    public ConversationManager(PlatformContext platform, TaskDispatcher dispatcher, SdkInfo keyProvider) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.keyProvider = keyProvider;
    }

    private Conversation createConversation(ConversationInfo info) {
        return new Conversation(platform, dispatcher, info);
    }

    public synchronized Conversation getCurrentConversation() {
        ConversationInfo key = keyProvider.getConversationInfo();
        Conversation conversation = conversations.get(key.localId);
        if (conversation == null) {
            conversation = createConversation(key);
            // On a miss, the new conversation is registered for CONVERSATION retry events, and its
            // observer is attached to the owner only when the owner's setup state is COMPLETED.
            conversation.dispatcher.retryRegistry.register(DataEvent.Type.CONVERSATION, conversation);
            if (conversation.owner.state == SetupState.COMPLETED) {
                conversation.owner.addObserver(conversation.observer);
            }
            // Clearing first drops the previous key's entry, so switching users replaces the
            // cached conversation instead of adding another.
            conversations.clear();
            conversations.put(key.localId, conversation);
        }
        return conversation;
    }

    /**
     * Returns null only for a null key; a miss yields a fresh Conversation that is neither stored,
     * registered nor observed, so repeated calls for the same uncached key return different
     * objects.
     */
    public synchronized Conversation getConversation(ConversationInfo key) {
        if (key == null) return null;
        Conversation conversation = conversations.get(key.localId);
        if (conversation == null) {
            return createConversation(key);
        } else {
            return conversation;
        }
    }

    /**
     * Since getConversation builds an object on a miss, this does work for any non-null key: it
     * releases the conversation, then clears metadata stored under its owner's local id.
     */
    public synchronized void clearConversation(ConversationInfo key) {
        Conversation conversation = getConversation(key);
        if (conversation != null) {
            conversation.release();
            long userLocalId = conversation.owner.localId;
            conversation.metadataDao.clear(userLocalId);
        }
    }

    /**
     * Deletes or rejects the preissues that are older than the reset threshold.
     */
    public synchronized void resetPreissues() {
        // Users come from the dispatcher's SdkInfo, not from the provider given to the
        // constructor; a null or empty list ends the reset at once.
        List<ConversationInfo> users = dispatcher.sdkInfo.getAll();
        if (CollectionUtils.isEmpty(users)) return;

        for (ConversationInfo info : users) {

            Conversation conversation = getConversation(info);
            if (conversation == null) continue;

            Logger.logVerbose("Helpshift_ConvInboxDM", "Starting preissues reset.", null, (LogOption[]) null);

            // Read the user's conversations
            List<com.helpshift.conversation.manager.model.Conversation> storedConversations = conversation.context.getConversationDao().getConversationsObservable(info.localId.longValue()).data;
            if (storedConversations == null || storedConversations.size() == 0) {
                continue;
            }

            // The stored interval is in seconds and is scaled to millis, with the configured
            // minimum as a floor: a stored 3600 above the minimum gives 3,600,000 ms, and an
            // absent key reads as 0 and falls back to the minimum.
            long timeThreshold = Math.max(
                    ((Long) conversation.context.getKeyValueStore().get("preissueResetInterval", 0L)).longValue(),
                    ConfigDefaults.MIN_PREISSUE_RESET_INTERVAL.longValue()) * 1000L;

            for (com.helpshift.conversation.manager.model.Conversation preissue : storedConversations) {

                // Skip inactive preissues
                if (!preissue.isActive()) continue;

                // Age is taken from updatedAt: a preissue updated two hours ago passes a one-hour
                // threshold and is reset, while one updated ten minutes ago is skipped.
                long preissueCreatedAt = preissue.updatedAt;

                // We must reset preissues only which are older than the threshold
                if ((System.currentTimeMillis() - preissueCreatedAt) < timeThreshold) continue;

                if (StringUtils.isEmpty(preissue.publishId) && StringUtils.isEmpty(preissue.id)) {

                    // A preissue without a publish id and a server id was never sent, so delete it.
                    Logger.logVerbose("Helpshift_ConvInboxDM", "Deleting offline preissue : " + preissue.localId, null, (LogOption[]) null);
                    conversation.context.getConversationDao().deleteConversation(preissue.localId.longValue());
                    // The conversation list is refreshed after each single deletion, not once per
                    // user.
                    conversation.refreshConversations();

                } else if (ConversationStatusUtils.isResettable(preissue.status) || preissue.status == DeliveryStatus.UNKNOWN) {

                    // Reset locally, then mark it as rejected on the backend asynchronously.
                    conversation.startPreissueReset(preissue);
                    // Preissues that have an id but a status that is neither resettable nor
                    // UNKNOWN are left alone; the local reset starts before this backend task is
                    // queued.
                    conversation.dispatcher.dispatch(new ResetPreissueTask(conversation, preissue, info));

                }
            }
        }
    }
}
