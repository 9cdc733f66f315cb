/*
 * Checks that resetting preissues marks stale server-known preissues rejected (on the server and
 * locally), drops stale local-only ones, and leaves recent ones as they are. The first test wires
 * a TaskDispatcher, SdkInfo and ConversationManager by hand against a local SupportServer. The
 * second installs the whole SDK and raises the foreground event instead. Both create the
 * server-side preissue with a POST, save local conversations through the DAO, then wait on the
 * dispatcher before asserting. They rely on the dispatcher running tasks in the order they were
 * queued.
 */
package com.helpshift.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.helpshift.CoreInternal;
import com.helpshift.DefaultSupportApi;
import com.helpshift.SdkTestReset;
import com.helpshift.common.EventRegistry;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.SdkStorageImpl;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.tasks.ConversationManager;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.util.Core;
import com.helpshift.util.concurrent.executors.ExecutorHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreissueResetTest {
    /**
     * Each test sets this before any step can fail, so tearDown can always stop it.
     */
    SupportServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentUsersControllerKeptAndStalePreissuesReset() throws Exception {
        server = new SupportServer("key-1");
        SdkStorageImpl platform = new SdkStorageImpl(RuntimeEnvironment.getApplication(), null, "key-1", server.domain());
        TaskDispatcher dispatcher = new TaskDispatcher();
        // The retry registry and sdkInfo are set before ConversationManager is built, since its
        // constructor is handed dispatcher.sdkInfo.
        dispatcher.retryRegistry = new EventRegistry(dispatcher);
        dispatcher.sdkInfo = new SdkInfo(platform.getProfileDatabase());
        ConversationInfo user = dispatcher.sdkInfo.login("user-1", null, null);
        ConversationManager controllers = new ConversationManager(platform, dispatcher, dispatcher.sdkInfo);
        // Two calls return the very same object, so the logged-in user's controller is kept rather
        // than rebuilt on each call.
        assertSame(controllers.getCurrentConversation(), controllers.getCurrentConversation());
        assertEquals("user-1", controllers.getCurrentConversation().owner.id);

        // Posts the user's parameters to /preissues/ through the wrapped network chain; the
        // server's reply holds the id that makes one local preissue known to the server.
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork("/preissues/", dispatcher, platform)), platform))
                .makeRequest(new RequestData(NetworkParams.build(user))).body;
        // 2 * 24 * 3600 = 172800 stays an int, and the final 1000L turns the product into a long
        // of 172,800,000 ms, two days.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        Conversation stale = preissue(user, twoDaysAgo);
        stale.publishId = new JSONObject(body).getString("id");
        // Stale but with no publishId, so it exists only on the device.
        Conversation offline = preissue(user, twoDaysAgo);
        Conversation fresh = preissue(user, System.currentTimeMillis());
        // Recent, with an id the server never issued.
        fresh.publishId = "other";
        for (Conversation conversation : new Conversation[] {stale, offline, fresh}) {
            platform.getConversationDao().saveConversation(conversation);
        }

        controllers.resetPreissues();
        // A marker task queued after the reset; once it has run, the test takes the reset's
        // dispatched work as finished.
        CountDownLatch done = new CountDownLatch(1);
        dispatcher.dispatch(new Task() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The result of await is ignored, so after a 10 second timeout the assertions run anyway
        // and fail there.
        done.await(10, TimeUnit.SECONDS);

        // The server keeps the state as the string form of the REJECTED value, so it is compared
        // as text.
        assertEquals(String.valueOf(DeliveryStatus.REJECTED.getValue()), server.issue(stale.publishId).getString("state"));
        assertEquals(DeliveryStatus.REJECTED, platform.getConversationDao().getConversationByLocalId(stale.localId).status);
        // The stale local-only preissue is deleted rather than rejected.
        assertNull(platform.getConversationDao().getConversationByLocalId(offline.localId));
        assertEquals(DeliveryStatus.NEW, platform.getConversationDao().getConversationByLocalId(fresh.localId).status);
    }

    @Test
    public void aStalePreissueIsResetWhenTheAppComesToTheForeground() throws Exception {
        // Clears the SDK's global state left by earlier tests before install runs again.
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        Map<String, Object> config = new HashMap<>();
        // With manual tracking set, the test raises the foreground event itself at the
        // onAppForeground call.
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(RuntimeEnvironment.getApplication(), "the-key", server.domain(), "the-app", config);
        DefaultSupportApi api = (DefaultSupportApi) Core.getApi();
        ConversationInfo user = api.domain.sdkInfo.getConversationInfo();
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork("/preissues/", api.domain, api.platform)), api.platform))
                .makeRequest(new RequestData(NetworkParams.build(user))).body;
        Conversation stale = preissue(user, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        stale.publishId = new JSONObject(body).getString("id");
        api.platform.getConversationDao().saveConversation(stale);

        CoreInternal.onAppForeground();
        // Waits for an empty job on the worker, so the foreground handling queued before it has
        // run.
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // the reset runs on the dispatcher and queues the server's reset there
        for (int i = 0; i < 2; i++) {
            // Two marker rounds are needed: the first lets the reset task finish, the second lets
            // the task that reset queued finish; a single round could assert before the server
            // call.
            CountDownLatch done = new CountDownLatch(1);
            api.domain.dispatch(new Task() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
        }
        assertEquals(String.valueOf(DeliveryStatus.REJECTED.getValue()), server.issue(stale.publishId).getString("state"));
    }

    /**
     * Builds a NEW preissue for the user with the given update time and no publishId; callers set
     * one only when the server should know it.
     */
    static Conversation preissue(ConversationInfo user, long updatedAt) {
        Conversation conversation = new Conversation(user.id, DeliveryStatus.NEW, null, updatedAt, null, null, null, "preissue", null);
        conversation.updatedAt = updatedAt;
        conversation.createdAt = user.localId;
        return conversation;
    }
}
