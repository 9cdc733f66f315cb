/*
 * Marks one preissue as REJECTED on the backend and then locally. run posts the REJECTED state for
 * the preissue's publish id, and only if the request returns without throwing does it set the
 * local status. A RootAPIException is logged and rethrown, so the local status stays unchanged on
 * failure.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.Task;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.Map;

/**
 * This is a task that sets preissues as rejected on backend.
 */
class ResetPreissueTask extends Task {

    final Conversation conversation;
    final com.helpshift.conversation.manager.model.Conversation preissue;
    final ConversationInfo user;

    ResetPreissueTask(Conversation conversation, com.helpshift.conversation.manager.model.Conversation preissue, ConversationInfo user) {
        this.conversation = conversation;
        this.preissue = preissue;
        this.user = user;
    }

    @Override
    public final void run() {
        try {
            Logger.logVerbose("Helpshift_ConvInboxDM", "Reseting preissue on backend: " + preissue.publishId, null, (LogOption[]) null);

            // Request parameters start from the user's network params; the state value is the
            // numeric value of REJECTED, sent as a string.
            Map<String, String> params = NetworkParams.build(user);
            params.put("state", String.valueOf(DeliveryStatus.REJECTED.getValue()));

            PostNetwork postNetwork = new PostNetwork("/preissues/" + preissue.publishId + "/", conversation.dispatcher, conversation.context);
            // PostNetwork is wrapped by GuardedNetwork, then PlatformNetwork, then
            // FailsafeNetwork; the request goes through the outermost wrapper.
            PlatformNetwork platformNetwork = new PlatformNetwork(new GuardedNetwork(postNetwork), conversation.context);
            Network network = new FailsafeNetwork(platformNetwork);
            network.makeRequest(new RequestData(params));

            ConversationPresenter presenter = conversation.getPresenter(preissue.localId);
            // If a presenter is attached for this preissue's local id, its current conversation
            // gets the status; otherwise the preissue object captured at construction does.
            com.helpshift.conversation.manager.model.Conversation conv = (presenter == null) ? preissue : presenter.current();
            conversation.manager.setStatus(conv, DeliveryStatus.REJECTED);

        } catch (RootAPIException e) {
            Logger.logWarning("Helpshift_ConvInboxDM", "Error resetting preissue : " + preissue.publishId, e, (LogOption[]) null);
            // Rethrowing lets the dispatcher see the failure; exceptions other than
            // RootAPIException propagate without this log line.
            throw e;
        }
    }
}
