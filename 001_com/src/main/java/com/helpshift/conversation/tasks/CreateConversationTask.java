package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.history.GuardedHistoryLoader;
import com.helpshift.conversation.manager.SinglePresenter;

class CreateConversationTask extends Task {
    final Conversation.CreateConversationRequest request;

    CreateConversationTask(Conversation.CreateConversationRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Conversation conversation = request.conversation;
        String text = request.text;
        String name = request.name;
        String email = request.email;
        AdminMessageInfo attachment = request.attachment;

        // started stays true from here until the attachment handling below is done.
        conversation.started = true;

        com.helpshift.conversation.manager.model.Conversation created = conversation.createConversation(text, name, email);
        final GuardedHistoryLoader loader = new GuardedHistoryLoader(conversation.context, conversation.owner, created.localId, conversation.syncer, 100L);
        SinglePresenter presenter = new SinglePresenter(
                conversation.context, conversation.dispatcher, conversation.owner, loader, conversation.manager);
        presenter.prepare();
        presenter.setHandler(conversation.handler);
        conversation.attachPresenter(created.localId, presenter);

        com.helpshift.conversation.manager.model.Conversation current = presenter.current();

        // The picked attachment is sent once against the new presenter's active conversation. Send
        // failures are ignored, and the stored attachment is cleared either way, so this task
        // won't send it again.
        if (attachment != null && attachment.feedback != null) {
            try {
                conversation.manager.sendAdminMessage(current, attachment, null);
            } catch (Exception e) {
                //no-op
            }
            conversation.updateConversationInfo(null);
        }

        conversation.started = false;

        // The listener is told only after started is reset, and only if its target is still
        // present.
        if (conversation.listener != null && conversation.listener.get() != null) {
            conversation.listener.get().onSuccess(created.localId.longValue());
        }
    }
}
