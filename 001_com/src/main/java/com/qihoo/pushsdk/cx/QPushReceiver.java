/*
 * Subclasses implement the callbacks. onReceive records the application context in PushSdkWorker,
 * then dispatches on the intent action. Connect and disconnect need no message. Every other known
 * action needs a PushMessageModel in the extra and is dropped without one, and an unknown action
 * does nothing.
 */
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.PushSdkWorker;

/**
 * The app's side of the push service: turns the service's broadcasts (an action below, the message
 * or event in the extra "key_message") into the on... callbacks.
 */
public abstract class QPushReceiver extends BroadcastReceiver {
	public static final String ACTION_CONNECTED = "com.qihoo.pushsdk.action.CONNECTED";
	public static final String ACTION_DISCONNECTED = "com.qihoo.pushsdk.action.DISCONNECTED";
	public static final String ACTION_PASS_THROUGH = "com.qihoo.pushsdk.action.PASS_THROUGH";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.qihoo.pushsdk.action.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.qihoo.pushsdk.action.NOTIFICATION_ARRIVED";
	public static final String ACTION_TOKEN = "com.qihoo.pushsdk.action.TOKEN";
	public static final String ACTION_ALIAS = "com.qihoo.pushsdk.action.ALIAS";
	public static final String EXTRA_MESSAGE = "key_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast with no action cannot be routed, so it is dropped before the context is
		// attached.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		// Attaching on every broadcast gives the push code an application context after any
		// broadcast, including one that starts the process.
		PushSdkWorker.attach(context);
		// The sender must put a PushMessageModel under key_message. A different Serializable type
		// there makes this cast throw ClassCastException.
		PushMessageModel msg = (PushMessageModel) intent.getSerializableExtra(EXTRA_MESSAGE);
		String action = intent.getAction();
		if (ACTION_CONNECTED.equals(action)) {
			onConnected(context);
		} else if (ACTION_DISCONNECTED.equals(action)) {
			onDisconnected(context);
		} else if (msg == null) {
			return;
		} else if (ACTION_PASS_THROUGH.equals(action)) {
			onReceivePassThroughMessage(context, msg);
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationMessageClicked(context, msg);
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationMessageArrived(context, msg);
		} else if (ACTION_TOKEN.equals(action)) {
			onToken(context, msg);
		} else if (ACTION_ALIAS.equals(action)) {
			onSetAlias(context, msg);
		}
	}

	public abstract void onConnected(Context context);

	public abstract void onDisconnected(Context context);

	public abstract void onReceivePassThroughMessage(Context context, PushMessageModel msg);

	public abstract void onNotificationMessageClicked(Context context, PushMessageModel msg);

	public abstract void onNotificationMessageArrived(Context context, PushMessageModel msg);

	public abstract void onToken(Context context, PushMessageModel msg);

	public abstract void onSetAlias(Context context, PushMessageModel msg);
}
