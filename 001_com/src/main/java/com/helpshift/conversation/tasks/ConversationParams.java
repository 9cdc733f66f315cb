/*
 * Groups the platform context, task dispatcher and user info into one mutable holder; it has no
 * behaviour beyond storing the three values passed to its constructor.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;

public class ConversationParams {
    public PlatformContext platform;
    public TaskDispatcher dispatcher;
    public ConversationInfo user;

    public ConversationParams(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo user) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.user = user;
    }
}
