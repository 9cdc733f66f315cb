package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	/** Shows a short toast on the main thread, from whatever thread calls it. */
	public static void show(final Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
