/*
 * Robolectric tests of the conversation screen, run against a local support server. Each test
 * starts from a reset SDK installed against that server, with one issue created there and a saved
 * local conversation holding three agent messages: a text with a link, an FAQ suggestion and a
 * review request. Tests may add messages through store() before calling open(), which attaches the
 * screen and lays its list out so each row exists as a child view. They then click rows and use
 * settle() or await() to let background work finish before checking the adapter's items, the row
 * views and what the server received.
 */
package com.helpshift.support.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.CoreInternal;
import com.helpshift.SdkTestReset;
import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.DateMarkerMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.SmartIntentUserMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.http.DownloadRequest;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.util.Core;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    /**
     * The local server. Tests read its request log and issues, and tearDown stops it.
     */
    SupportServer server;
    /**
     * The installed API cast to its default type, because its domain and platform fields reach the
     * conversation DAO and the network layer.
     */
    DefaultSupportApi api;
    /**
     * The conversation every test shows; its id is the server's issue id and its localId ties
     * stored messages to it.
     */
    Conversation conversation;

    @Before
    public void setUp() throws Exception {
        // Runs before install, so the install below is made afresh for each test.
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        Map<String, Object> config = new HashMap<>();
        // Manual lifecycle tracking: the tests report foreground and background themselves, as the
        // form tests do with onAppBackground and onAppForeground.
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(RuntimeEnvironment.getApplication(), "the-key", server.domain(), "the-app", config);
        api = (DefaultSupportApi) Core.getApi();
        // an issue on the server, and its local conversation with what the agent has sent
        ConversationInfo user = api.domain.sdkInfo.getConversationInfo();
        // The POST to /issues/ goes through guarded, platform and failsafe layers; its response
        // body is the issue JSON whose "id" becomes the conversation's server id.
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(new PostNetwork("/issues/", api.domain, api.platform)), api.platform))
                .makeRequest(new RequestData(NetworkParams.build(user))).body;
        // The issue's id is copied in before the save, so the stored record already carries it
        // when the screen loads it.
        conversation = new Conversation(user.id, DeliveryStatus.WAITING_FOR_AGENT, null, 0, "t", "Ann", null, "issue", null);
        conversation.id = new JSONObject(body).getString("id");
        api.platform.getConversationDao().saveConversation(conversation);
        Author agent = new Author("Sam", "a1", Author.SenderType.AGENT);
        // Timestamps 1000, 2000 and 3000 ms all fall on the first epoch day, so a single date
        // marker heads them as items 1 to 3.
        store(new ConversationMessage("Hello, see https://example.org/help", null, 1000, agent, false, MessageType.ADMIN_TEXT));
        AdminSuggestionMessage faqs = new AdminSuggestionMessage("These may help", null, 2000, agent);
        // The publish id "faq-7" is what a click on this suggestion reports, as "faq:faq-7".
        faqs.suggestions.add(new AdminSuggestionMessage.Suggestion("s1", "faq-7", "Resetting a password"));
        store(faqs);
        // The "review" attachment is the row whose review request button the row test clicks.
        store(new AttachmentMessage("review", null, 3000, agent));
    }

    /**
     * Copies conversation.localId into the message so the DAO files it under this conversation.
     * setUp calls it only after saving the conversation.
     */
    void store(ConversationMessage message) {
        message.conversationLocalId = conversation.localId;
        api.platform.getConversationDao().saveMessage(message);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void settle() throws Exception {
        SdkTestReset.settle(api);
    }

    /**
     * Returns the screen with its list laid out, after checking that the loading row goes away
     * once the record for conversation.localId is shown.
     */
    ConversationFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment screen = ConversationFragment.newInstance(conversation.localId);
        // commitNow adds the fragment at once, so its adapter can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // the loading row shows until the conversation's record is loaded and shown
        assertTrue(screen.adapter.showLoading);
        // Idling the main looper lets the queued load of the record finish and reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.adapter.showLoading);
        assertEquals(conversation.localId, screen.record.id);
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        // A 480 by 4000 pixel list is tall enough for every row these tests add, so none is
        // recycled and getChildAt(i) is the row of adapter item i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return screen;
    }

    @Test
    public void timelineSortsGroupsTheSameMinutesRepliesAndMarksEachDay() throws Exception {
        // One day in milliseconds, 86,400,000. The replies fall 10 and 20 seconds after the start
        // of day 2, inside one minute.
        long day = 24 * 60 * 60 * 1000L;
        Author user = new Author(null, "u1", Author.SenderType.LOCAL_USER);
        // Stored newest first, so the time order asserted below comes from the screen's sort and
        // not from insertion order.
        for (long at : new long[] {2 * day + 20000, 2 * day + 10000}) {
            UserMessage reply = new UserMessage("reply " + at, null, at, user, 1);
            reply.status = MessageStatus.SENT;
            store(reply);
        }
        ConversationFragment screen = open();
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);

        // a date marker opens each day; the day's messages follow in time order
        List<ConversationMessage> items = screen.adapter.items;
        // Seven items: day 0's marker, the three setup messages, day 2's marker and the two
        // replies.
        assertEquals(7, items.size());
        assertTrue(((DateMarkerMessage) items.get(0)).isFirstMessage);
        assertEquals(1000, items.get(1).createdAtEpoch);
        assertEquals(3000, items.get(3).createdAtEpoch);
        assertFalse(((DateMarkerMessage) items.get(4)).isFirstMessage);
        assertEquals("reply " + (2 * day + 10000), ((UserMessage) items.get(5)).text);
        assertEquals("reply " + (2 * day + 20000), ((UserMessage) items.get(6)).text);
        // Row 4 is the second marker, showing the start of day 2 in the display date format.
        assertEquals(DateUtils.DISPLAY_DATE_FORMAT.format(new Date(2 * day)),
                ((TextView) list.getChildAt(4).findViewById(R.id.system_message)).getText().toString());

        // the two replies of one minute are one group: the first opens it with the date shown,
        // the last ends it with the tailed bubble; the agent's single message shows its meta
        assertTrue(items.get(5).authorInfo.isGroupStart);
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.user_date_text).getVisibility());
        assertFalse(items.get(6).authorInfo.isGroupStart);
        assertEquals(View.GONE, list.getChildAt(6).findViewById(R.id.user_date_text).getVisibility());
        // The agent's lone message shows its meta without being a group start.
        assertTrue(items.get(1).authorInfo.showMeta);
        assertFalse(items.get(1).authorInfo.isGroupStart);
    }

    /**
     * Waits, through SdkTestReset, until the condition holds, because downloads finish off the
     * main thread.
     */
    void await(java.util.function.BooleanSupplier done) throws Exception {
        SdkTestReset.await(done);
    }

    @Test
    public void attachmentsDownloadToTheirStorageShowTheirStatesAndAStoredFileIsServedAgain() throws Exception {
        // 20,000 bytes, matching the size given to the message below and the length checked after
        // the download.
        byte[] pdf = new byte[20000];
        java.util.Arrays.fill(pdf, (byte) 7);
        server.putFile("manual.pdf", pdf);
        server.putFile("thumb.png", new byte[] {1, 2, 3});
        server.putFile("photo.png", new byte[] {4, 5, 6, 7});
        Author agent = new Author("Sam", "a1", Author.SenderType.AGENT);
        // Timestamps 4000 to 6000 ms still fall on day 0, so no new marker is added and these
        // become items 4, 5 and 6.
        store(new AdminAttachmentMessage("m4", "", null, 4000, agent, 20000, "manual.pdf", server.domain() + "/files/manual.pdf", "application/pdf", false));
        // The server holds no gone.pdf, so this download fails.
        store(new AdminAttachmentMessage("m5", "", null, 5000, agent, 10, "gone.pdf", server.domain() + "/files/gone.pdf", "application/pdf", false));
        // The image message carries both a full image URL and a thumbnail URL.
        store(new ActionMessage("", null, 6000, agent, server.domain() + "/files/photo.png", server.domain() + "/files/thumb.png"));
        ConversationFragment screen = open();
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        AdminAttachmentMessage file = (AdminAttachmentMessage) screen.adapter.items.get(4);
        AdminAttachmentMessage missing = (AdminAttachmentMessage) screen.adapter.items.get(5);
        ActionMessage image = (ActionMessage) screen.adapter.items.get(6);

        // the image's thumbnail comes by itself, into the app's own files
        await(() -> image.imageState == ActionMessage.ImageMessageState.THUMBNAIL_DOWNLOADED);
        assertTrue(image.thumbnailPath.startsWith(new File(RuntimeEnvironment.getApplication().getFilesDir(), "helpshift/downloads").getPath()));

        // a tap on the file: the progress bar while it downloads, then the file in the app's external Downloads
        synchronized (server) {
            // the server answers once the row has been seen downloading
            list.layout(0, 0, 480, 4000);
            // The list was laid out again just before this, so child 4 is bound to the current
            // state of the file message.
            list.getChildAt(4).findViewById(R.id.admin_message).performClick();
            assertEquals(AdminAttachmentMessage.DownloadState.DOWNLOADING, file.downloadState);
            // Idling the main looper delivers the state change, and the layout after it rebinds
            // the row so its progress bar can be read.
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 480, 4000);
            assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.progress).getVisibility());
            assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.download_button).getVisibility());
        }
        await(() -> file.downloadState == AdminAttachmentMessage.DownloadState.DOWNLOADED);
        // The finished file goes to the app's external Downloads directory, while the thumbnail
        // went under internal files.
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "manual.pdf").getPath(), file.localPath);
        assertEquals(pdf.length, new File(file.localPath).length());
        list.layout(0, 0, 480, 4000);
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.attachment_icon).getVisibility());

        // a file the server does not have: back to the download button
        list.layout(0, 0, 480, 4000);
        list.getChildAt(5).findViewById(R.id.admin_message).performClick();
        // The wait also needs the GET in the log, because DOWNLOAD_NOT_STARTED is the state before
        // the tap too and would pass at once.
        await(() -> server.requests.contains("GET /files/gone.pdf") && missing.downloadState == AdminAttachmentMessage.DownloadState.DOWNLOAD_NOT_STARTED);
        list.layout(0, 0, 480, 4000);
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.download_button).getVisibility());

        // a tap on the image: the full image replaces the thumbnail
        list.layout(0, 0, 480, 4000);
        list.getChildAt(6).findViewById(R.id.admin_attachment_imageview).performClick();
        await(() -> image.imageState == ActionMessage.ImageMessageState.IMAGE_DOWNLOADED);
        // Four bytes is photo.png, the full image, not the three-byte thumbnail.
        assertEquals(4, new File(image.localPath).length());

        // the same file asked for again is served from the stored copy, without a request
        AdminAttachmentMessage again = new AdminAttachmentMessage("m6", "", null, 7000, agent, 20000, "manual.pdf", server.domain() + "/files/manual.pdf", "application/pdf", false);
        // prepare gives it the domain and platform that the screen's messages get when they are
        // shown.
        again.prepare(api.domain, api.platform);
        again.loadAttachment(null);
        await(() -> again.downloadState == AdminAttachmentMessage.DownloadState.DOWNLOADED);
        assertEquals(file.localPath, again.localPath);
        // One GET of manual.pdf across both messages proves the second load reused the stored
        // copy.
        assertEquals(1, java.util.Collections.frequency(server.requests, "GET /files/manual.pdf"));
    }

    @Test
    public void aDownloadRequestBuiltWithAllItsPartsKeepsThem() {
        // The fourth argument is the one read back as isVisible, and the fifth is the etag.
        DownloadRequest request = new DownloadRequest("u", null, "manual.pdf", true, "e1", false);
        assertTrue(request.isVisible);
        assertEquals("manual.pdf", request.fileName);
        assertEquals("e1", request.etag);
    }

    @Test
    public void rowsShowTheMessagesTheirClicksReachTheScreenAndAReplyReachesTheServer() throws Exception {
        ConversationFragment screen = open();
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);

        // the view tree: a date marker, then one row per message, oldest first, each from its own layout
        assertEquals(4, list.getChildCount());
        TextView admin = list.getChildAt(1).findViewById(R.id.admin_message_text);
        assertEquals("Hello, see https://example.org/help", admin.getText().toString());
        URLSpan[] links = ((Spanned) admin.getText()).getSpans(0, admin.length(), URLSpan.class);
        assertEquals("https://example.org/help", links[0].getURL());
        // Clicking the link span reports it to the screen as "link:" followed by the URL.
        links[0].onClick(admin);
        assertEquals("link:https://example.org/help", screen.lastEvent);

        TableLayout suggestions = list.getChildAt(2).findViewById(R.id.suggestionsListStub);
        // The first cell of the first table row is the one suggestion added in setUp.
        View item = ((TableRow) suggestions.getChildAt(0)).getChildAt(0);
        assertEquals("Resetting a password", ((TextView) item.findViewById(R.id.admin_suggestion_message)).getText().toString());
        item.performClick();
        assertEquals("faq:faq-7", screen.lastEvent);

        View review = list.getChildAt(3).findViewById(R.id.review_request_button);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        assertEquals("review", screen.lastEvent);

        // a reply: shown at once, then sent to the server
        ((EditText) screen.getView().findViewById(R.id.hs__msg_reply_input)).setText("thanks, it works");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        // settle lets the reply's send reach the server before the list and the issue are checked.
        settle();
        list.layout(0, 0, 480, 4000);
        // today's replies (the review's, then the typed one) come after a new date marker
        assertEquals(7, screen.adapter.getItemCount());
        // Child 6 is the last row, the typed reply.
        ViewGroup row = (ViewGroup) list.getChildAt(6);
        assertEquals("thanks, it works", ((TextView) row.findViewById(R.id.user_message_text)).getText().toString());
        JSONArray onServer = server.issue(conversation.id).getJSONArray("messages");
        assertTrue(onServer.toString().contains("\"body\":\"thanks, it works\""));
    }

    @Test
    public void aFailedReplysRetryButtonSendsItAgain() throws Exception {
        // Created at 4000 ms on day 0, so it is item 4 and child 4.
        SmartIntentUserMessage failed = new SmartIntentUserMessage("Billing", "Refunds", null, 4000, new Author(null, "u1", Author.SenderType.LOCAL_USER));
        // The retryable unsent status is what shows the retry button.
        failed.status = MessageStatus.UNSENT_RETRYABLE;
        store(failed);
        ConversationFragment screen = open();
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        View retry = list.getChildAt(4).findViewById(R.id.user_message_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        settle();
        assertEquals(MessageStatus.SENT, ((UserMessage) screen.adapter.items.get(4)).status);
        JSONArray onServer = server.issue(conversation.id).getJSONArray("messages");
        // The smart intent's two parts are sent as one body, joined by a space.
        assertEquals("Billing Refunds", onServer.getJSONObject(0).getString("body"));
        list.layout(0, 0, 480, 4000);
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.user_message_retry_button).getVisibility());
    }
}
