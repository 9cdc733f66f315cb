/*
 * Application subclass whose onCreate only runs the base implementation.
 */
package com.sellerex.titan;

import android.app.Application;

public class TitanApplication extends Application {

	@Override
	public void onCreate() {
        super.onCreate();
    }

}
