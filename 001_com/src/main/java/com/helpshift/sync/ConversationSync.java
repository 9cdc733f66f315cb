package com.helpshift.sync;

import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.core.network.Routes;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's conversations from the server on the dispatcher: they are merged into the
 * stored ones and the answer's status epoch marks what was synced.
 */
public class ConversationSync {
    final PlatformContext platform;
    public final TaskDispatcher sdkContext;

    public ConversationSync(PlatformContext platform, TaskDispatcher sdkContext) {
        this.platform = platform;
        this.sdkContext = sdkContext;
    }

    public void sync(final ConversationInfo user, final SyncType type) {
        sdkContext.dispatch(new Task() {
            @Override
            public void execute() {
                RequestData data = new RequestData(NetworkParams.build(user));
                data.params.put("sync", type.name());
                Response response = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(
                        new PostNetwork(Routes.CONVERSATIONS, sdkContext, platform)), platform)).makeRequest(data);
                merge(sdkContext.conversationProvider.getConversation(user), response.body);
            }
        });
    }

    /**
     * Merges the answer's conversations and their messages into the user's stored ones, keeps its
     * status epoch, and has the screens that show them load again.
     */
    public static void merge(Conversation conversation, String body) {
        conversation.syncer.merge(conversation.context.getResponseParser().parseConversationHistory(body).conversations);
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("conversationStatusEpoch")) {
                conversation.conversationDao.setLastConversationStatusEpoch(conversation.owner.localId, json.getLong("conversationStatusEpoch"));
            }
        } catch (JSONException ignored) {
            // parsed above
        }
        conversation.refreshConversations();
    }
}
