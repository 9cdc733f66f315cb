/*
 * Application class that installs MultiDex right after the base context is attached, so classes in
 * secondary dex files can load afterwards.
 */
package com.sellerex.titan.beldelin;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.beldelin.platform.android.BeldelinApplication;

public class BeldelinMultidexApplication extends BeldelinApplication
{
	public void attachBaseContext(Context context)
	{
		super.attachBaseContext(context);
		MultiDex.install(context);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
