/*
 * Keeps one Conversation per user, keyed by the user's localId and created on first request from
 * the shared platform and dispatcher. Every later call with the same id returns that same
 * instance.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.sdkinfo.model.ConversationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One Conversation per user, made on first use.
 */
public class ConversationProvider {
    private final PlatformContext platform;
    private final TaskDispatcher dispatcher;
    /**
     * A plain HashMap. It is read and written only inside the synchronized getConversation, so two
     * threads asking for a new id at the same time still end up sharing one Conversation.
     */
    private final Map<Long, Conversation> conversations = new HashMap<>();

    public ConversationProvider(PlatformContext platform, TaskDispatcher dispatcher) {
        this.platform = platform;
        this.dispatcher = dispatcher;
    }

    public synchronized Conversation getConversation(ConversationInfo user) {
        Conversation conversation = conversations.get(user.localId);
        if (conversation == null) {
            conversation = new Conversation(platform, dispatcher, user);
            conversations.put(user.localId, conversation);
        }
        return conversation;
    }
}
