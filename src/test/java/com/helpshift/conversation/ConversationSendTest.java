package com.helpshift.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.SdkStorageImpl;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationSendTest {
    SupportServer server;
    SdkStorageImpl platform;
    TaskDispatcher dispatcher;
    ConversationInfo user;
    ConversationManager manager;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer("key-1");
        platform = new SdkStorageImpl(RuntimeEnvironment.getApplication(), null, "key-1", server.domain());
        dispatcher = new TaskDispatcher();
        user = new ConversationInfo(1L, "user-1", "a@b.org", "Ann");
        manager = new ConversationManager(platform, dispatcher, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An issue on the server and its local conversation. */
    Conversation openIssue() throws Exception {
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork("/issues/", dispatcher, platform)), platform))
                .makeRequest(new RequestData(NetworkParams.build(user))).body;
        Conversation conversation = new Conversation(user.id, DeliveryStatus.WAITING_FOR_AGENT, null, 0, "t", "Ann", null, "issue", null);
        conversation.id = new JSONObject(body).getString("id");
        conversation.createdAt = user.localId;
        platform.getConversationDao().saveConversation(conversation);
        return conversation;
    }

    UserMessage reply(String text) {
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        return new UserMessage(text, ts.first, ts.second, new Author("Ann", "", Author.SenderType.LOCAL_USER), 1);
    }

    @Test
    public void replyStoredShownPostedAndServerErrorsBecomeStatuses() throws Exception {
        Conversation conversation = openIssue();
        conversation.status = DeliveryStatus.RESOLUTION_REJECTED;
        UserMessage message = reply("hello");
        message.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, message);
        manager.sendTextMessage(conversation, message);

        JSONArray onServer = server.issue(conversation.id).getJSONArray("messages");
        assertEquals("hello", onServer.getJSONObject(0).getString("body"));
        assertEquals(MessageStatus.SENT, message.status);
        assertEquals(1, conversation.messages.size());
        // A reply after a rejected resolution puts the conversation back to waiting.
        assertEquals(DeliveryStatus.WAITING_FOR_AGENT, conversation.status);
        List<ConversationMessage> stored = platform.getConversationDao().getMessagesObservable(conversation.localId).data;
        assertEquals(onServer.getJSONObject(0).getString("id"), stored.get(0).serverId);

        server.failNext(410, 1);
        UserMessage unsent = reply("still there?");
        unsent.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, unsent);
        manager.sendTextMessage(conversation, unsent);
        assertEquals(DeliveryStatus.ARCHIVED, conversation.status);
        assertEquals(MessageStatus.UNSENT_RETRYABLE, unsent.status);
        assertEquals("still there?\n", platform.getKeyValueStore().get("archivedMessages:user-1"));
        assertEquals(DeliveryStatus.ARCHIVED, platform.getConversationDao().getConversationByLocalId(conversation.localId).status);

        Conversation other = openIssue();
        server.failNext(412, 1);
        manager.storeMessage(other, reply("x"));
        manager.sendTextMessage(other, (UserMessage) other.messages.get(0));
        assertEquals(DeliveryStatus.AUTHOR_MISMATCH, other.status);
        assertNotNull(other.localId);
    }
}
