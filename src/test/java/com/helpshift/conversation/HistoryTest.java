/*
 * Robolectric tests of paged conversation history. PagedHistoryLoader serves the newest page from
 * local storage, then asks HistorySyncer for older issues from a local SupportServer and merges
 * them into the stored conversations. The first test seeds three issues a day apart on the server
 * plus an unconfirmed local copy of the newest one. It checks that paging back confirms the local
 * message and adds the older issues. The second test shows that the page size counts messages, and
 * the third that a fetcher with no further history returns null.
 */
package com.helpshift.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.helpshift.common.download.SdkStorageImpl;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.domain.PaginationCursor;
import com.helpshift.conversation.history.HistoryFetcher;
import com.helpshift.conversation.history.HistoryLoader;
import com.helpshift.conversation.history.HistorySyncer;
import com.helpshift.conversation.history.PagedHistoryLoader;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.sdkinfo.model.ConversationInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryTest {
    SupportServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a server issue for user-1 that is already RESOLUTION_ACCEPTED, dated by the given
     * epoch both as text and as a number.
     */
    static JSONObject issue(String id, long epoch, JSONObject... messages) throws Exception {
        return new JSONObject().put("id", id).put("uid", "user-1").put("type", "issue").put("status", "RESOLUTION_ACCEPTED")
                .put("created_at", DateUtils.formatDate(epoch)).put("created_epoch", epoch).put("messages", new JSONArray(messages));
    }

    /** Collects what a page load hands back. */
    static class Pages implements HistoryFetcher.Callback {
        final List<List<Conversation>> pages = new ArrayList<>();
        boolean hasMore;

        @Override
        public void onLoaded(List<Conversation> data, boolean hasMore) {
            pages.add(data);
            this.hasMore = hasMore;
        }

        @Override
        public void onError() {
        }

        @Override
        public void onStarted() {
        }
    }

    @Test
    public void localPagesThenOlderServerPagesMergedIntoLocalConversations() throws Exception {
        server = new SupportServer("key-1");
        // A day in milliseconds is 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        server.putIssue(issue("1", now - 3 * day, new JSONObject().put("id", "1-1").put("body", "oldest").put("origin", "admin")));
        server.putIssue(issue("2", now - 2 * day, new JSONObject().put("id", "2-1").put("body", "middle").put("origin", "admin")));
        // Issue 3 holds the user's message with client key k1 and an agent reply; k1 matches the
        // local unconfirmed message saved below.
        server.putIssue(issue("3", now - day, new JSONObject().put("id", "3-1").put("body", "hi").put("origin", "mobile").put("client_key", "k1"),
                new JSONObject().put("id", "3-2").put("body", "hello from agent").put("origin", "admin")));
        SdkStorageImpl platform = new SdkStorageImpl(RuntimeEnvironment.getApplication(), null, "key-1", server.domain());
        TaskDispatcher dispatcher = new TaskDispatcher();
        ConversationInfo user = new ConversationInfo(1L, "user-1", null, null);
        ConversationManager manager = new ConversationManager(platform, dispatcher, user);

        // Issue 3 is known locally with the user's message, not yet confirmed.
        Conversation local = new Conversation("user-1", DeliveryStatus.WAITING_FOR_AGENT, DateUtils.formatDate(now - day), now - day, null, null, null, "issue", null);
        local.id = "3";
        local.visible = true;
        local.createdAt = user.localId;
        platform.getConversationDao().saveConversation(local);
        UserMessage mine = new UserMessage("hi", DateUtils.formatDate(now - day), now - day, new Author("mobile", "", Author.SenderType.LOCAL_USER), 0);
        mine.clientKey = "k1";
        mine.conversationLocalId = local.localId;
        platform.getConversationDao().saveMessage(mine);

        // A page size of 100 is enough to hold everything seeded here.
        PagedHistoryLoader history = new PagedHistoryLoader(platform, user, new HistorySyncer(platform, dispatcher, user, manager), 100);
        // The first page comes from local storage only: the one conversation with its single
        // message.
        List<Conversation> first = history.loadFirstPage();
        assertEquals(1, first.size());
        assertEquals(1, first.get(0).messages.size());

        Pages pages = new Pages();
        // Older than the local page: the server's newest two issues, 3 merged into the local one.
        history.loadPage(new PaginationCursor(first.get(0).summary, first.get(0).messages.get(0).createdAt), pages);
        assertEquals("2", pages.pages.get(0).get(0).id);
        List<ConversationMessage> merged = platform.getConversationDao().getMessagesObservable(local.localId).data;
        assertEquals(2, merged.size());
        assertEquals("3-1", merged.get(0).serverId);
        // Matching on client key k1 turns the local message SENT with server id 3-1 instead of
        // adding a copy, so the merge holds two messages.
        assertEquals(MessageStatus.SENT, ((UserMessage) merged.get(0)).status);
        assertEquals("hello from agent", merged.get(1).body);
        // After the first server page two conversations are stored, and more history remains.
        assertEquals(2, platform.getConversationDao().getConversationsObservable(1L).data.size());
        assertTrue(pages.hasMore);

        Conversation oldestShown = platform.getConversationDao().getConversationByIssueId("2");
        // Paging back from issue 2 fetches issue 1, the oldest, with its message.
        history.loadPage(new PaginationCursor(oldestShown.summary, oldestShown.summary), pages);
        List<Conversation> older = pages.pages.get(pages.pages.size() - 1);
        assertEquals("1", older.get(0).id);
        assertEquals("oldest", older.get(0).messages.get(0).body);
        // Loading leaves the user's conversations unlocked, and all three issues are now stored.
        assertFalse(platform.getConversationPropertyDao().isLocked(1L));
        assertEquals(3, platform.getConversationDao().getConversationsObservable(1L).data.size());
    }

    @Test
    public void aPageOfTheGivenSizeHoldsThatManyMessages() throws Exception {
        server = new SupportServer("key-1");
        SdkStorageImpl platform = new SdkStorageImpl(RuntimeEnvironment.getApplication(), null, "key-1", server.domain());
        TaskDispatcher dispatcher = new TaskDispatcher();
        ConversationInfo user = new ConversationInfo(1L, "user-1", null, null);
        long now = System.currentTimeMillis();
        Conversation local = new Conversation("user-1", DeliveryStatus.WAITING_FOR_AGENT, DateUtils.formatDate(now - 2000), now - 2000, null, null, null, "issue", null);
        local.visible = true;
        local.createdAt = user.localId;
        platform.getConversationDao().saveConversation(local);
        // Two messages are saved one second apart; with a page size of 1, only the newer one
        // appears in the first page.
        for (long at : new long[] {now - 2000, now - 1000}) {
            UserMessage mine = new UserMessage("hi " + at, DateUtils.formatDate(at), at, new Author("mobile", "", Author.SenderType.LOCAL_USER), 0);
            mine.conversationLocalId = local.localId;
            platform.getConversationDao().saveMessage(mine);
        }

        PagedHistoryLoader history = new PagedHistoryLoader(platform, user, new HistorySyncer(platform, dispatcher, user, new ConversationManager(platform, dispatcher, user)), 1);
        List<Conversation> first = history.loadFirstPage();
        assertEquals(1, first.get(0).messages.size());
        assertEquals("hi " + (now - 1000), first.get(0).messages.get(0).body);
    }

    @Test
    public void aLoaderThatFindsNoPageEndsTheHistory() {
        // This loader returns null for any range and the fetcher reports no more history, so
        // loadFirstPage gives null.
        HistoryLoader none = new HistoryLoader(null) {
            @Override
            public List<Conversation> load(String beforeDate, String afterDate, long size) {
                return null;
            }
        };
        HistoryFetcher fetcher = new HistoryFetcher(none, null, 100) {
            @Override
            public boolean hasMoreHistory() {
                return false;
            }
        };
        assertNull(fetcher.loadFirstPage());
    }
}
