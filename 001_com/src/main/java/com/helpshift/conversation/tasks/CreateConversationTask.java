package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.history.GuardedHistoryLoader;
import com.helpshift.conversation.manager.SinglePresenter;

class CreateConversationTask extends Task {
    final Conversation.CreateConversationRequest args;

    CreateConversationTask(Conversation.CreateConversationRequest args) {
        this.args = args;
    }

    @Override
    public final void run() {
        Conversation conversation = args.outer;
        String txt = args.text;
        String refersId = args.name;
        String body = args.email;
        AdminMessageInfo csat = args.attachment;

        // started stays true from here until the attachment handling below is done.
        conversation.started = true;

        com.helpshift.conversation.manager.model.Conversation m = conversation.findConversation(txt, refersId, body);
        final GuardedHistoryLoader loader = new GuardedHistoryLoader(conversation.context, conversation.owner, m.localId, conversation.syncer, 100L);
        SinglePresenter presenter = new SinglePresenter(
                conversation.context, conversation.dispatcher, conversation.owner, loader, conversation.manager);
        presenter.prepare();
        presenter.setHandler(conversation.handler);
        conversation.attachPresenter(m.localId, presenter);

        com.helpshift.conversation.manager.model.Conversation mInner = presenter.current();

        // The picked attachment is sent once against the new presenter's active conversation. Send
        // failures are ignored, and the stored attachment is cleared either way, so this task
        // won't send it again.
        if (csat != null && csat.feedback != null) {
            try {
                conversation.manager.sendAdminMessage(mInner, csat, null);
            } catch (Exception e) {
                //no-op
            }
            conversation.updateConversationInfo(null);
        }

        conversation.started = false;

        // The listener is told only after started is reset, and only if its target is still
        // present.
        if (conversation.listener != null && conversation.listener.get() != null) {
            conversation.listener.get().onSuccess(m.localId.longValue());
        }
    }
}
