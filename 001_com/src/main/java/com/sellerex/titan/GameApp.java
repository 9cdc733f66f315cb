/*
 * Hosts the native game engine in an activity. onCreate loads the engine library, and only when it
 * loads does finishOnCreate build the surface view, the listeners and the purchase manager, once.
 * Lifecycle callbacks go to the native nOn* methods unless the view is missing or the Beldelin
 * pause is on. Static helpers let native code reach the current instance, the UI thread and the
 * engine's HandlerThread, where runOnView queues tasks in order. Notification alarms are scheduled
 * and cancelled through static copies of the app context and the receiver class.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The game's activity. It loads the engine library, holds the game view and the engine's thread,
 * relays the lifecycle to the engine and starts the helpers the engine calls.
 */
public class GameApp extends Activity
{
	static final String TAG = "GameApp";
	/** The engine's native library. */
	static final String ENGINE_LIBRARY = "titan";

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this activity, so
	 * destroying an older activity does not wipe a newer one. The static helpers below dereference
	 * it without a null check.
	 */
	private static GameApp instance;
	/** Kept so the alarm receiver can cancel a notification while no activity exists. */
	private static Context appContext;
	/**
	 * Copied from alarmReceiverClass in onCreate so the static alarm methods can build their
	 * intents.
	 */
	private static Class<?> alarmReceiver;
	/**
	 * While false, finishOnCreate returns at once, so the view stays null and no native lifecycle
	 * call is made.
	 */
	private static boolean nativeLibraryLoaded;

	final Class<?> alarmReceiverClass;
	final Class<?> localNotificationReceiverClass;
	public boolean flag;
	final Lock layoutLock = new ReentrantLock();
	/** The keyboard's height, -1 until first measured. */
	float keyboardSize = -1;
	FrameLayout rootView;
	GL2JNISurfaceView view;
	String gameName = "";
	protected int screenOrientation;
	PurchaseManager purchaseManager;
	private Handler engineHandler;
	/**
	 * Starts true and is flipped by onStart and onStop; requestFinish stops the engine only while
	 * it is false, so a stopped engine is not stopped again.
	 */
	private boolean stopped = true;
	/**
	 * While true, onStart, onResume, onPause and onStop skip their native calls.
	 */
	private boolean beldelinPaused;
	private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();

	/** Told of permission and activity results, e.g. the location service. */
	interface ActivityEventListener
	{
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	/**
	 * alarmReceiverClass becomes the target of the alarm intents that scheduleLocalNotification
	 * and cancelNotification build.
	 */
	public GameApp(Class<?> alarmReceiverClass, Class<?> localNotificationReceiverClass)
	{
		this.alarmReceiverClass = alarmReceiverClass;
		this.localNotificationReceiverClass = localNotificationReceiverClass;
	}

	public static GameApp getInstance()
	{
		return instance;
	}

	public static boolean isNativeLibraryLoaded()
	{
		return nativeLibraryLoaded;
	}

	public static void debuggerException(Throwable throwable)
	{
		Log.e(TAG, "exception", throwable);
	}

	public static void debuggerWarning(String message)
	{
		Log.w(TAG, message);
	}

	// The engine's side.
	public static native void nOnStart();
	public static native void nOnResume();
	static native void nOnPause();
	static native void nOnStop();
	public static native void nSetBeldelinSwitchAccountRequested();
	static native int getAllowedScreenRotations();
	static native void nOnDisplayAdded(int displayId);
	static native void nOnDisplayRemoved(int displayId);
	static native void nOnDisplayChanged(int displayId);
	static native void setSafeMargins(int bottom, int top, int left, int right);
	static native void setPushNotificationValues(int kind, String title, String body);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		appContext = getApplicationContext();
		alarmReceiver = this.alarmReceiverClass;
		this.gameName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
		try
		{
			// The orientation declared in the manifest, falling back to the requested one when the
			// activity's info cannot be found.
			this.screenOrientation = getPackageManager().getActivityInfo(getComponentName(), 0).screenOrientation;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			this.screenOrientation = getRequestedOrientation();
		}
		// Created before the library load so that onDestroy, which quits this looper
		// unconditionally, has a handler even when the load fails.
		HandlerThread engineThread = new HandlerThread("GameThread");
		engineThread.start();
		this.engineHandler = new Handler(engineThread.getLooper());
		this.rootView = new FrameLayout(this);
		setContentView(this.rootView);
		try
		{
			System.loadLibrary(ENGINE_LIBRARY);
			nativeLibraryLoaded = true;
		}
		catch (UnsatisfiedLinkError error)
		{
			debuggerException(error);
			// Returning here leaves view null, so finishOnCreate and every native lifecycle call
			// are skipped.
			runOnUiThread(new UnsatisfiedLinkErrorDialog(this));
			return;
		}
		setSystemUiVisibility();
		finishOnCreate();
	}

	/**
	 * The second half of onCreate: the game view, the purchase manager and the listeners. A
	 * flavor may defer it, e.g. until a login.
	 */
	public void finishOnCreate()
	{
		// A second call, or one without the engine, does nothing.
		if (!nativeLibraryLoaded || this.view != null)
		{
			return;
		}
		new BrirodexManager(this);
		this.view = new GL2JNISurfaceView(this);
		this.rootView.addView(this.view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addViewOnTop();
		final KeyboardSizeTask keyboardSizeTask = new KeyboardSizeTask(this);
		// The keyboard task runs on every global layout pass of the root view.
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> keyboardSizeTask.run());
		DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
		displayManager.registerDisplayListener(new DisplayChangeListener(this), new Handler(Looper.getMainLooper()));
		// The display cutout listener is installed only on API 28 and above.
		if (Build.VERSION.SDK_INT >= 28)
		{
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new CutoutInsetsListener(this));
		}
		updateOrientation();
		this.purchaseManager = createPurchaseManager();
		// Handles the intent that launched the activity; onNewIntent handles later ones.
		handlePushIntent(getIntent());
	}

	/** Puts the game's view hierarchy back as the content, e.g. after a login screen replaced it. */
	public void addViewOnTop()
	{
		// A view can have only one parent, so it is detached first; otherwise setContentView would
		// fail with the view still attached elsewhere.
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null)
		{
			parent.removeView(this.rootView);
		}
		setContentView(this.rootView);
	}

	public PurchaseManager createPurchaseManager()
	{
		return new PurchaseManagerGoogle(this, "");
	}

	public View getView()
	{
		return this.view;
	}

	/** Runs the task on the engine's thread. */
	public void runOnView(Runnable task)
	{
		// Tasks run one at a time, in the order posted; once onDestroy has quit the looper, posted
		// tasks are dropped.
		this.engineHandler.post(task);
	}

	public boolean isStopped()
	{
		return this.stopped;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		this.stopped = false;
		if (this.purchaseManager != null)
		{
			this.purchaseManager.running = true;
		}
		// A missing view or the Beldelin pause suppresses the native start, but stopped and the
		// purchase flag are still updated.
		if (this.view != null && !this.beldelinPaused)
		{
			nOnStart();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Back on the game: a support screen shown over it has closed.
		HelpshiftTitan.setShowingUi(false);
		handleResume(true);
	}

	void handleResume(boolean fromLifecycle)
	{
		// nOnResume is called only when fromLifecycle is true; the UI flags and
		// purchaseManager.onResume are applied on either path.
		if (this.view == null || this.beldelinPaused)
		{
			return;
		}
		setSystemUiVisibility();
		if (fromLifecycle)
		{
			nOnResume();
		}
		if (this.purchaseManager != null)
		{
			this.purchaseManager.onResume();
		}
	}

	public void handleFocusGained()
	{
		setSystemUiVisibility();
		runOnUiThread(new ResumeTask(this));
	}

	@Override
	protected void onPause()
	{
		// The engine is paused before super.onPause.
		if (this.view != null && !this.beldelinPaused)
		{
			nOnPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		this.stopped = true;
		if (this.purchaseManager != null)
		{
			this.purchaseManager.running = false;
		}
		if (this.view != null && !this.beldelinPaused)
		{
			nOnStop();
		}
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		if (instance == this)
		{
			instance = null;
		}
		// quitSafely lets messages already due run, then ends the engine thread.
		this.engineHandler.getLooper().quitSafely();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			setSystemUiVisibility();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Iterates a copy, so a listener may remove itself during the callback without a
		// ConcurrentModificationException.
		for (ActivityEventListener listener : new ArrayList<>(this.activityEventListeners))
		{
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void addActivityEventListener(ActivityEventListener listener)
	{
		this.activityEventListeners.add(listener);
	}

	public void removeActivityEventListener(ActivityEventListener listener)
	{
		this.activityEventListeners.remove(listener);
	}

	/** Pauses the engine while the SDK's account switch is up, and resumes it after. */
	public void setBeldelinPaused(boolean paused)
	{
		// Setting the same value again does nothing. Pausing pauses and stops the engine;
		// unpausing makes no native call, so forwarding resumes at the next lifecycle callback.
		if (this.beldelinPaused == paused)
		{
			return;
		}
		this.beldelinPaused = paused;
		if (paused && this.view != null)
		{
			nOnPause();
			nOnStop();
		}
	}

	/** Asks the engine to stop and finishes the activity. */
	public void requestFinish()
	{
		// Skipped when onStop has already stopped the engine.
		if (this.view != null && !this.stopped)
		{
			nOnPause();
			nOnStop();
		}
		finish();
	}

	/** Immersive full screen. */
	public void setSystemUiVisibility()
	{
		// Lays the content out under the system bars and hides both bars; the sticky immersive
		// flag lets a swipe show them briefly without clearing the flags.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void setSystemUiVisibilityDelayed(long delayMs)
	{
		// Reapplies the flags after delayMs on the decor view's UI thread.
		getWindow().getDecorView().postDelayed(new SystemUiVisibilityTask(this), delayMs);
	}

	private void handlePushIntent(Intent intent)
	{
		Bundle extras = intent != null ? intent.getExtras() : null;
		// Only intents carrying pushKind reach the engine; the title or body may be null, and the
		// task runs on the engine thread.
		if (extras != null && extras.containsKey("pushKind"))
		{
			runOnView(new PushNotificationTask(extras.getInt("pushKind"), extras.getString("pushTitle"), extras.getString("pushBody")));
		}
	}

	/** A string setting: the system property of that name when set (e.g. for a run), else the string resource. */
	public String getStringResourceByName(String name)
	{
		// A system property of the same name wins; getIdentifier returns 0 when no string resource
		// exists, and then the result is null.
		String setting = System.getProperty(name);
		if (setting != null)
		{
			return setting;
		}
		int id = getResources().getIdentifier(name, "string", getPackageName());
		return id == 0 ? null : getString(id);
	}

	/** The game's build constants when no BuildConfig lies on the package's path. */
	static final String GAME_BUILD_CONFIG = "com.sellerex.clashroyale.BuildConfig";

	/** A constant of the game's BuildConfig, read by name; null when absent. */
	public Object getBuildConfigFromGame(String name)
	{
		String packageName = getPackageName();
		while (true)
		{
			// The search walks up the package. For a.b.c it tries a.b.c.BuildConfig,
			// a.b.BuildConfig and a.BuildConfig, then the fixed class once no dot remains.
			Object value = ReflectionUtils.getStaticFieldValue(packageName + ".BuildConfig", name);
			int dot = packageName.lastIndexOf('.');
			if (value != null)
			{
				return value;
			}
			if (dot < 0)
			{
				return ReflectionUtils.getStaticFieldValue(GAME_BUILD_CONFIG, name);
			}
			packageName = packageName.substring(0, dot);
		}
	}

	// Hooks of the channel flavors; the engine calls them.
	public String getKLSSO()
	{
		return "";
	}

	public String getBeldelinServerId()
	{
		return "";
	}

	public String getBeldelinUID()
	{
		return "";
	}

	public void showBeldelinExitScreen()
	{
	}

	public void changeBeldelinAccount()
	{
	}

	public void setBeldelinPlayerInfo(String playerName, int roleLevel, int level, String creationTime, boolean roleCreated, boolean enteredServer, boolean leveledUp)
	{
	}

	// Helpers the engine calls.
	public static PurchaseManager getPurchaseManager()
	{
		return instance != null ? instance.purchaseManager : null;
	}

	public static void updateOrientation()
	{
		// Needs instance set; finishOnCreate calls it after onCreate has set it.
		instance.runOnUiThread(new OrientationTask(instance));
	}

	public static void setClipboard(String text)
	{
		instance.runOnUiThread(new ClipboardCopyTask(instance, text));
	}

	public static String getClipboard() throws Exception
	{
		FutureTask<Object> task = new FutureTask<Object>(new ClipboardReadTask(instance));
		// On the main thread the task runs directly, because waiting there for a task posted to
		// the same thread would never return; otherwise get blocks until the UI thread has run it.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			task.run();
		}
		else
		{
			instance.runOnUiThread(task);
		}
		return (String) task.get();
	}

	public static void performHapticFeedback(int feedbackType)
	{
		instance.runOnUiThread(new HapticFeedbackTask(feedbackType));
	}

	public static void setKeepScreenOn(boolean keepScreenOn)
	{
		instance.runOnUiThread(new KeepScreenOnTask(instance.view, keepScreenOn));
	}

	public static String getUserAgent() throws InterruptedException
	{
		String[] userAgents = new String[1];
		UserAgentTask task = new UserAgentTask(userAgents);
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			task.run();
			return userAgents[0];
		}
		// Waits on the task's monitor until userAgents[0] is not null; the loop rechecks after
		// each wakeup, so a null result keeps the caller waiting.
		synchronized (task)
		{
			instance.runOnUiThread(task);
			while (userAgents[0] == null)
			{
				task.wait();
			}
		}
		return userAgents[0];
	}

	public static void showNativeDialog(String title, String message, String button1, String button2, String button3, int id)
	{
		instance.runOnUiThread(new NativeDialogShowTask(title, message, button1, button2, button3, id, instance));
	}

	/** Schedules a local notification; TimeAlarm posts it when the alarm fires. */
	public static void scheduleLocalNotification(int id, int delaySeconds, String title, String message, String sound,
			String userId, String imageURL, String channelId, String channelName, String channelDesc, int color)
	{
		Intent intent = new Intent(appContext, alarmReceiver);
		intent.putExtra("title", title);
		intent.putExtra("msg", message);
		intent.putExtra("sound", sound);
		intent.putExtra("id", id);
		intent.putExtra("userId", userId);
		intent.putExtra("imageURL", imageURL);
		intent.putExtra("channelId", channelId);
		intent.putExtra("channelName", channelName);
		intent.putExtra("channelDesc", channelDesc);
		intent.putExtra("color", color);
		// The id is the request code: a second call with the same id replaces the first alarm, and
		// FLAG_UPDATE_CURRENT updates the extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// 1000L makes the product a long: 30 days is 2,592,000 s, which gives 2,592,000,000 ms,
		// above the int maximum. RTC_WAKEUP wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);
	}

	/** Cancels the scheduled alarm with this id. */
	public static void cancelNotification(int id)
	{
		// Returns quietly when no activity has been created in this process.
		if (appContext == null || alarmReceiver == null)
		{
			return;
		}
		Intent intent = new Intent(appContext, alarmReceiver);
		// FLAG_NO_CREATE gives null when no matching intent exists; matching ignores extras, so
		// the receiver class and id are enough to find the scheduled one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, id, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pendingIntent != null)
		{
			((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			// Cancels the PendingIntent itself as well as the alarm, so a later lookup with
			// FLAG_NO_CREATE finds nothing.
			pendingIntent.cancel();
		}
	}
}
