/*
 * Robolectric tests for two game services. The first covers the purchase flow: a pending order
 * from a local order server reaches the engine after the SDK sign-in, then products are priced,
 * bought, finished and queried again. The second covers local notifications scheduled through the
 * alarm manager and shown only while the game is stopped. Both tests build the launcher activity
 * and advance time with frames, which idles the main looper and runs the purchase manager's frame
 * hook until a condition holds.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.beldelin.platform.android.BeldelinProxy;
import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.Engine;
import com.sellerex.titan.payserver.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PaymentsAndNotificationsTest {

	/** Runs frames (main looper, engine frame hook) until the condition holds. */
	private static void frames(BooleanSupplier done) throws InterruptedException {
		// Runs up to 300 rounds of 20 ms real sleep plus 100 ms of looper time, which gives a
		// condition about 6 s of wall time and 30 s of simulated time. The real sleep lets work
		// outside the main looper progress, which idling the looper alone does not.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The manager is fetched again each round because it can be null until the game has
			// started; updateBeforeFrame is run here as the engine's per-frame hook would run it.
			PurchaseManager manager = GameApp.getPurchaseManager();
			if (manager != null) {
				manager.updateBeforeFrame();
			}
		}
		// The test fails if the condition still does not hold after the last round, rather than
		// looping forever.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Counts only requests whose text starts with getunfinishorders, so a test can see how many
	 * times the game asked the server again.
	 */
	private static int queries(OrderServer orders) {
		return (int) orders.requests.stream().filter(r -> r.startsWith("getunfinishorders")).count();
	}

	@Test
	public void pendingOrdersPricesUnpaidBuyFinishAndRetry() throws Exception {
		// Engine calls from earlier tests are reset so that get(0) below sees this test's first
		// event.
		Engine.reset();
		OrderServer orders = new OrderServer();
		// One pending order with sku gems and arguments h1 and t1; the event below echoes these
		// back as h1,gems,t1 followed by false.
		orders.addOrder("gems", "h1", "t1");
		System.setProperty("beldelin_pay_url", orders.url());
		Robolectric.buildActivity(GameAppBeldelin.class).setup();
		// The sign-in leads to the first order request, which carries the sso token as klsso and
		// server id 1 as sid.
		BeldelinProxy.getInstance().signIn(new BeldelinEntity("sso", "u", "u", "", false));
		frames(() -> !Engine.named("billingPurchaseCompleted").isEmpty());
		assertEquals("billingPurchaseCompleted:h1,gems,t1,false", Engine.named("billingPurchaseCompleted").get(0));
		assertTrue(orders.requests.get(0).contains("klsso=sso&sid=1"));

		PurchaseManager manager = GameApp.getPurchaseManager();
		// Prices are given in hundredths: 1205 is shown as 12.05元, and 600 as 6元 with no decimals.
		manager.addSku("gems", "Gems", 1205, 0);
		manager.addSku("coins", "Coins", 600, 0);
		manager.updateDetails();
		assertTrue(manager.getDetailsJson().contains("12.05元"));
		assertTrue(manager.getProductDetails("coins").contains("6元"));

		// The purchase is forwarded to the SDK as purchase:gems:1205, and the window-closed event
		// then reaches the engine as gems,unpaid,-1.
		manager.buyProduct("gems");
		assertTrue(BeldelinProxy.getInstance().calls.contains("purchase:gems:1205"));
		frames(() -> !Engine.named("billingBeldelinPurchaseWindowClosed").isEmpty());
		assertEquals("billingBeldelinPurchaseWindowClosed:gems,unpaid,-1", Engine.named("billingBeldelinPurchaseWindowClosed").get(0));

		manager.finishTransaction("h1");
		// The wait ends only when h1 is gone both on the server and from pendingTransactions.
		frames(() -> orders.unfinishedCount() == 0 && manager.pendingTransactions.isEmpty());

		// paid on the SDK's side while the server is busy: queried again, and again after the 503
		orders.busy = true;
		// The count is taken after busy is set, so only queries caused by the success callback are
		// counted. Two more queries means the busy answer was followed by a retry.
		int before = queries(orders);
		// The SDK's success listener is invoked directly with the sku.
		BeldelinProxy.getInstance().purchaseSuccessListener.onPurchaseSuccess("gems");
		frames(() -> queries(orders) >= before + 2);
		orders.stop();
		System.clearProperty("beldelin_pay_url");
	}

	@Test
	public void localNotificationPostedOnlyWhileTheGameIsStoppedAndCancelledByIdAndNoticesOpenTheGame() throws Exception {
		ActivityController<GameAppBeldelin> controller = Robolectric.buildActivity(GameAppBeldelin.class).setup();
		GameAppBeldelin game = controller.get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		GameApp.scheduleLocalNotification(5, 60, "Title", "Text", "res/ding.wav", "", "", "ch", "Channel", "desc", 0xff00ff00);
		GameApp.cancelNotification(5);
		assertNull(alarms.getNextScheduledAlarm());

		GameApp.scheduleLocalNotification(5, 60, "Title", "Text", "res/ding.wav", "", "", "ch", "Channel", "desc", 0xff00ff00);
		// Robolectric does not fire alarms by itself, so the saved intent of the scheduled alarm
		// is delivered to TimeAlarm by hand.
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		new TimeAlarm().onReceive(game, fired);
		frames(() -> alarms.getNextScheduledAlarm() == null);
		// While the activity is running, the fired alarm leaves nothing scheduled and posts no
		// notification.
		assertEquals(0, shadowOf(notifications).size());

		GameApp.scheduleLocalNotification(6, 60, "Title", "Text", "res/ding.wav", "", "", "ch", "Channel", "desc", 0xff00ff00);
		// Pausing and stopping the activity puts the game in the background, where the fired alarm
		// does post.
		controller.pause().stop();
		new TimeAlarm().onReceive(game, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
		frames(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("ch", notification.getChannelId());
		assertEquals("Channel", notifications.getNotificationChannel("ch").getName());
		// The posted notification carries the title, text, channel id and name, and the ARGB
		// colour 0xff00ff00 exactly as they were scheduled.
		assertEquals(0xff00ff00, notification.color);
		assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		assertNull(alarms.getNextScheduledAlarm());

		// a push notice without a URL, as the Beldelin SDK shows it; both show an icon and open the game
		BeldelinNoticeUtil.showNotification(game, "News", "", "Notice", null);
		// There are now two notifications: the local one and the notice.
		assertEquals(2, shadowOf(notifications).size());
		// Every notification's small icon must load as a drawable, and its content intent must
		// target GameAppBeldelin, so tapping either one opens the game.
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			assertNotNull(shown.getSmallIcon().loadDrawable(game));
			assertEquals(GameAppBeldelin.class.getName(),
					shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
