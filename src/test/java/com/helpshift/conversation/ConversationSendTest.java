/*
 * Robolectric tests of ConversationManager against a local SupportServer, covering replies,
 * pre-issue and input answers, attachments, read receipts, pending retries, resolution answers,
 * CSAT and expiry. Each case creates an issue on the server through the network chain, saves a
 * matching local conversation and calls the manager. It then checks three places: the in-memory
 * objects, the local DAO and the server's record of the issue. failNext injects a server error
 * before a call so the test can see how each status code maps to a conversation or message state,
 * and the events list records every analytics event in order.
 */
package com.helpshift.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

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
import com.helpshift.conversation.manager.message.BotControlMessage;
import com.helpshift.conversation.manager.message.InputMessage;
import com.helpshift.conversation.manager.message.UnsupportedAdminMessage;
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

import com.helpshift.analytics.EventType;
import com.helpshift.auth.AuthPresenter;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.resolution.ResolutionStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationSendTest {
    /**
     * A new server is created for each test and stopped in tearDown; the storage uses its domain
     * with the same key.
     */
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
        dispatcher.authPresenter = new AuthPresenter(dispatcher);
        // Each event is recorded as its type plus the data's type field, for example TIMER_EXPIRED
        // csat, or null when the field is absent.
        dispatcher.eventDispatcher.addListener((type, data) -> events.add(type + " " + data.get("type")));
        manager = new ConversationManager(platform, dispatcher, user);
    }

    /**
     * Instance initializers run at construction, before setUp, so this list exists when the
     * listener is registered.
     */
    final List<String> events = new ArrayList<>();

    /** Waits for the tasks queued so far on the worker. */
    void drain() throws InterruptedException {
        // Queues a marker task and waits for it, relying on the worker to run tasks in queue
        // order.
        CountDownLatch done = new CountDownLatch(1);
        dispatcher.dispatch(new Task() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The await result is ignored, so after 10 s the test carries on instead of failing here.
        done.await(10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An issue on the server and its local conversation. */
    Conversation openIssue() throws Exception {
        // Posts to /issues/ through the wrapped network chain to create the issue on the server;
        // the response body holds the new issue's id.
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork("/issues/", dispatcher, platform)), platform))
                .makeRequest(new RequestData(NetworkParams.build(user))).body;
        // The local copy starts out waiting for an agent, takes the server id and the user's local
        // id, and is saved so both the manager and the DAO can find it.
        Conversation conversation = new Conversation(user.id, DeliveryStatus.WAITING_FOR_AGENT, null, 0, "t", "Ann", null, "issue", null);
        conversation.id = new JSONObject(body).getString("id");
        conversation.createdAt = user.localId;
        platform.getConversationDao().saveConversation(conversation);
        return conversation;
    }

    UserMessage reply(String text) {
        // The platform's timestamp supplies both the formatted date and the epoch of the message.
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        return new UserMessage(text, ts.first, ts.second, new Author("Ann", "", Author.SenderType.LOCAL_USER), 1);
    }

    @Test
    public void replyStoredShownPostedAndServerErrorsBecomeStatuses() throws Exception {
        Conversation conversation = openIssue();
        conversation.status = DeliveryStatus.RESOLUTION_REJECTED;
        UserMessage message = reply("hello");
        message.conversationLocalId = conversation.localId;
        // The reply is stored locally before it is sent, and the send then writes the server id
        // into that stored row, as checked below.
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

        // Fails the next request once with 410: the conversation becomes ARCHIVED in memory and in
        // the DAO, the reply stays UNSENT_RETRYABLE, and its text plus a newline is kept under a
        // key built from the user id.
        server.failNext(410, 1);
        UserMessage unsent = reply("still there?");
        unsent.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, unsent);
        manager.sendTextMessage(conversation, unsent);
        assertEquals(DeliveryStatus.ARCHIVED, conversation.status);
        assertEquals(MessageStatus.UNSENT_RETRYABLE, unsent.status);
        assertEquals("still there?\n", platform.getKeyValueStore().get("archivedMessages:user-1"));
        assertEquals(DeliveryStatus.ARCHIVED, platform.getConversationDao().getConversationByLocalId(conversation.localId).status);

        // The first message of a pre-issue, then an answer to an admin prompt.
        Conversation preissue = openIssue();
        // Marking the issue as a preissue whose publish id is its server id sends the first
        // message through sendNewIssueMessage.
        preissue.type = "preissue";
        preissue.publishId = preissue.id;
        manager.sendNewIssueMessage(preissue, 1, "bot", "my problem");
        // The message is sent on the worker, so drain before reading the server.
        drain();
        assertEquals("my problem", server.issue(preissue.id).getJSONArray("messages").getJSONObject(0).getString("body"));
        assertEquals(MessageStatus.SENT, ((UserMessage) preissue.messages.get(0)).status);
        InputMessage prompt = new InputMessage("Your order?", null, "p-1", 0, new Author("bot", "", Author.SenderType.BOT), MessageType.ADMIN_TEXT_WITH_TEXT_INPUT);
        prompt.clientKey = "prompt-1";
        // The answer is posted as type USER_RESP_FOR_TEXT_INPUT, and the prompt is marked
        // answered.
        manager.sendInputReply(preissue, "1234", prompt, false);
        assertEquals("USER_RESP_FOR_TEXT_INPUT", server.issue(preissue.id).getJSONArray("messages").getJSONObject(1).getString("type"));
        assertEquals(true, prompt.answered);

        Conversation other = openIssue();
        // A 412 on the send sets AUTHOR_MISMATCH, and the conversation keeps its local id.
        server.failNext(412, 1);
        manager.storeMessage(other, reply("x"));
        // storeMessage puts the reply into other.messages, so index 0 is that reply.
        manager.sendTextMessage(other, (UserMessage) other.messages.get(0));
        assertEquals(DeliveryStatus.AUTHOR_MISMATCH, other.status);
        assertNotNull(other.localId);
    }

    @Test
    public void screenshotSentReadReceiptsSyncedPendingRetried() throws Exception {
        Conversation conversation = openIssue();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // A three-byte file named shot.png in the cache dir is sent as the attachment.
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        AdminMessageInfo info = new AdminMessageInfo();
        info.kind = 1;
        info.localPath = shot.getPath();
        info.mimeType = "image/png";
        // Kind 1 is posted as type SCREENSHOT under the file's name, and the message ends up SENT.
        manager.sendAdminMessage(conversation, info, null);
        LinkMessage screenshot = (LinkMessage) conversation.messages.get(0);
        assertEquals(MessageStatus.SENT, screenshot.status);
        JSONObject posted = server.issue(conversation.id).getJSONArray("messages").getJSONObject(0);
        assertEquals("shot.png", posted.getString("file_name"));
        assertEquals("SCREENSHOT", posted.getString("type"));

        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.txt");
        Files.write(doc.toPath(), "log".getBytes());
        info.kind = 2;
        info.localPath = doc.getPath();
        // The same info object is reused with kind 2 and a new path, and the log file is posted
        // under its own name.
        manager.sendAdminMessage(conversation, info, null);
        assertEquals("log.txt", server.issue(conversation.id).getJSONArray("messages").getJSONObject(1).getString("file_name"));

        // An agent's message merged in, then read: the receipt reaches the server once.
        Pair<String, Long> ts = DateUtils.getTimestamp(platform);
        ConversationMessage agent = new ConversationMessage("Hi", ts.first, ts.second, new Author("Bo", "", Author.SenderType.AGENT), false, MessageType.ADMIN_TEXT);
        agent.serverId = "agent-1";
        // syncMessages merges the agent message into the conversation; it is also saved so the DAO
        // lookup by server id finds it.
        manager.syncMessages(conversation, true, Arrays.asList(agent), null);
        platform.getConversationDao().saveMessage(agent);
        // Marking as read sets read_at on the server and leaves the stored message with syncState
        // 1 and readSynced true.
        manager.markMessagesAsRead(conversation);
        assertNotNull(server.issue(conversation.id).optString("read_at", null));
        ConversationMessage stored = platform.getConversationDao().getMessageByServerId("agent-1");
        assertEquals(1, stored.syncState);
        assertEquals(true, stored.readSynced);

        // A reply that failed to go out is sent by the pending retry.
        server.failNext(500, 1);
        UserMessage pending = reply("later");
        pending.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, pending);
        try {
            manager.sendTextMessage(conversation, pending);
        } catch (RuntimeException expected) {
            // the retriable error goes to the caller
        }
        assertEquals(2, server.issue(conversation.id).getJSONArray("messages").length());
        manager.sendPendingMessages(conversation, false);
        assertEquals("later", server.issue(conversation.id).getJSONArray("messages").getJSONObject(2).getString("body"));
        assertEquals(3, server.issue(conversation.id).getJSONArray("messages").length());
    }

    @Test
    public void resolutionAnswersCsatAndExpiry() throws Exception {
        Conversation conversation = openIssue();
        conversation.status = DeliveryStatus.RESOLUTION_REQUESTED;
        // Answering no moves a requested resolution to RESOLUTION_REJECTED and posts
        // CONFIRMATION_REJECTED once the worker is drained.
        manager.handleResolutionAnswer(conversation, false);
        drain();
        assertEquals(DeliveryStatus.RESOLUTION_REJECTED, conversation.status);
        assertEquals("CONFIRMATION_REJECTED", server.issue(conversation.id).getJSONArray("messages").getJSONObject(0).getString("type"));

        conversation.status = DeliveryStatus.RESOLUTION_REQUESTED;
        // Answering yes gives RESOLUTION_ACCEPTED, posts CONFIRMATION_ACCEPTED and stores the
        // conversation as locked.
        manager.handleResolutionAnswer(conversation, true);
        drain();
        assertEquals(DeliveryStatus.RESOLUTION_ACCEPTED, conversation.status);
        assertEquals("CONFIRMATION_ACCEPTED", server.issue(conversation.id).getJSONArray("messages").getJSONObject(1).getString("type"));
        assertEquals(true, platform.getConversationDao().getConversationByLocalId(conversation.localId).locked);
        // The analytics actions are kept in call order, rejection first.
        assertEquals(Arrays.asList("User rejected the solution", "User accepted the solution"), dispatcher.analytics.actions);

        // With revision 5 the server stores csat_rating 5, and the resolution becomes
        // SUBMITTED_SYNCED.
        conversation.revision = 5;
        conversation.lastMessageText = "great";
        manager.submitCsat(conversation);
        assertEquals(ResolutionStatus.SUBMITTED_SYNCED, conversation.resolutionStatus);
        assertEquals("5", server.issue(conversation.id).getString("csat_rating"));

        Conversation late = openIssue();
        late.status = DeliveryStatus.RESOLUTION_ACCEPTED;
        // A 409 on the CSAT submit marks the resolution EXPIRED instead of synced.
        server.failNext(409, 1);
        manager.submitCsat(late);
        assertEquals(ResolutionStatus.EXPIRED, late.resolutionStatus);

        // Bot flows: a running bot, an unanswered prompt, an input this SDK cannot show.
        Author bot = new Author("bot", "", Author.SenderType.BOT);
        // isBotActive is true after bot_started alone and false once bot_ended follows.
        assertEquals(true, ConversationManager.isBotActive(Arrays.asList(new BotControlMessage("bot_started", null, 1, bot, false))));
        assertEquals(false, ConversationManager.isBotActive(Arrays.asList(new BotControlMessage("bot_started", null, 1, bot, false),
                new BotControlMessage("bot_ended", null, 2, bot, true))));
        Conversation botChat = openIssue();
        InputMessage prompt = new InputMessage("Pick one", null, "b-1", 1, bot, MessageType.ADMIN_TEXT_WITH_TEXT_INPUT);
        prompt.clientKey = "prompt-2";
        UnsupportedAdminMessage unsupported = new UnsupportedAdminMessage("Rate us", null, 2, bot, "{\"input\":\"stars\"}");
        unsupported.clientKey = "unsupported-1";
        // After syncing a text prompt and an input this SDK cannot show, the last admin prompt is
        // still the InputMessage, and a cancel reading Unsupported bot input is posted once the
        // worker drains.
        manager.syncMessages(botChat, true, new ArrayList<>(Arrays.asList(prompt, unsupported)), null);
        assertSame(prompt, ConversationManager.findLastAdminPrompt(botChat));
        drain();
        JSONObject cancel = server.issue(botChat.id).getJSONArray("messages").getJSONObject(0);
        assertEquals("Unsupported bot input", cancel.getString("body"));

        Conversation old = openIssue();
        old.status = DeliveryStatus.RESOLUTION_REQUESTED;
        // With updatedAt one second past the expiry window, validateMessages moves the requested
        // resolution to RESOLUTION_EXPIRED.
        old.updatedAt = System.currentTimeMillis() - ConversationHelper.EXPIRY_MILLIS - 1000;
        manager.validateMessages(old);
        assertEquals(DeliveryStatus.RESOLUTION_EXPIRED, old.status);
        // This is the whole event sequence of the test in order: the two resolution answers carry
        // no type, and the timer expiries carry csat, reopen and csat.
        assertEquals(Arrays.asList(EventType.RESOLUTION_REJECTED + " null", EventType.RESOLUTION_ACCEPTED + " null",
                EventType.TIMER_EXPIRED + " csat", EventType.TIMER_EXPIRED + " reopen", EventType.TIMER_EXPIRED + " csat"), events);
    }
}
