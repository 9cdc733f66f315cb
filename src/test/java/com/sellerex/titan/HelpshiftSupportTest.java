/*
 * Drives the support UI end to end as the game uses it. Each test starts the game activity,
 * installs the SDK through HelpshiftTitan against a local SupportServer holding one FAQ, and waits
 * with settle. openSectionOverTheGame launches SupportActivity from the intent the game started
 * and opens the only section; contactUs fills in and sends the conversation form; agentAnswers
 * adds server replies and then syncs. The tests then check back navigation, unread counts,
 * delivery of auth errors to the game, and what the created issue carries on the server.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.SdkTestReset;
import com.helpshift.support.SupportActivity;
import com.helpshift.support.conversations.ConversationSetupFragment;
import com.helpshift.util.Core;
import com.helpshift.util.concurrent.executors.ExecutorHolder;
import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.ShadowGameApp;
import com.sellerex.titan.engine.ShadowPurchaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

/**
 * The support SDK as the game drives it: the game starts, the engine installs the SDK against the
 * replacement support server and opens the FAQ screens, from which the user reaches contact us.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGameApp.class, ShadowPurchaseManager.class})
public class HelpshiftSupportTest {
    // The server, game controller and api are all set up again in setUp and the server is stopped
    // in tearDown, so every test starts with its own server and install.
    private Application app;
    private SupportServer server;
    private ActivityController<GameAppBeldelin> game;
    private DefaultSupportApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkTestReset.reset();
        // Cleared so that delegate calls recorded by an earlier test don't show up in this one.
        HelpshiftTitan.proxyHandler = null;
        server = new SupportServer("the-key");
        // One FAQ in one section, which is why the list assertions below expect exactly one child.
        server.putFaq(new JSONObject().put("publish_id", "1").put("section_publish_id", "s1").put("section_title", "Account")
                .put("title", "Reset your password").put("body", "Open settings.").put("tags", new JSONArray()));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.sellerex.titan.lifecycle-process");
        game = Robolectric.buildActivity(GameAppBeldelin.class).setup();
        HelpshiftTitan.install("the-key", server.domain(), "the-app");
        // Idles the main looper and then waits on an empty worker task, so the install work has
        // run before the api is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        api = (DefaultSupportApi) Core.getApi();
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settle() throws Exception {
        SdkTestReset.settle(api);
    }

    /** The engine opens the FAQ sections over the game; the user opens the first section. */
    private ActivityController<SupportActivity> openSectionOverTheGame() throws Exception {
        // showFaqs only starts the activity through the game. Robolectric does not launch started
        // activities, so the test builds SupportActivity from the recorded intent, pausing the
        // game before and stopping it after, as happens when one activity covers another.
        HelpshiftTitan.showFaqs(null);
        settle();
        game.pause();
        ActivityController<SupportActivity> support = Robolectric.buildActivity(SupportActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup();
        game.stop();
        settle();
        section(support, R.id.section_list).getChildAt(0).performClick();
        settle();
        return support;
    }

    // The list is measured and laid out at 480 by 1600, because a RecyclerView that has not been
    // laid out has no child views, so getChildAt and getChildCount would find nothing.
    private static RecyclerView section(ActivityController<SupportActivity> support, int id) {
        RecyclerView list = support.get().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static ConversationSetupFragment contactUs(ActivityController<SupportActivity> support) {
        // Returns null when no fragment is in the content container, which the back test relies
        // on; a fragment of another type throws ClassCastException.
        return (ConversationSetupFragment) support.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void backLeavesContactUsFirstAndTheGameKnowsWhenTheSupportScreenHasClosed() throws Exception {
        ActivityController<SupportActivity> support = openSectionOverTheGame();
        assertTrue(HelpshiftTitan.isShowingUi());
        support.get().findViewById(R.id.contact_us_button).performClick();
        settle();
        assertTrue(contactUs(support) != null);

        // Back unwinds one level at a time: contact us, then the FAQ list, then the section list,
        // and the third press finishes the activity.
        support.get().onBackPressed();
        settle();
        assertNull(contactUs(support));
        assertEquals(1, section(support, R.id.faq_list).getChildCount());
        support.get().onBackPressed();
        settle();
        assertEquals(1, section(support, R.id.section_list).getChildCount());
        support.get().onBackPressed();
        assertTrue(support.get().isFinishing());

        // The game resumes before the support activity is destroyed, as in a real return;
        // isShowingUi turns false only after the destroy.
        support.pause();
        game.restart().resume();
        support.stop().destroy();
        assertFalse(HelpshiftTitan.isShowingUi());
    }

    /** The user opens contact us and sends the form (with an open conversation, that one opens). */
    private void contactUs(ActivityController<SupportActivity> support, String text) throws Exception {
        support.get().findViewById(R.id.contact_us_button).performClick();
        settle();
        View form = contactUs(support).getView();
        ((EditText) form.findViewById(R.id.hs__conversationDetail)).setText(text);
        ((EditText) form.findViewById(R.id.hs__username)).setText("Ann");
        // Lets the typed text settle before the send button is clicked.
        settle();
        form.findViewById(R.id.hs__start_conversation).performClick();
        settle();
    }

    /** The agent answers on the server; the game comes back to the foreground, which syncs. */
    private void agentAnswers(String... texts) throws Exception {
        for (String text : texts) {
            server.agentReply("1", "Sam", text);
        }
        com.helpshift.CoreInternal.onAppBackground();
        com.helpshift.CoreInternal.onAppForeground();
        settle();
    }

    private int unreadCount() throws Exception {
        // The request is asynchronous; settle lets it finish before the stored count is read.
        HelpshiftTitan.requestUnreadCount();
        settle();
        return HelpshiftTitan.getUnreadCount();
    }

    @Test
    public void theUnreadCountCountsTheAgentsMessagesUntilTheUserReadsThem() throws Exception {
        ActivityController<SupportActivity> support = openSectionOverTheGame();
        contactUs(support, "My coins are gone");
        // Zero before any agent reply, since the user's own message is not counted.
        assertEquals(0, unreadCount());
        agentAnswers("We gave them back", "Anything else?");
        // Each of the two agent replies counts as one unread message.
        assertEquals(2, unreadCount());

        support.get().onBackPressed();
        // Contact us now opens the existing conversation, which reads the replies, so the count
        // returns to 0.
        contactUs(support, "Let me look");
        assertEquals(0, unreadCount());
    }

    @Test
    public void anAuthFailureTheServerAnswersReachesTheGamesListener() throws Exception {
        ActivityController<SupportActivity> support = openSectionOverTheGame();
        contactUs(support, "My coins are gone");
        agentAnswers("We gave them back");
        support.get().onBackPressed();
        // Only the next request is answered 401, which happens during the second send.
        server.failNext(401, 1);
        contactUs(support, "Let me look");
        // The recorded calls are passed as the message so that a failure shows what did arrive.
        assertTrue(HelpshiftTitan.proxyHandler.calls.toString(), HelpshiftTitan.proxyHandler.calls.contains("onError[INVALID_AUTH_TOKEN]"));
    }

    @Test
    public void theGamesMetadataTagsAndCustomFieldsReachTheCreatedIssue() throws Exception {
        // Metadata, tags and a custom field are set before the form is sent; the assertions show
        // how each appears in the issue JSON, with the custom field's value wrapped in an array.
        HelpshiftTitan.setMetadata("level", "12");
        HelpshiftTitan.setTags(new String[] {"vip", "eu"});
        HelpshiftTitan.setCustomIssueField("server", "dropdown", "eu-1");
        contactUs(openSectionOverTheGame(), "My purchase did not arrive");

        JSONObject issue = server.issue("1");
        assertEquals("My purchase did not arrive", issue.getJSONArray("messages").getJSONObject(0).getString("body"));
        assertEquals("{\"level\":\"12\"}", issue.get("meta").toString());
        assertEquals("[\"vip\",\"eu\"]", issue.get("tags").toString());
        assertEquals("{\"server\":{\"type\":\"dropdown\",\"value\":[\"eu-1\"]}}", issue.get("custom_fields").toString());
    }

    @Test
    public void aCustomFieldTheGameSetsBeforeInstallReachesTheCreatedIssue() throws Exception {
        // The game starts anew (a new process: the SDK's state and the engine's fields are gone);
        // the engine sets a field, then installs the SDK.
        SdkTestReset.reset();
        // The engine's field map is cleared by hand, since the test treats it as separate from the
        // SDK state that reset covers.
        HelpshiftTitan.customIssueFields.clear();
        HelpshiftTitan.setCustomIssueField("server", "dropdown", "eu-2");
        shadowOf(Looper.getMainLooper()).idle();
        HelpshiftTitan.install("the-key", server.domain(), "the-app");
        shadowOf(Looper.getMainLooper()).idle();
        api = (DefaultSupportApi) Core.getApi();
        settle();
        contactUs(openSectionOverTheGame(), "My purchase did not arrive");

        // opt returns null when the issue has no custom_fields, and String.valueOf turns that into
        // "null", so a missing field fails the comparison instead of throwing JSONException.
        assertEquals("{\"server\":{\"type\":\"dropdown\",\"value\":[\"eu-2\"]}}", String.valueOf(server.issue("1").opt("custom_fields")));
    }
}
