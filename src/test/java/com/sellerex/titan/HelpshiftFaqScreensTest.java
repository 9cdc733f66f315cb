/*
 * Checks what the FAQ screens show for FAQs served by a local SupportServer. Each test asks
 * HelpshiftTitan for a screen, and open runs that request through the main looper and the SDK's
 * worker, then builds SupportActivity from the intent it started. settle waits for the domain's
 * worker and then the main looper; rows lays out a list so its row views exist. setUp resets the
 * SDK and installs it against a new server each time, so every test starts with the same three
 * FAQs.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.CoreInternal;
import com.helpshift.SdkTestReset;
import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.common.task.Task;
import com.helpshift.support.SupportActivity;
import com.helpshift.support.TagFilter;
import com.helpshift.sync.SyncType;
import com.helpshift.util.Core;
import com.helpshift.util.Logger;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import supportserver.SupportServer;

/**
 * The FAQ screens, opened as the game opens them (HelpshiftTitan, then the show task), on FAQs
 * put on the replacement support server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpshiftFaqScreensTest {
    private Application app;
    private SupportServer server;
    private DefaultSupportApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a game activity left by an earlier test class would host the screens instead of the app context
        org.robolectric.util.ReflectionHelpers.setStaticField(GameApp.class, "instance", null);
        SdkTestReset.reset();
        server = new SupportServer("the-key");
        // Section s1 gets two FAQs and s2 gets one; the tags "login", "profile" and "hidden" are
        // what the tag filters match on.
        faq("1", "s1", "Account", "Reset your password", "Open settings to reset it.", "login");
        faq("2", "s1", "Account", "Change your name", "Names change in the profile.", "profile");
        faq("3", "s2", "Payments", "Refunds", "Refunds take a week.", "hidden");
        Map<String, Object> config = new HashMap<>();
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(app, "the-key", server.domain(), "the-app", config);
        // Cast to the default class so tests can reach its domain, platform and FAQ manager.
        api = (DefaultSupportApi) Core.getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void faq(String id, String section, String sectionTitle, String title, String body, String tag) throws Exception {
        server.putFaq(new JSONObject().put("publish_id", id).put("section_publish_id", section).put("section_title", sectionTitle)
                .put("title", title).put("body", body).put("tags", new JSONArray().put(tag)));
    }

    /** Runs the engine's request through the show task, then starts the activity it asked for. */
    private SupportActivity open(Runnable request) throws Exception {
        // Idles the main looper, then waits up to 5 s for an empty task on the worker, so a show
        // task posted there has finished before the started intent is read.
        request.run();
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume, and settle then lets the
        // loads it started finish.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the domain's worker finish, then the main thread. */
    private void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TextView> rows(SupportActivity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView adds child rows only on layout, so it is measured and laid out at 480 by
        // 1600 first; only rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A textId of 0 means each row is itself the TextView; otherwise the title view inside
            // the row is taken.
            rows.add(textId == 0 ? (TextView) row : (TextView) row.findViewById(textId));
        }
        return rows;
    }

    private static String text(SupportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsOpenASectionThenAFaq() throws Exception {
        SupportActivity activity = open(() -> HelpshiftTitan.showFaqs(null));
        List<TextView> sections = rows(activity, R.id.section_list, 0);
        assertEquals(2, sections.size());
        assertEquals("Account", sections.get(0).getText().toString());

        // Tapping the first section, Account, opens its two FAQs and titles the screen after that
        // section.
        sections.get(0).performClick();
        List<TextView> faqs = rows(activity, R.id.faq_list, 0);
        assertEquals(2, faqs.size());
        assertEquals("Account", activity.getTitle().toString());

        faqs.get(1).performClick();
        settle();
        assertEquals("Change your name", text(activity, R.id.faq_title));
        assertEquals("Names change in the profile.", text(activity, R.id.faq_body));
        // Back returns from the FAQ detail to the section's list of two.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(activity, R.id.faq_list, 0).size());
    }

    @Test
    public void searchShowsTopThreeAndAnEmptyResultOffersContactUs() throws Exception {
        // Adds five more FAQs with "Reset" in the title, six title matches in all, so the
        // three-result cap is reached.
        for (int i = 4; i <= 8; i++) {
            faq(String.valueOf(i), "s3", "Game", "Reset level " + i, "Levels reset at midnight.", "game");
        }
        SupportActivity activity = open(() -> HelpshiftTitan.showSearch("reset", null));
        List<TextView> results = rows(activity, R.id.search_result, R.id.search_result_title);
        // Only three of the matches are listed, and "Reset your password" ranks first.
        assertEquals(3, results.size());
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_contact_us).getVisibility());
        results.get(0).performClick();
        settle();
        assertEquals("Reset your password", text(activity, R.id.faq_title));

        // A query with no match lists nothing and shows the contact-us row instead.
        SupportActivity none = open(() -> HelpshiftTitan.showSearch("nothing matches", null));
        assertEquals(0, rows(none, R.id.search_result, R.id.search_result_title).size());
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_results_contact_us).getVisibility());
    }

    @Test
    public void sectionSearchAndTagFilter() throws Exception {
        // Section search for "change" stays inside s1, leaving one result.
        SupportActivity activity = open(() -> HelpshiftTitan.showSectionSearch("s1", "change", null));
        List<TextView> results = rows(activity, R.id.search_result, R.id.search_result_title);
        assertEquals(1, results.size());
        assertEquals("Change your name", results.get(0).getText().toString());

        // Excluding "hidden" drops FAQ 3, the only one in s2, so only one section remains.
        SupportActivity filtered = open(() -> HelpshiftTitan.showFaqs(new TagFilter("not", new String[] {"hidden"})));
        assertEquals(1, rows(filtered, R.id.section_list, 0).size());
        // Inside s1, requiring the "login" tag keeps only FAQ 1.
        SupportActivity both = open(() -> HelpshiftTitan.showSection("s1", new TagFilter("and", new String[] {"login"})));
        List<TextView> faqs = rows(both, R.id.faq_list, 0);
        assertEquals(1, faqs.size());
        assertEquals("Reset your password", faqs.get(0).getText().toString());
    }

    @Test
    public void removedFaqIsDroppedAndAFailedRefreshIsRetriedAndReported() throws Exception {
        // A 10 ms retry delay and one failing response make the first FAQ fetch fail with 503,
        // recorded against SyncType.FAQ, and let the retry land quickly.
        api.domain.retryRegistry.retryDelayMillis = 10;
        server.failNext(503, 1);
        SupportActivity activity = open(() -> HelpshiftTitan.showSection("s1", null));
        assertEquals(Integer.valueOf(503), api.domain.syncFailureReporter.failures.get(SyncType.FAQ));
        // Polls up to 50 times, 20 ms apart, about one second in all, until the retried fetch has
        // stored all three FAQs.
        for (int i = 0; i < 50 && api.platform.getFaqDao().getFaqs(api.faqManager.getLanguage()).size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, api.platform.getFaqDao().getFaqs(api.faqManager.getLanguage()).size());

        activity = open(() -> HelpshiftTitan.showSection("s1", null));
        // Removing FAQ 2 on the server after the list is shown means opening it finds the FAQ
        // gone: the detail shows the removed-FAQ string and the local copy is deleted.
        server.removeFaq("2");
        rows(activity, R.id.faq_list, 0).get(1).performClick();
        settle();
        assertEquals(app.getString(R.string.hs__faq_removed), text(activity, R.id.faq_title));
        assertNull(api.platform.getFaqDao().getFaq("2", api.faqManager.getLanguage()));
    }

    @Test
    public void contactUsReachesTheShowConversationCall() throws Exception {
        SupportActivity activity = open(() -> HelpshiftTitan.showSection("s2", null));
        activity.findViewById(R.id.contact_us_button).performClick();
        // Contact-us is checked through the last log entry, which should name the conversation
        // request and section s2.
        String last = Logger.sink.entries.get(Logger.sink.entries.size() - 1);
        assertTrue(last, last.contains("Conversation requested") && last.contains("sectionPublishId=s2"));
    }
}
