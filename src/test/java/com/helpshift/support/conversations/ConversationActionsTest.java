package com.helpshift.support.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.CoreInternal;
import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.SdkTestReset;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithTextInputMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.support.SupportActivity;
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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import supportserver.SupportServer;

/**
 * The conversation screen's actions, reached as a user does: the show-conversation call, the form,
 * then the conversation. What the agent does is put on the conversation as the app stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActionsTest {
    SupportServer server;
    DefaultSupportApi api;
    FragmentActivity activity;
    ConversationFragment screen;
    Conversation conversation;
    final Author agent = new Author("Sam", "a1", Author.SenderType.AGENT);

    @Before
    public void setUp() throws Exception {
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        server.putConfig(new JSONObject().put("showConversationResolutionQuestionAgent", true)
                .put("customerSatisfactionSurvey", true).put("enableTypingIndicatorAgent", true)
                .put("reviewUrl", "https://store.example/app"));
        Map<String, Object> config = new HashMap<>();
        config.put("manualLifecycleTracking", true);
        CoreInternal.a(RuntimeEnvironment.getApplication(), "the-key", server.domain(), "the-app", config);
        api = (DefaultSupportApi) Core.getApi();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Object> call = new HashMap<>();
        call.put("gotoConversationAfterContactUs", true);
        Core.getApi().showConversation(activity, call);
        settle();
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        View form = setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container).getView();
        ((EditText) form.findViewById(R.id.hs__conversationDetail)).setText("My purchase did not arrive");
        ((EditText) form.findViewById(R.id.hs__username)).setText("Ann");
        ((EditText) form.findViewById(R.id.hs__email)).setText("ann@example.org");
        settle();
        form.findViewById(R.id.hs__start_conversation).performClick();
        settle();
        screen = (ConversationFragment) setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container);
        conversation = screen.conversation;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            api.domain.dispatch(new Task() {
                @Override
                public void execute() {
                    done.countDown();
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                    .executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The agent's side: the conversation's status and messages as the app stores them; the screen shows them again. */
    void agent(DeliveryStatus status, ConversationMessage... messages) throws Exception {
        ConversationDao dao = api.platform.getConversationDao();
        Conversation stored = dao.getConversationByLocalId(conversation.localId);
        stored.status = status;
        dao.replaceConversation(stored);
        for (ConversationMessage message : messages) {
            message.conversationLocalId = conversation.localId;
            dao.saveMessage(message);
        }
        screen.showMessages();
        settle();
        conversation = screen.conversation;
    }

    /** The shown view with the id, in the list's rows or the screen. */
    View find(int id) {
        RecyclerView list = screen.getView().findViewById(R.id.hs__msg_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return screen.getView().findViewById(id);
    }

    JSONObject lastOnServer() throws Exception {
        JSONArray messages = server.issue(conversation.id).getJSONArray("messages");
        return messages.getJSONObject(messages.length() - 1);
    }

    @Test
    public void resolutionAnswersAndTheCsatReachTheServer() throws Exception {
        agent(DeliveryStatus.RESOLUTION_REQUESTED);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.hs__msg_reply_layout).getVisibility());
        find(R.id.hs__resolution_no).performClick();
        settle();
        // "no": the conversation goes on, the reply field is back
        assertEquals("CONFIRMATION_REJECTED", lastOnServer().getString("type"));
        assertEquals(DeliveryStatus.RESOLUTION_REJECTED, conversation.status);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.hs__msg_reply_layout).getVisibility());

        agent(DeliveryStatus.RESOLUTION_REQUESTED, new ConversationMessage("Fixed now?", null, System.currentTimeMillis(), agent, false,
                com.helpshift.conversation.message.attachment.MessageType.ADMIN_TEXT));
        find(R.id.hs__resolution_yes).performClick();
        settle();
        assertEquals("CONFIRMATION_ACCEPTED", lastOnServer().getString("type"));
        View csat = find(R.id.csat_view_layout);
        assertEquals(View.VISIBLE, csat.getVisibility());
        com.helpshift.support.widget.CSATView survey = (com.helpshift.support.widget.CSATView) csat;
        survey.ratingBar.setRating(4);
        survey.feedback.setText("Quick help");
        survey.submit.performClick();
        settle();
        assertEquals("4", server.issue(conversation.id).getString("csat_rating"));
        assertEquals("Quick help", server.issue(conversation.id).getString("csat_feedback"));
        assertEquals(View.GONE, find(R.id.csat_view_layout).getVisibility());

        // the ended conversation offers a new one: the form
        find(R.id.hs__new_conversation_btn).performClick();
        settle();
        ConversationSetupFragment setup = (ConversationSetupFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(setup.getChildFragmentManager().findFragmentById(R.id.hs__new_conversation_container) instanceof NewConversationFragment);
    }

    @Test
    public void anOptionPickedAndACheckedInputReachTheServer() throws Exception {
        AdminTextWithOptionInputMessage options = new AdminTextWithOptionInputMessage("Which one?", "2026-01-01", "m-1", 5000, agent,
                "kind", true, null, "Pick one", new ArrayList<>(Arrays.asList(new OptionField.OptionItem("o1", "Refund"), new OptionField.OptionItem("o2", "Exchange"))),
                OptionField.OptionInputType.PILL);
        options.clientKey = "k-1";
        agent(DeliveryStatus.WAITING_FOR_AGENT, options);
        ViewGroup buttons = screen.getView().findViewById(R.id.hs__msg_options);
        assertEquals(2, buttons.getChildCount());
        assertEquals("Exchange", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        settle();
        assertEquals("o2", lastOnServer().getString("body"));
        assertEquals("USER_RESP_FOR_OPTION_INPUT", lastOnServer().getString("type"));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.hs__msg_options).getVisibility());

        // an email prompt: a typed value that is no email stays on the screen
        AdminTextWithTextInputMessage email = new AdminTextWithTextInputMessage("Your email?", "2026-01-01", "m-2", 6000, agent,
                "email", true, "you@example.org", null, 2);
        email.clientKey = "k-2";
        agent(DeliveryStatus.WAITING_FOR_AGENT, email);
        EditText input = screen.getView().findViewById(R.id.hs__msg_reply_input);
        assertEquals("you@example.org", input.getHint().toString());
        input.setText("not-an-email");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        assertEquals("This answer is not valid here", input.getError().toString());
        assertEquals("o2", lastOnServer().getString("body"));
        input.setText("ann@example.org");
        screen.getView().findViewById(R.id.hs__msg_send_btn).performClick();
        settle();
        assertEquals("ann@example.org", lastOnServer().getString("body"));
        assertEquals("USER_RESP_FOR_TEXT_INPUT", lastOnServer().getString("type"));
        assertNull(screen.prompt);
    }

    void pickFile(int request, String name) throws Exception {
        Uri picked = Uri.parse("content://media/external/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        screen.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    @Test
    public void aFileAttachedFromTheScreenAndARequestedScreenshotReachTheServer() throws Exception {
        screen.getView().findViewById(R.id.hs__msg_attach_btn).performClick();
        pickFile(ConversationFragment.PICK_ATTACHMENT, "log.txt");
        assertEquals("log.txt", lastOnServer().getString("file_name"));

        AppActionMessage request = new AppActionMessage("Please send a screenshot", "2026-01-01", 7000, agent, false);
        request.clientKey = "k-3";
        agent(DeliveryStatus.WAITING_FOR_AGENT, request);
        View attach = find(R.id.admin_attach_screenshot_button);
        assertEquals(View.VISIBLE, attach.getVisibility());
        attach.performClick();
        pickFile(ConversationFragment.PICK_SCREENSHOT, "shot.png");
        assertEquals("shot.png", lastOnServer().getString("file_name"));
        assertEquals(View.GONE, find(R.id.admin_attach_screenshot_button).getVisibility());
    }

    @Test
    public void theTypingRowShowsWhileTheAgentTypes() throws Exception {
        await(() -> server.subscribed(conversation.id));
        server.agentTyping(conversation.id, true);
        await(() -> screen.adapter.agentTyping);
        assertEquals(View.VISIBLE, find(R.id.agent_typing_container).getVisibility());
        server.agentTyping(conversation.id, false);
        await(() -> !screen.adapter.agentTyping);
        assertNull(find(R.id.agent_typing_container));
    }

    @Test
    public void aSuggestedFaqOpensAndAReviewRequestOpensTheStorePage() throws Exception {
        AdminSuggestionMessage faqs = new AdminSuggestionMessage("These may help", null, 2000, agent);
        faqs.suggestions.add(new AdminSuggestionMessage.Suggestion("s1", "faq-7", "Resetting a password"));
        AttachmentMessage review = new AttachmentMessage("review", null, 3000, agent);
        agent(DeliveryStatus.WAITING_FOR_AGENT, faqs, review);
        ViewGroup suggestions = (ViewGroup) find(R.id.suggestionsListStub);
        ((ViewGroup) suggestions.getChildAt(0)).getChildAt(0).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(SupportActivity.MODE_FAQ, faq.getIntExtra(SupportActivity.EXTRA_MODE, -1));
        assertEquals("faq-7", faq.getStringExtra(SupportActivity.EXTRA_TERM));

        find(R.id.review_request_button).performClick();
        settle();
        assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("ACCEPTED_APP_REVIEW", lastOnServer().getString("type"));
        assertEquals(View.GONE, find(R.id.review_request_button).getVisibility());
    }
}
