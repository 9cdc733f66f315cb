/*
 * Relays screen-on and minute-tick broadcasts to listeners as small integer codes, each delivered
 * on the event executor rather than inside onReceive. register installs the receiver, switches on
 * four AppInfoCollector features and sets two collection timers to ten minutes. The receiver holds
 * the dispatcher weakly, so once the dispatcher is collected the receiver stays registered but
 * drops every broadcast.
 */
package com.qihoo.antispam.holmes.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.antispam.collect.AppInfoCollector;
import com.qihoo.antispam.collect.AppInfoManager;
import com.qihoo.antispam.holmes.core.ExecutorTask;
import com.qihoo.antispam.holmes.core.ExecutorProvider;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class ScreenTickDispatcher {
	private static final String[] actions = {
		Intent.ACTION_SCREEN_ON, Intent.ACTION_TIME_TICK
	};

	/**
	 * Code each listener receives: 2 for screen on, 3 for a time tick.
	 */
	static final Map<String, Integer> ACTION_CODES = new HashMap<String, Integer>();
	static {
		ACTION_CODES.put(Intent.ACTION_SCREEN_ON, 2);
		ACTION_CODES.put(Intent.ACTION_TIME_TICK, 3);
	}

	/**
	 * Copy-on-write, so a listener added during a dispatch loop neither disturbs the loop nor
	 * raises a concurrent-modification error.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final ExecutorService executor = ExecutorProvider.eventExecutor();


	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		for (String action : actions) {
			intentFilter.addAction(action);
		}
		// A receiver registered at run time is needed, because Android does not deliver these two
		// actions to receivers declared in the manifest.
		context.registerReceiver(new ActionReceiver(this), intentFilter);

		AppInfoCollector appInfoCollector = AppInfoManager.getInstance(context).getAppInfoCollector();
		appInfoCollector.enable(9);
		appInfoCollector.enable(11);
		appInfoCollector.enable(3);
		appInfoCollector.enable(6);


		// 10 * 60 * 1000 is ten minutes in milliseconds.
		AppInfoManager.getInstance(context).getScheduler().getTimer().setInterval(10 * 60 * 1000);
		AppInfoManager.getInstance(context).getTimer().setInterval(10 * 60 * 1000);

	}


	static class ActionReceiver extends BroadcastReceiver {
		private final WeakReference<ScreenTickDispatcher> dispatcherRef;

		public ActionReceiver(ScreenTickDispatcher dispatcher) {
			dispatcherRef = new WeakReference<ScreenTickDispatcher>(dispatcher);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final List acts = Arrays.asList(actions);
			final String action = intent.getAction();
			if (!acts.contains(action)) {
				return;
			}

			ScreenTickDispatcher dispatcher = dispatcherRef.get();
			if (dispatcher == null) {
				return;
			}

			for (final Listener listener : dispatcher.listeners) {
				// One executor task per listener, so onReceive returns without waiting on any
				// listener.
				dispatcher.executor.submit(new ExecutorTask() {
					@Override
					public int execute() {
						listener.onAction(ACTION_CODES.get(action));
						return 0;
					}
				});
			}
		}
	}

	public static interface Listener {
		void onAction(int state);
	}

}
