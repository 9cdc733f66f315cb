/*
 * Tests UpgradeHelper's upgrade URL, the result codes of its store launch, its scheduled update
 * check, and NotificationHelper's progress and result notifications. setUp starts a local
 * StoreServer on a free port and points the "lanbevan.store_url" property at it, so every URL and
 * request goes there. It also gives ContextHolder the application and fixes the Android ID that
 * appears as m2 in the URLs. tearDown stops the server and clears the property, so the next test
 * starts from the default address.
 */
package com.lanbevan.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.lanbevan.stub.StoreServer;
import com.lanbevan.utils.ContextHolder;
import com.lanbevan.utils.notification.NotificationHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    private Application app;
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        // Port 0 lets the server take any free port, and base() then gives the address to use.
        store = new StoreServer(0);
        System.setProperty("lanbevan.store_url", store.base());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-5");
    }

    @After
    public void tearDown() {
        store.stop();
        System.clearProperty("lanbevan.store_url");
    }

    /**
     * Makes the package manager report the store package at versionName 8.1, with a launcher
     * activity. The later URL and launch assertions depend on this.
     */
    private void installStore() {
        PackageInfo storeInfo = new PackageInfo();
        storeInfo.packageName = "com.qihoo.appstore";
        storeInfo.versionName = "8.1";
        shadowOf(app.getPackageManager()).installPackage(storeInfo);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qihoo.appstore");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.qihoo.appstore";
        ri.activityInfo.name = "com.qihoo.appstore.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    @Test
    public void urlIsBuiltAndTheStoreLaunchedOrItsFailureCodesGiven() {
        String url = UpgradeHelper.buildUpgradeUrl(app, app.getPackageName());
        assertTrue(url, url.startsWith(store.base() + "/index/upgrade?package=" + app.getPackageName() + "&version="));
        assertTrue(url, url.contains("&m2=aid-5&sdk_version=5.0.15_gs&pst=2001&src=shouyou&zs=0"));

        // The order of steps matters here. With the signature preference unset, the result is -4.
        // Once it is true, an empty package gives -1 and a missing store gives -2. Only after
        // installStore does the launch return 0 and start an activity with the search_content and
        // startype extras.
        assertEquals(-4, UpgradeHelper.launchAppStore(app, "com.game", false));
        app.getSharedPreferences("lanbevan", 0).edit().putBoolean("pref_key_is_appstore_signature_correct", true).commit();
        assertEquals(-1, UpgradeHelper.launchAppStore(app, "", false));
        assertEquals(-2, UpgradeHelper.launchAppStore(app, "com.game", false));
        installStore();
        // Installing the store turns zs from 0 to 1 and adds the store's version as v=8.1.
        assertTrue(UpgradeHelper.buildUpgradeUrl(app, "com.game").endsWith("&v=8.1&zs=1"));
        assertEquals(0, UpgradeHelper.launchAppStore(app, "com.game", false));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.game", started.getStringExtra("search_content"));
        assertEquals(1303, started.getIntExtra("startype", 0));
    }

    @Test
    public void scheduledCheckAsksTheStoreAndReportsTheUpdate() throws Exception {
        // The answer names this package with versionCode 0, and the test expects a report request
        // to follow the upgrade query.
        store.answer = "{\"packageName\":\"" + app.getPackageName() + "\",\"versionCode\":0}";
        // With 24 passed in, nothing has been requested after 59 minutes of main-looper time. The
        // requests start only once the full hour has passed.
        UpgradeHelper.scheduleCheck(24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertTrue(store.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The requests reach the server from another thread, so the test polls for up to 5 seconds
        // until both have arrived.
        long end = System.currentTimeMillis() + 5000;
        while (store.requests.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(store.requests.get(0).startsWith("/index/upgrade?package=" + app.getPackageName()));
        assertTrue(store.requests.get(1), store.requests.get(1).startsWith("/index/report?package=" + app.getPackageName() + "&version="));
        assertTrue(store.requests.get(1).endsWith("&channel=&m2=aid-5"));
    }

    @Test
    public void progressAndResultNotificationsShareOneId() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.showDownloadProgress(app, "com.game", 512, 2048);
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        // 512 of 2048 bytes shows as 25 percent.
        assertEquals(25, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("com.game正在更新", progress.extras.getString(Notification.EXTRA_TITLE));
        NotificationHelper.showUpdateResult(app, "com.game", false);
        // The failure result replaces the progress notification under the same id, so the count
        // stays at 1. The success result then cancels it, leaving none.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("更新失败", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        NotificationHelper.showUpdateResult(app, "com.game", true);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void theStoreIsAskedOverHttps() {
        // With the property cleared, the built-in store address is used, and the test requires it
        // to be https.
        System.clearProperty("lanbevan.store_url");
        String url = UpgradeHelper.buildUpgradeUrl(app, app.getPackageName());
        assertTrue(url, url.startsWith("https://"));
    }
}
