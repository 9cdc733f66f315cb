package com.helpshift.conversation.tasks;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.dao.ConversationMetadataDao;
import com.helpshift.sdkinfo.model.ConversationInfo;

/**
 * The conversations of one user: its owner and where its sync marks are kept.
 */
public class Conversation {
    public final PlatformContext context;
    public final TaskDispatcher dispatcher;
    public final ConversationInfo owner;
    public final ConversationMetadataDao conversationDao;
    public final ConversationMetadataDao metadataDao;

    public Conversation(PlatformContext context, TaskDispatcher dispatcher, ConversationInfo owner) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.owner = owner;
        this.metadataDao = new ConversationMetadataDao(context.getKeyValueStore());
        this.conversationDao = metadataDao;
    }
}
