/*
 * Drives the conversation screen the way a user would, through views, against a local
 * SupportServer. setUp installs the SDK, opens the show-conversation flow, fills in and submits
 * the form, and keeps the resulting ConversationFragment and its conversation. agent() edits the
 * server's issue, then forces a sync with a background and foreground pair. find and row lay out
 * the message list and pick views from its rows, and lastOnServer and postedOnServer read back
 * what the app posted. Every user action is followed by settle(), so the screen and server have
 * caught up before the asserts run.
 */
package com.helpshift.support.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.CoreInternal;
import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.SdkTestReset;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.support.SupportActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import supportserver.SupportServer;

/**
 * The conversation screen's actions, reached as a user does: the show-conversation call, the form,
 * then the conversation. What the agent does is put on the conversation as the app stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActionsTest {
    /**
     * One server per test, stopped in tearDown.
     */
    SupportServer server;
    DefaultSupportApi api;
    FragmentActivity activity;
    /**
     * The conversation screen reached from the form. Each test taps its views.
     */
    ConversationFragment screen;
    /**
     * Re-read from the screen after every sync, since assertions read its current status.
     */
    Conversation conversation;

    @Before
    public void setUp() throws Exception {
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        // Turns on the resolution question, the satisfaction survey and the typing indicator. Also
        // sets the review URL that the review test expects to be opened.
        server.putConfig(new JSONObject().put("showConversationResolutionQuestionAgent", true)
                .put("customerSatisfactionSurvey", true).put("enableTypingIndicatorAgent", true)
                .put("reviewUrl", "https://store.example/app"));
        Map<String, Object> config = new HashMap<>();
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(RuntimeEnvironment.getApplication(), "the-key", server.domain(), "the-app", config);
        api = (DefaultSupportApi) Core.getApi();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With this flag set, submitting the form replaces the form in the same container with the
        // conversation screen, which setUp then reads at the container id.
        Map<String, Object> call = new HashMap<>();
        call.put("gotoConversationAfterContactUs", true);
        Core.getApi().showConversation(activity, call);
        settle();
        // The show call puts the setup fragment in the activity's content view; the form is one of
        // its child fragments.
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        View form = setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container).getView();
        ((EditText) form.findViewById(R.id.hs__conversationDetail)).setText("My purchase did not arrive");
        ((EditText) form.findViewById(R.id.hs__username)).setText("Ann");
        ((EditText) form.findViewById(R.id.hs__email)).setText("ann@example.org");
        settle();
        // Submits the form; the settle that follows lets the conversation be created before the
        // screen is read.
        form.findViewById(R.id.hs__start_conversation).performClick();
        settle();
        screen = (ConversationFragment) setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container);
        // Null here would break every test, since agent() and the server lookups use its id.
        conversation = screen.conversation;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void settle() throws Exception {
        SdkTestReset.settle(api);
    }

    void await(BooleanSupplier done) throws Exception {
        SdkTestReset.await(done);
    }

    /**
     * The agent's side, typed on the server: a message (its type and fields) and the issue's
     * status; the app syncs when it comes back to the foreground.
     */
    void agent(String status, String type, String body, JSONObject fields) throws Exception {
        // Holds the server's lock so no request is answered between adding the reply and changing
        // the status; answer() uses the same lock to stall the server.
        synchronized (server) {
            JSONObject message = server.agentReply(conversation.id, "Sam", body).put("type", type);
            // Copies each extra field onto the message after its type is set, so a key in fields
            // replaces one already there, type included.
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.put(key, fields.get(key));
            }
            // Setting the issue's status, for example RESOLUTION_REQUESTED, is what makes the app
            // show the matching question.
            server.issue(conversation.id).put("status", status);
        }
        // Going to the background first makes the next call a fresh foreground event, and that
        // event starts the sync.
        CoreInternal.onAppBackground();
        CoreInternal.onAppForeground();
        // An empty job waits for the worker to finish the foreground handling before settle.
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        settle();
        // The sync may have changed the screen's conversation, so the field is taken again.
        conversation = screen.conversation;
    }

    /** The shown view with the id, in the list's rows or the screen. */
    View find(int id) {
        // The list is measured and laid out 8000 pixels tall so that many rows exist as children;
        // without a layout it has no children to search.
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        // Searches from the last child back, so the newest row holding the id wins, for example
        // the latest resolution buttons.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Views outside the rows, such as the list itself, come from the whole screen. Null when
        // nothing has the id, which the typing test relies on.
        return screen.getView().findViewById(id);
    }

    JSONObject lastOnServer() throws Exception {
        // The last entry of the issue's messages, which is the app's latest post; an empty array
        // makes getJSONObject throw.
        JSONArray messages = server.issue(conversation.id).getJSONArray("messages");
        return messages.getJSONObject(messages.length() - 1);
    }

    @Test
    public void resolutionAnswersAndTheCsatReachTheServer() throws Exception {
        agent("RESOLUTION_REQUESTED", "ADMIN_TEXT", "Fixed now?", new JSONObject());
        // While the resolution question is open, the reply field is hidden.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.hs__msg_reply_layout).getVisibility());
        find(R.id.hs__resolution_no).performClick();
        settle();
        // "no": the conversation goes on, the reply field is back
        assertEquals("CONFIRMATION_REJECTED", lastOnServer().getString("type"));
        // The local status follows the rejected answer.
        assertEquals(DeliveryStatus.RESOLUTION_REJECTED, conversation.status);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.hs__msg_reply_layout).getVisibility());
        ((EditText) screen.getView().findViewById(R.id.hs__msg_reply_input)).setText("Still broken");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();

        agent("RESOLUTION_REQUESTED", "ADMIN_TEXT", "And now?", new JSONObject());
        find(R.id.hs__resolution_yes).performClick();
        settle();
        assertEquals("CONFIRMATION_ACCEPTED", lastOnServer().getString("type"));
        // Accepting a resolution with the survey turned on brings up the survey row.
        View csat = find(R.id.csat_view_layout);
        assertEquals(View.VISIBLE, csat.getVisibility());
        com.helpshift.support.widget.CSATView survey = (com.helpshift.support.widget.CSATView) csat;
        survey.ratingBar.setRating(4);
        survey.feedback.setText("Quick help");
        survey.submit.performClick();
        settle();
        // The server keeps the rating as text, so 4 stars reads "4".
        assertEquals("4", server.issue(conversation.id).getString("csat_rating"));
        assertEquals("Quick help", server.issue(conversation.id).getString("csat_feedback"));
        // After it is sent, the survey row stays in the list but is hidden.
        assertEquals(View.GONE, find(R.id.csat_view_layout).getVisibility());

        // the ended conversation offers a new one: the form
        find(R.id.hs__new_conversation_btn).performClick();
        settle();
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Tapping the new-conversation button swaps the setup fragment's container back to the
        // form.
        assertTrue(setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container) instanceof NewConversationFragment);
    }

    /** The row of the list whose text view (textId) reads the text. */
    View row(int textId, String text) {
        // Going through find lays the list out first, so its children are the shown rows.
        RecyclerView list = (RecyclerView) find(R.id.hs__msg_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // A row without that text view is skipped.
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // No row matched; callers that chain calls on the result then fail with a
        // NullPointerException.
        return null;
    }

    int postedOnServer(String type) throws Exception {
        JSONArray messages = server.issue(conversation.id).getJSONArray("messages");
        int count = 0;
        for (int i = 0; i < messages.length(); i++) {
            // optString yields an empty string for a message with no type, so such messages never
            // count.
            count += type.equals(messages.getJSONObject(i).optString("type")) ? 1 : 0;
        }
        return count;
    }

    /** Yes or No, tapped while the server is slow to take it: the question goes at once. */
    void answer(int button) throws Exception {
        synchronized (server) {
            // With the server's lock held, the post cannot be answered, so the wait checks that
            // the question leaves the screen before any reply.
            find(button).performClick();
            await(() -> find(R.id.hs__resolution_yes) == null || !find(R.id.hs__resolution_yes).isShown());
        }
        // Settling after the lock is released lets the stalled post go through.
        settle();
    }

    @Test
    public void eachResolutionAnswerShowsAsSentAndPostsOnce() throws Exception {
        agent("RESOLUTION_REQUESTED", "ADMIN_TEXT", "Fixed now?", new JSONObject());
        answer(R.id.hs__resolution_no);
        // The rejected answer is shown as a row with this fixed text.
        assertNotNull(row(R.id.admin_message_text, "Did not accept the solution"));
        ((EditText) screen.getView().findViewById(R.id.hs__msg_reply_input)).setText("Still broken");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();

        agent("RESOLUTION_REQUESTED", "ADMIN_TEXT", "And now?", new JSONObject());
        answer(R.id.hs__resolution_yes);
        TextView state = row(R.id.user_message_text, "Accepted the solution").findViewById(R.id.user_date_text);
        // A sent answer's status line must not read the sending-failed text.
        assertNotEquals(activity.getString(R.string.hs__sending_fail_msg), state.getText().toString());
        // a sent answer offers no retry
        state.performClick();
        settle();
        // After the extra tap, each answer type still appears exactly once on the server, so a
        // sent answer was not posted again.
        assertEquals(1, postedOnServer("CONFIRMATION_REJECTED"));
        assertEquals(1, postedOnServer("CONFIRMATION_ACCEPTED"));
    }

    @Test
    public void aSentAnswerShowsTheLoadingIndicatorUntilTheReloadAndARefusedOneItsNotice() throws Exception {
        agent("WAITING_FOR_AGENT", "ADMIN_TEXT_WITH_OPTION_INPUT", "Which one?", new JSONObject().put("required", true)
                .put("options", new JSONArray().put(new JSONObject().put("id", "o1").put("title", "Refund"))));
        // Records the adapter's loading flag at each full data change, so a brief true can be seen
        // after the fact.
        List<Boolean> loadingShown = new ArrayList<>();
        screen.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingShown.add(screen.adapter.showLoading);
            }
        });
        ViewGroup buttons = screen.getView().findViewById(R.id.hs__msg_options);
        buttons.getChildAt(0).performClick();
        settle();
        // The flag was on at some change during the send and off once the reload finished.
        assertTrue(loadingShown.contains(true));
        assertFalse(screen.adapter.showLoading);

        agent("WAITING_FOR_AGENT", "ADMIN_TEXT_WITH_OPTION_INPUT", "Anything else?", new JSONObject().put("placeholder", "Nothing else")
                .put("options", new JSONArray().put(new JSONObject().put("id", "o2").put("title", "Yes"))));
        // Makes the server refuse the next request with 400.
        server.failNext(400, 1);
        // The second button is the skip button labelled with the placeholder, so this posts a skip
        // that the server refuses.
        buttons.getChildAt(1).performClick();
        settle();
        // A refused post shows its error text in a toast.
        assertEquals("NON_RETRIABLE: Server answered 400", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOptionPickedAndACheckedInputReachTheServer() throws Exception {
        agent("WAITING_FOR_AGENT", "ADMIN_TEXT_WITH_OPTION_INPUT", "Which one?", new JSONObject().put("required", true).put("options", new JSONArray()
                .put(new JSONObject().put("id", "o1").put("title", "Refund")).put(new JSONObject().put("id", "o2").put("title", "Exchange"))));
        ViewGroup buttons = screen.getView().findViewById(R.id.hs__msg_options);
        // One button per option, in the order the options were sent.
        assertEquals(2, buttons.getChildCount());
        assertEquals("Exchange", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        settle();
        // A picked option posts its id, not its title.
        assertEquals("o2", lastOnServer().getString("body"));
        assertEquals("USER_RESP_FOR_OPTION_INPUT", lastOnServer().getString("type"));
        // Once the required prompt is answered, its buttons are hidden.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.hs__msg_options).getVisibility());

        // a prompt that needs no answer can be skipped
        agent("WAITING_FOR_AGENT", "ADMIN_TEXT_WITH_OPTION_INPUT", "Anything else?", new JSONObject().put("placeholder", "Nothing else")
                .put("options", new JSONArray().put(new JSONObject().put("id", "o3").put("title", "Yes"))));
        ((Button) buttons.getChildAt(1)).performClick();
        settle();
        // Skipping posts the placeholder text as the body.
        assertEquals("Nothing else", lastOnServer().getString("body"));

        // an email prompt: a typed value that is no email stays on the screen
        agent("WAITING_FOR_AGENT", "ADMIN_TEXT_WITH_TEXT_INPUT", "Your email?", new JSONObject().put("required", true)
                .put("placeholder", "you@example.org").put("validation_type", 2));
        EditText input = screen.getView().findViewById(R.id.hs__msg_reply_input);
        // The prompt's placeholder becomes the reply field's hint.
        assertEquals("you@example.org", input.getHint().toString());
        input.setText("not-an-email");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        assertEquals("This answer is not valid here", input.getError().toString());
        // The invalid value was never posted, so the agent's question is still the last message.
        assertEquals("Your email?", lastOnServer().getString("body"));
        input.setText("ann@example.org");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        assertEquals("ann@example.org", lastOnServer().getString("body"));
        assertEquals("USER_RESP_FOR_TEXT_INPUT", lastOnServer().getString("type"));
        // A valid answer clears the screen's open prompt.
        assertNull(screen.prompt);
    }

    void pickFile(int request, String name) throws Exception {
        // Registers a three-byte stream under a made-up content URI, so reading the picked file
        // has data to read.
        Uri picked = Uri.parse("content://media/external/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Checks that the screen asked for a content picker. This throws if no activity was
        // started for a result.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // Feeds the pick back with the same request code the screen used, which is how it tells an
        // attachment from a requested screenshot.
        screen.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    @Test
    public void aFileAttachedFromTheScreenAndARequestedScreenshotReachTheServer() throws Exception {
        screen.getView().findViewById(R.id.hs__msg_attach_btn).performClick();
        pickFile(ConversationFragment.PICK_ATTACHMENT, "log.txt");
        assertEquals("log.txt", lastOnServer().getString("file_name"));

        // Once the screenshot request has been met, its attach button is hidden.
        agent("WAITING_FOR_AGENT", "REQUESTED_SCREENSHOT", "Please send a screenshot", new JSONObject());
        View attach = find(R.id.admin_attach_screenshot_button);
        assertEquals(View.VISIBLE, attach.getVisibility());
        attach.performClick();
        pickFile(ConversationFragment.PICK_SCREENSHOT, "shot.png");
        assertEquals("shot.png", lastOnServer().getString("file_name"));
        assertEquals(View.GONE, find(R.id.admin_attach_screenshot_button).getVisibility());
    }

    @Test
    public void messagesRedactedOnTheServerShowAsOneRow() throws Exception {
        // Two deleted messages with no body are merged into a single row that counts them.
        agent("WAITING_FOR_AGENT", "DELETED", null, new JSONObject());
        agent("WAITING_FOR_AGENT", "DELETED", null, new JSONObject());
        assertEquals("2 messages were redacted", ((TextView) find(R.id.conversation_redacted_view)).getText().toString());
    }

    @Test
    public void aFailedLoadOfOlderMessagesShowsTheRetryRow() throws Exception {
        // Thirty replies go onto the server without a sync, so only the next sync brings them in
        // and older pages need a history fetch.
        for (int i = 0; i < 30; i++) {
            server.agentReply(conversation.id, "Sam", "m" + i);
        }
        agent("WAITING_FOR_AGENT", "ADMIN_TEXT", "last", new JSONObject());
        // Fails the next ten requests with 500, so the history fetch fails.
        server.failNext(500, 10);
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        // Only 800 pixels tall here, so not all rows fit and scrolling moves the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // the first scroll to the top reads the store, the next one asks the server
        for (int i = 0; i < 2; i++) {
            // Scrolling down and then back to the top is what triggers loading older messages.
            list.scrollBy(0, 100000);
            list.scrollBy(0, -100000);
            settle();
        }
        // The server's request log shows the history fetch was tried.
        assertTrue(server.requests.contains("POST /conversations/history/"));
        assertTrue(screen.adapter.loadingFailed);
        // Brings the top row, which holds the error state, back among the laid-out children.
        list.scrollToPosition(0);
        View retry = find(R.id.loading_error_tap_to_retry);
        assertEquals(View.VISIBLE, find(R.id.loading_error_state_view).getVisibility());
        // Stops the failures so the retry succeeds.
        server.failNext(500, 0);
        retry.performClick();
        settle();
        assertTrue(!screen.adapter.loadingFailed && !screen.adapter.showLoading);
    }

    @Test
    public void theTypingRowShowsWhileTheAgentTypes() throws Exception {
        // The screen must be subscribed to the conversation's live events first; a typing event
        // sent earlier would not reach it.
        await(() -> server.subscribed(conversation.id));
        server.agentTyping(conversation.id, true);
        await(() -> screen.adapter.agentTyping);
        assertEquals(View.VISIBLE, find(R.id.agent_typing_container).getVisibility());
        server.agentTyping(conversation.id, false);
        await(() -> !screen.adapter.agentTyping);
        // Once typing stops, the row is removed, not just hidden, so find returns null.
        assertNull(find(R.id.agent_typing_container));
    }

    @Test
    public void aSuggestedFaqOpensAndAReviewRequestOpensTheStorePage() throws Exception {
        // The FAQ is put on the server so the FAQ screen can load its title.
        server.putFaq(new JSONObject().put("publish_id", "faq-7").put("title", "Resetting a password").put("body", "Use the link."));
        agent("WAITING_FOR_AGENT", "FAQ_LIST", "These may help", new JSONObject().put("faqs", new JSONArray()
                .put(new JSONObject().put("publish_id", "faq-7").put("title", "Resetting a password"))));
        agent("WAITING_FOR_AGENT", "REQUESTED_APP_REVIEW", "Review us?", new JSONObject());
        ViewGroup suggestions = (ViewGroup) find(R.id.suggestionsListStub);
        ((ViewGroup) suggestions.getChildAt(0)).getChildAt(0).performClick();
        // The first suggestion's tap starts SupportActivity in FAQ mode; -1 is only the default
        // when the extra is missing.
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(SupportActivity.MODE_FAQ, faq.getIntExtra(SupportActivity.EXTRA_MODE, -1));
        // Builds the started activity from that intent and waits until it shows the FAQ's title.
        SupportActivity faqScreen = Robolectric.buildActivity(SupportActivity.class, faq).setup().get();
        await(() -> {
            TextView title = faqScreen.findViewById(R.id.faq_title);
            return title != null && "Resetting a password".equals(title.getText().toString());
        });

        find(R.id.review_request_button).performClick();
        settle();
        // The review button opens the review URL from setUp's config and posts an accepted-review
        // message.
        assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("ACCEPTED_APP_REVIEW", lastOnServer().getString("type"));
        assertEquals(View.GONE, find(R.id.review_request_button).getVisibility());
    }
}
