/*
 * Runs TelephoneUtils against Robolectric shadows of TelephonyManager, ConnectivityManager and
 * global settings in one test. Each step builds on the shadow state left by the step before.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TelephoneUtilsTest {
	@Test
	public void simOperatorNetworkAndAirplane() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With an empty operator code there is no SIM, and isReadySim falls back to the unknown
		// value.
		shadowOf(tm).setSimOperator("");
		assertFalse(TelephoneUtils.hasSim(app));
		assertEquals(TelephoneUtils.SIM_OTHER_OR_UNKOWN, TelephoneUtils.isReadySim(app));

		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(TelephoneUtils.hasSim(app));
		// the mobile data switch decides whether the operator is looked up
		ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
		// Subscription 1 is mapped to the same manager, so a lookup through the default data
		// subscription reaches this shadow.
		shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
		// A ready SIM with mobile data off still reports unknown.
		assertEquals(TelephoneUtils.SIM_OTHER_OR_UNKOWN, TelephoneUtils.isReadySim(app));
		shadowOf(tm).setDataEnabled(true);
		// Once data is on, operator 46001 is reported as SIM_CHINA_UNICOM.
		assertEquals(TelephoneUtils.SIM_CHINA_UNICOM, TelephoneUtils.isReadySim(app));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// WiFi and mobile are judged from the type of the active network, so switching that
		// network flips both answers.
		assertTrue(TelephoneUtils.isWiFiEnable(app));
		assertFalse(TelephoneUtils.isMobileEnable(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(TelephoneUtils.isWiFiEnable(app));
		assertTrue(TelephoneUtils.isMobileEnable(app));

		assertFalse(TelephoneUtils.isAirModeOn(app));
		// The setting defaults to 0, so the check above is false until it is set to 1.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertTrue(TelephoneUtils.isAirModeOn(app));
	}
}
