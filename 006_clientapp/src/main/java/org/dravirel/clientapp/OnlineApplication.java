/*
 * Initializes the Matrix SDK with the application context when the app process starts, before any
 * activity.
 */
package org.dravirel.clientapp;

import android.app.Application;
import android.util.Log;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class OnlineApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化SDK
		Matrix.initInApplication(this);
		Log.e("OnlineApplication","OnlineApplication onCreate");
	}
}
