/*
 * Robolectric tests of the contact-us flow against a local support server. showConversation opens
 * a setup fragment; once the user's setup and config requests have reached the server, that
 * fragment puts the new-conversation form in its child container, and after a submit it can hand
 * over to the conversation screen in the same container. Tests fill the form through type(), send
 * it with submit() and run queued work with settle() before checking field errors, drafts, FAQ
 * suggestions, attachments, reuse of open issues, agent replies and resends. The server enables
 * the profile form in setUp, so name and email fields are always present.
 */
package com.helpshift.support.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.CoreInternal;
import com.helpshift.SdkTestReset;
import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.DateMarkerMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.network.connectivity.ConnectivityMonitor;
import com.helpshift.util.Core;
import com.helpshift.util.concurrent.executors.ExecutorHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class NewConversationFormTest {
    /**
     * The local server, whose request log and issues the tests check. tearDown stops it.
     */
    SupportServer server;
    DefaultSupportApi api;
    /**
     * The single activity that every open() in a test adds its setup fragment to.
     */
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        // With the profile form on, the form shows the contact block and the name and email fields
        // the tests type into.
        server.putConfig(new JSONObject().put("profileFormEnable", true));
        Map<String, Object> config = new HashMap<>();
        // Manual lifecycle tracking: the tests move the app to background and foreground
        // themselves with CoreInternal calls.
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(RuntimeEnvironment.getApplication(), "the-key", server.domain(), "the-app", config);
        api = (DefaultSupportApi) Core.getApi();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** Runs what the worker, the create executor and the main thread have queued, a few rounds. */
    private void settle() throws Exception {
        SdkTestReset.settle(api);
    }

    /** The show-conversation call (the FAQ screens' contact us makes it too). */
    private ConversationSetupFragment open(Map<String, Object> config) throws Exception {
        // Idling the main looper commits the fragment transaction, so the lookup below finds the
        // setup fragment.
        Core.getApi().showConversation(activity, config);
        shadowOf(Looper.getMainLooper()).idle();
        return (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private NewConversationFragment form(ConversationSetupFragment setup) {
        // Null until the setup has finished and the form has been added, which the setup tests
        // assert.
        return (NewConversationFragment) setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container);
    }

    private void type(View root, int id, String text) throws Exception {
        ((EditText) root.findViewById(id)).setText(text);
        // Settling after each field lets whatever the text change queued run before the next step.
        settle();
    }

    @Test
    public void aFailedSetupShowsTheNotStartedRowWithoutTheInProgressOne() throws Exception {
        // the user's setup request fails while the device is online
        server.failNext(500, 1);
        // The failed setup leaves no form, only the not-started row.
        ConversationSetupFragment setup = open(new HashMap<>());
        settle();
        View root = setup.getView();
        assertNull(form(setup));
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__setup_not_started).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.hs__setup_in_progress).getVisibility());
    }

    @Test
    public void setupShowsLoadingThenTheForm() throws Exception {
        // The worker is held, so the screen is seen while the user's setup waits.
        CountDownLatch hold = new CountDownLatch(1);
        // The task blocks the domain's worker on the latch, so the setup queued after it waits and
        // its in-progress state can be seen. The 5-second limit keeps the worker from staying
        // blocked if the latch is never released.
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                try {
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        ConversationSetupFragment setup = open(new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        View root = setup.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__setup_in_progress).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.hs__setup_not_started).getVisibility());
        assertNull(form(setup));

        // Releasing the latch lets the held setup run, and settle carries it through to the form.
        hold.countDown();
        settle();
        NewConversationFragment form = form(setup);
        assertNotNull(form);
        assertEquals(View.GONE, root.findViewById(R.id.hs__setup_in_progress).getVisibility());
        // The request log is the failure message, so a failing check shows what was sent.
        assertTrue(server.requests.toString(), server.requests.contains("POST /conversations/"));
        assertTrue(server.requests.contains("POST /config/"));
        // The view tree of the form: the fields, the contact block (profile form on), send shown.
        View formRoot = form.getView();
        assertEquals(View.VISIBLE, formRoot.findViewById(R.id.hs__conversationDetail).getVisibility());
        assertEquals(View.VISIBLE, formRoot.findViewById(R.id.hs__contact_info).getVisibility());
        assertEquals(View.VISIBLE, formRoot.findViewById(R.id.hs__start_conversation).getVisibility());
        assertEquals(View.GONE, formRoot.findViewById(R.id.hs__submitting).getVisibility());
    }

    @Test
    public void formValidatesAndKeepsTheDraft() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // A 10-character minimum: "too short" has 9 characters, so it fails the length check.
        config.put("minimumConversationDescriptionLength", 10);
        ConversationSetupFragment setup = open(config);
        settle();
        View root = form(setup).getView();
        EditText description = root.findViewById(R.id.hs__conversationDetail);
        EditText name = root.findViewById(R.id.hs__username);
        EditText email = root.findViewById(R.id.hs__email);

        type(root, R.id.hs__conversationDetail, "too short");
        // "?!#" has no letters or digits, and "not-an-email" has no email form.
        type(root, R.id.hs__username, "?!#");
        type(root, R.id.hs__email, "not-an-email");
        root.findViewById(R.id.hs__start_conversation).performClick();
        settle();
        assertEquals("Please enter at least 10 characters", String.valueOf(description.getError()));
        assertEquals("Please use letters or numbers", String.valueOf(name.getError()));
        assertEquals("Please enter a valid email", String.valueOf(email.getError()));

        // Twelve characters pass the length check but still have no letters or digits, and the
        // emptied name now fails as required.
        type(root, R.id.hs__conversationDetail, "!!!!!!!!!!!!");
        type(root, R.id.hs__username, "");
        root.findViewById(R.id.hs__start_conversation).performClick();
        settle();
        assertEquals("Please use letters or numbers", String.valueOf(description.getError()));
        assertEquals("This field is required", String.valueOf(name.getError()));
        // A form with errors sends nothing: no issue was posted.
        assertFalse(server.requests.contains("POST /issues/"));

        // The typed description is a draft: a new visit of the form restores it.
        type(root, R.id.hs__conversationDetail, "My purchase did not arrive");
        // Removing the setup fragment and opening again builds new fragments, so the restored text
        // must come from the stored draft.
        activity.getSupportFragmentManager().beginTransaction().remove(setup).commitNow();
        ConversationSetupFragment second = open(config);
        settle();
        View again = form(second).getView();
        assertEquals("My purchase did not arrive", ((TextView) again.findViewById(R.id.hs__conversationDetail)).getText().toString());
    }

    /** Opens the form, types a valid form and sends it. */
    private View submit(Map<String, Object> config, String description) throws Exception {
        ConversationSetupFragment setup = open(config);
        settle();
        View root = form(setup).getView();
        type(root, R.id.hs__conversationDetail, description);
        type(root, R.id.hs__username, "Ann");
        type(root, R.id.hs__email, "ann@example.org");
        root.findViewById(R.id.hs__start_conversation).performClick();
        settle();
        return root;
    }

    @Test
    public void submitSuggestsFaqsThenCreatesTheConversation() throws Exception {
        // A published FAQ whose title the suggestion list shows after the submit.
        server.putFaq(new JSONObject().put("publish_id", "7").put("title", "Payment not received").put("body", "Wait a day."));
        Map<String, Object> config = new HashMap<>();
        // Suggestions are asked for before the issue is sent, and after it is created the screen
        // moves on to the conversation.
        config.put("showSearchOnNewConversation", true);
        config.put("gotoConversationAfterContactUs", true);
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        // An attachment is set on the conversation info before the form opens, and the form shows
        // its name.
        api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                .updateConversationInfo(new Attachment(shot.getPath(), "shot.png"));
        View root = submit(config, "My payment was not received");
        assertEquals("shot.png", ((TextView) root.findViewById(R.id.hs__attachment_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__suggestions).getVisibility());
        assertEquals("Payment not received", ((TextView) root.findViewById(R.id.hs__suggestion_list)).getText().toString());
        // While suggestions are shown the issue is held back until "send anyway" is tapped.
        assertFalse(server.requests.contains("POST /issues/"));

        root.findViewById(R.id.hs__send_anyway).performClick();
        settle();
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /issues/")).count());
        // Issue "1" is the one this submit created. Message 0 is the description and message 1 is
        // the screenshot.
        JSONObject message = server.issue("1").getJSONArray("messages").getJSONObject(0);
        assertEquals("My payment was not received", message.getString("body"));
        assertEquals("shot.png", server.issue("1").getJSONArray("messages").getJSONObject(1).getString("file_name"));
        // the screenshot is stored as sent
        LinkMessage shotMessage = (LinkMessage) api.platform.getConversationDao().getMessageByServerId("1-2");
        assertEquals(MessageStatus.SENT, shotMessage.status);
        // The screen moved on to the conversation: the form is gone, the conversation kept.
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container) instanceof ConversationFragment);
        assertEquals("1", api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                .findActiveConversation().id);
    }

    @Test
    public void aCallsSettingHoldsForThatCallOnly() throws Exception {
        server.putFaq(new JSONObject().put("publish_id", "7").put("title", "Payment not received").put("body", "Wait a day."));
        Map<String, Object> config = new HashMap<>();
        config.put("showSearchOnNewConversation", true);
        open(config);
        settle();
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        // a later contact us that does not ask for suggestions sends at once
        View root = submit(new HashMap<>(), "My payment was not received");
        assertEquals(View.GONE, root.findViewById(R.id.hs__suggestions).getVisibility());
        assertTrue(server.requests.contains("POST /issues/"));
    }

    @Test
    public void aPickedFileIsKeptAsAFileOfTheApp() throws Exception {
        ConversationSetupFragment setup = open(new HashMap<>());
        settle();
        NewConversationFragment form = form(setup);
        Uri picked = Uri.parse("content://media/external/shot.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The picker's result is delivered directly with a content URI whose stream the shadow
        // resolver serves as three bytes.
        form.onActivityResult(NewConversationFragment.PICK_ATTACHMENT, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        assertEquals("shot.png", ((TextView) form.getView().findViewById(R.id.hs__attachment_name)).getText().toString());
        // The kept path is a file the app itself can read, holding the three bytes copied from the
        // picked URI.
        File kept = new File(form.viewModel.attachmentField.getConversation().path);
        assertEquals(3, Files.readAllBytes(kept.toPath()).length);
    }

    @Test
    public void anOpenConversationIsReused() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        submit(config, "The game crashes at start");
        // After the first submit exactly one issue has been created.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /issues/")).count());

        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        // a file picked on the form goes into the reused conversation
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                .updateConversationInfo(new Attachment(shot.getPath(), "crash.png"));
        submit(config, "It still crashes at start");
        // Still one POST to /issues/: the second submit reused issue "1", and its attachment
        // arrived there as crash.png.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /issues/")).count());
        assertTrue(server.issue("1").getJSONArray("messages").toString().contains("\"file_name\":\"crash.png\""));
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container) instanceof ConversationFragment);
    }

    /** The conversation screen that the form handed over to. */
    private ConversationFragment conversationScreen() {
        // The conversation screen sits in the setup fragment's child container, where the form
        // was.
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (ConversationFragment) setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container);
    }

    /** The texts the conversation screen shows, oldest first. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (ConversationMessage message : conversationScreen().adapter.items) {
            // Date markers are skipped, so the list holds only message bodies.
            if (!(message instanceof DateMarkerMessage)) {
                texts.add(message.body);
            }
        }
        return texts;
    }

    /**
     * Removes the current setup fragment and submits again with the same settings, as a user
     * coming back to contact us.
     */
    private void leaveAndComeBack(Map<String, Object> config, String description) throws Exception {
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        submit(config, description);
    }

    @Test
    public void theAgentsAnswerShowsOnTheOpenConversationAndAfterComingBack() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        submit(config, "My coins are gone");
        // the issue's first message is on the screen, sent
        assertEquals(Arrays.asList("My coins are gone"), shown());
        // Item 1 is the description, after the date marker at item 0.
        assertEquals(MessageStatus.SENT, ((UserMessage) conversationScreen().adapter.items.get(1)).status);

        server.agentReply("1", "Sam", "We gave them back");
        // The agent's reply appears on screen only after these background and foreground calls,
        // made by hand under manual tracking.
        CoreInternal.onAppBackground();
        CoreInternal.onAppForeground();
        // An empty task on the worker, waited on for up to 5 seconds, gives that executor a turn
        // before settle runs.
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        settle();
        assertEquals(Arrays.asList("My coins are gone", "We gave them back"), shown());

        leaveAndComeBack(config, "Thanks a lot");
        // Coming back shows the same two messages, and no second issue is created.
        assertEquals(Arrays.asList("My coins are gone", "We gave them back"), shown());
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /issues/")).count());
    }

    /** An issue of this user open only on the server, with an agent's message. */
    private void putOpenIssue() throws Exception {
        server.putIssue(new JSONObject().put("id", "7").put("uid", api.domain.sdkInfo.getConversationInfo().id).put("type", "issue")
                .put("status", "WAITING_FOR_AGENT").put("created_at", "2026-01-05T10:00:00.000Z").put("messages", new JSONArray()
                        .put(new JSONObject().put("id", "7-1").put("body", "Still there?").put("origin", "admin").put("type", "ADMIN_TEXT"))));
    }

    @Test
    public void aConversationOpenOnlyOnTheServerIsShownAndReusedByContactUs() throws Exception {
        putOpenIssue();
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        submit(config, "Where is my order?");
        assertEquals(Arrays.asList("Still there?"), shown());
        // The submit shows the server's open issue instead of posting a new one.
        assertFalse(server.requests.contains("POST /issues/"));
    }

    @Test
    public void withTheHistorySettingTheEndedConversationShowsAboveTheNewOneWhichTakesTheReply() throws Exception {
        // The server turns on conversation history, so an ended issue is still shown above the new
        // one.
        server.showConversationHistoryAgent = true;
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        submit(config, "My coins are gone");
        server.agentReply("1", "Sam", "We gave them back");
        // Marking issue "1" as resolution accepted ends it, so the next contact us creates issue
        // "2".
        server.issue("1").put("status", "RESOLUTION_ACCEPTED");
        CoreInternal.onAppBackground();
        CoreInternal.onAppForeground();
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        settle();

        leaveAndComeBack(config, "Where is my order?");
        // the ended conversation, the divider, then the new one, a date above each
        List<ConversationMessage> rows = conversationScreen().adapter.items;
        // Layout: marker 0, old messages 1 and 2, divider 3, marker 4 and the new description 5,
        // six rows in all.
        assertEquals(Arrays.asList("My coins are gone", "We gave them back"), Arrays.asList(rows.get(1).body, rows.get(2).body));
        assertEquals("Where is my order?", rows.get(5).body);
        assertEquals(6, rows.size());
        View screen = conversationScreen().getView();
        RecyclerView list = screen.findViewById(R.id.hs__msg_list);
        // Laid out at a fixed size so child 3 is the divider row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertNotNull(list.getChildAt(3).findViewById(R.id.conversations_divider));
        ((EditText) screen.findViewById(R.id.hs__msg_reply_input)).setText("Any news?");
        screen.findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        // Index 1 of issue "2", because index 0 is the description that created it.
        assertEquals("Any news?", server.issue("2").getJSONArray("messages").getJSONObject(1).getString("body"));
    }

    @Test
    public void anAgentsMessageShownIsMarkedReadOnTheServer() throws Exception {
        putOpenIssue();
        submit(new HashMap<>(), "Where is my order?");
        // Showing the agent's message posts to issue 7's messages, and the server then records a
        // read_at time.
        assertTrue(server.requests.contains("POST /issues/7/messages/"));
        assertNotNull(server.issue("7").optString("read_at", null));
    }

    @Test
    public void aReplySentOfflineGoesOutWhenTheNetworkReturns() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        submit(config, "My coins are gone");
        View screen = conversationScreen().getView();
        // no network: the reply's request fails
        server.failNext(503, 2);
        ((EditText) screen.findViewById(R.id.hs__msg_reply_input)).setText("Any news?");
        screen.findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        // Item 2 is the reply, after the marker and the description.
        assertEquals(MessageStatus.UNSENT_RETRYABLE, ((UserMessage) conversationScreen().adapter.items.get(2)).status);
        // its row's "Tap to retry" tries again, still without network
        RecyclerView list = screen.findViewById(R.id.hs__msg_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The date text of an unsent row is its "Tap to retry" control.
        list.getChildAt(2).findViewById(R.id.user_date_text).performClick();
        settle();
        // Two POSTs, the send and the retry, both failed; the issue still holds only the
        // description.
        assertEquals(2, server.requests.stream().filter(r -> r.equals("POST /issues/1/messages/")).count());
        assertEquals(1, server.issue("1").getJSONArray("messages").length());

        // Reporting the network as back resends the unsent reply without a tap.
        ConnectivityMonitor.getInstance().onConnected();
        settle();
        assertEquals("Any news?", server.issue("1").getJSONArray("messages").getJSONObject(1).getString("body"));
        assertEquals(MessageStatus.SENT, ((UserMessage) conversationScreen().adapter.items.get(2)).status);
    }

    @Test
    public void eachMessageTypeFromTheServerShowsInItsOwnRow() throws Exception {
        JSONArray messages = new JSONArray();
        // Nine types; index 8, CONFIRMATION_REJECTED, is sent with origin "mobile" and the rest as
        // admin.
        String[] types = {"ADMIN_ATTACHMENT", "ADMIN_IMAGE_ATTACHMENT", "REQUESTED_SCREENSHOT", "REQUESTED_APP_REVIEW", "FAQ_LIST",
            "ADMIN_TEXT_WITH_OPTION_INPUT", "ADMIN_TEXT_WITH_TEXT_INPUT", "ADMIN_ACTION_CARD", "CONFIRMATION_REJECTED"};
        for (int i = 0; i < types.length; i++) {
            // Each message carries a URL, a file name, options and FAQs, so any type finds the
            // fields it reads. Minute i keeps them in order.
            messages.put(new JSONObject().put("id", "7-" + i).put("type", types[i]).put("origin", i == 8 ? "mobile" : "admin").put("body", "m" + i)
                    .put("created_at", "2026-01-05T10:0" + i + ":00.000Z").put("url", server.domain() + "/files/f" + i).put("file_name", "f" + i)
                    .put("options", new JSONArray().put(new JSONObject().put("id", "o1").put("title", "Yes")))
                    .put("faqs", new JSONArray().put(new JSONObject().put("publish_id", "3").put("title", "Refunds"))));
        }
        server.putIssue(new JSONObject().put("id", "7").put("uid", api.domain.sdkInfo.getConversationInfo().id).put("type", "issue")
                .put("status", "WAITING_FOR_AGENT").put("created_at", "2026-01-05T10:00:00.000Z").put("messages", messages));
        submit(new HashMap<>(), "Where is my order?");
        List<String> rows = new ArrayList<>();
        for (ConversationMessage message : conversationScreen().adapter.items) {
            rows.add(message.getClass().getSimpleName());
        }
        // A date marker, then one row class per server type in the order sent, ten items in all.
        assertEquals(Arrays.asList("DateMarkerMessage", "AdminAttachmentMessage", "ActionMessage", "AppActionMessage", "AttachmentMessage",
                "AdminSuggestionMessage", "AdminTextWithOptionInputMessage", "AdminTextWithTextInputMessage", "AutoReplyMessage", "NamedMessage"), rows);
        // Item 5 is the FAQ_LIST message: the marker plus four before it.
        assertEquals("Refunds", ((AdminSuggestionMessage) conversationScreen().adapter.items.get(5)).suggestions.get(0).text);
    }

    @Test
    public void olderMessagesLoadWhenTheConversationIsScrolledToItsTop() throws Exception {
        JSONArray messages = new JSONArray();
        // 105 admin messages, one second apart: i minutes are i / 60 and seconds i % 60, so
        // message 104 is at 10:01:44.
        for (int i = 0; i < 105; i++) {
            messages.put(new JSONObject().put("id", "7-" + i).put("origin", "admin").put("body", "m" + i)
                    .put("created_at", String.format("2026-01-05T10:%02d:%02d.000Z", i / 60, i % 60)));
        }
        server.putIssue(new JSONObject().put("id", "7").put("uid", api.domain.sdkInfo.getConversationInfo().id).put("type", "issue")
                .put("status", "WAITING_FOR_AGENT").put("created_at", "2026-01-05T10:00:00.000Z").put("messages", messages));
        submit(new HashMap<>(), "Where is my order?");
        // the newest page first
        assertEquals(100, shown().size());
        assertEquals("m5", shown().get(0));

        RecyclerView list = conversationScreen().getView().findViewById(R.id.hs__msg_list);
        // An 800-pixel list is shorter than its rows, so it can scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Scrolling to the bottom and then back to the top reaches the first row, which loads the
        // older page, m0 to m4.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        settle();
        assertEquals(105, shown().size());
        assertEquals("m0", shown().get(0));
    }
}
