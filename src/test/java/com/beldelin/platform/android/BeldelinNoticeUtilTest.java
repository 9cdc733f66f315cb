/*
 * Robolectric tests of BeldelinNoticeUtil's notification and reporting helpers against a local
 * NoticeServer. setUp points the util at the server through system properties (icon, notice URL,
 * push report server, product id) and tearDown clears them and stops the server. Tests read posted
 * notifications through the shadow NotificationManager and read the server's recorded request
 * paths to see what was sent and with which query values.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.noticeserver.NoticeServer;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeldelinNoticeUtilTest {
    private Application app;
    private NoticeServer server;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = new NoticeServer(0);
        System.setProperty("beldelin.notifyIcon", String.valueOf(android.R.drawable.ic_dialog_info));
        // server.base() supplies the address every URL below is built from, so all notices and
        // reports go to this test's server.
        System.setProperty("beldelin.noticeUrl", server.base() + "/notice");
        System.setProperty("beldelin.pushReportServer", server.base() + "/push");
        System.setProperty("beldelin.productId", "pid-3");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("beldelin.notifyIcon");
        System.clearProperty("beldelin.noticeUrl");
        System.clearProperty("beldelin.pushReportServer");
        System.clearProperty("beldelin.productId");
    }

    /**
     * Polls every 10 ms until the size reaches count or 5 seconds pass, and returns silently on
     * timeout, leaving the assertions that follow to report the failure.
     */
    private void waitFor(int count, java.util.function.IntSupplier size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (size.getAsInt() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * First recorded request whose path starts with the prefix, or null.
     */
    private String request(String prefix) {
        for (String r : server.requests) {
            if (r.startsWith(prefix)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void noticesAreShownWithTheirExtrasAndPicture() throws Exception {
        Bundle ext = new Bundle();
        ext.putString("ext", "e1");
        BeldelinNoticeUtil.showNotification(app, "hello", "http://127.0.0.1/page", "Title", ext);
        // Without an attachPath the notification is already posted when showNotification returns,
        // and it carries no large icon.
        Notification first = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Title", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("klpush." + app.getPackageName(), first.getChannelId());
        assertEquals("e1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("ext"));
        assertNull(first.getLargeIcon());

        // An 8x8 PNG served by the server; with attachPath set the picture is fetched first, so
        // the second notification arrives later and is found by title rather than by position.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.picture = png.toByteArray();
        ext.putString("attachPath", server.base() + "/pic.png");
        BeldelinNoticeUtil.showNotification(app, "with picture", "http://127.0.0.1/page", "Pic", ext);
        waitFor(2, () -> shadowOf(nm).size());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(2, all.size());
        Notification pic = all.get(0).extras.getString(Notification.EXTRA_TITLE).equals("Pic") ? all.get(0) : all.get(1);
        assertNotNull(pic.getLargeIcon());
    }

    @Test
    public void trackNoticeReportsAndInitReachTheServer() throws Exception {
        // The track URL and product id are read from the "BeldelinUser" preferences.
        app.getSharedPreferences("BeldelinUser", 0).edit()
                .putString("track_url", server.base() + "/track").putString("pid", "pid-3").commit();
        BeldelinNoticeUtil.track(app, "click", "task-1");

        server.notice = "{\"code\":0,\"type\":\"text\",\"msg\":\"maintenance\"}";
        // Capacity one is enough for the single callback; poll waits up to 5 seconds for it.
        ArrayBlockingQueue<String> notices = new ArrayBlockingQueue<String>(1);
        BeldelinNoticeUtil.getNotice(app, (code, type, msg) -> notices.add(code + "/" + type + "/" + msg));
        assertEquals("0/text/maintenance", notices.poll(5, TimeUnit.SECONDS));

        // The report strings use brace form; the closed report has no t, so its request carries
        // "t=null".
        BeldelinNoticeUtil.reportMsgOpened(app, "{batch_id=7, sign=s1, t=99}");
        BeldelinNoticeUtil.reportMsgClosed(app, "{batch_id=8, sign=s2}");
        BeldelinNoticeUtil.initPush(app);
        // Five requests are expected: track, notice, opened, closed and init.
        waitFor(5, () -> server.requests.size());
        String token = FirebaseInstanceId.getInstance().getToken();

        String track = request("/track");
        assertTrue(track, track.contains("type=click") && track.contains("taskId=task-1") && track.contains("productId=pid-3"));
        int reports = 0;
        for (String r : server.requests) {
            if (r.startsWith("/push?&deviceType=1&")) {
                reports++;
                if (r.contains("status=opened")) {
                    assertTrue(r, r.contains("batchId=7") && r.contains("t=99"));
                } else if (r.contains("status=closed")) {
                    assertTrue(r, r.contains("batchId=8") && r.contains("t=null"));
                } else {
                    assertTrue(r, r.contains("status=init") && r.contains("token=" + token));
                }
            }
        }
        // Exactly three push reports: opened, closed and init, the last carrying the device token
        // that is also saved as devicetoken.
        assertEquals(3, reports);
        assertEquals(token, app.getSharedPreferences("BeldelinUser", 0).getString("devicetoken", null));
    }

    @Test
    public void aNoticeFromAnIntentIsShownOnThePushChannel() {
        BeldelinNoticeUtil.showNotification(app, "hello", new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")), "Title");
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("klpush." + app.getPackageName(), shown.getChannelId());
        assertNotNull(nm.getNotificationChannel("klpush." + app.getPackageName()));
    }

    @Test
    public void eachNoticeWithoutUrlKeepsItsOwnExtras() {
        Bundle first = new Bundle();
        first.putString("batchId", "b1");
        BeldelinNoticeUtil.showNotification(app, "one", "", "First", first);
        Bundle second = new Bundle();
        second.putString("batchId", "b2");
        BeldelinNoticeUtil.showNotification(app, "two", "", "Second", second);
        // Both notices stay posted and each content intent keeps its own batchId, so the second
        // does not replace the first.
        for (Notification shown : shadowOf(nm).getAllNotifications()) {
            String batchId = "First".equals(shown.extras.getString(Notification.EXTRA_TITLE)) ? "b1" : "b2";
            assertEquals(batchId, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("batchId"));
        }
        assertEquals(2, shadowOf(nm).size());
    }
}
