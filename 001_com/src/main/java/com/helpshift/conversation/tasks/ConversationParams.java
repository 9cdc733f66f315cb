package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;

/**
 * A plain holder passing context, dispatcher and info together. Its fields are public and mutable.
 */
public class ConversationParams {
    public PlatformContext user;
    public TaskDispatcher storage;
    public ConversationInfo key;

    public ConversationParams(PlatformContext user, TaskDispatcher storage, ConversationInfo key) {
        this.user = user;
        this.storage = storage;
        this.key = key;
    }
}
