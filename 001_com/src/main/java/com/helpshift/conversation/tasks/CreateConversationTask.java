package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.CsatInfo;
import com.helpshift.conversation.history.GuardedHistoryLoader;
import com.helpshift.conversation.manager.SinglePresenter;

class CreateConversationTask extends Task {
    final Conversation.ConversationCreateArgs args;

    CreateConversationTask(Conversation.ConversationCreateArgs args) {
        this.args = args;
    }

    @Override
    public final void run() {
        Conversation conversation = args.outer;
        String txt = args.text;
        String refersId = args.refersId;
        String body = args.body;
        CsatInfo csat = args.csat;

        // creating stays true from here until the CSAT handling below is done.
        conversation.creating = true;

        com.helpshift.conversation.manager.model.Conversation m = conversation.findConversation(txt, refersId, body);
        final GuardedHistoryLoader loader = new GuardedHistoryLoader(conversation.context, conversation.info, m.localId, conversation.syncer, 100L);
        SinglePresenter presenter = new SinglePresenter(
                conversation.context, conversation.dispatcher, conversation.info, loader, conversation.manager);
        presenter.init();
        presenter.setHandler(conversation.handler);
        conversation.attachPresenter(presenter);

        com.helpshift.conversation.manager.model.Conversation mInner = presenter.activeConversation;

        // Pending CSAT feedback is sent once against the new presenter's active conversation. Send
        // failures are ignored, and the stored CSAT is cleared either way, so this task won't send
        // it again.
        if (csat != null && csat.feedback != null) {
            try {
                conversation.manager.sendAdminMessage(mInner, csat, null);
            } catch (Exception e) {
                //no-op
            }
            conversation.setCsat(null);
        }

        conversation.creating = false;

        // The listener is told only after creating is reset, and only if its target is still
        // present.
        if (conversation.listener != null && conversation.listener.get() != null) {
            conversation.listener.get().onConversationCreated(m.localId.longValue());
        }
    }
}
