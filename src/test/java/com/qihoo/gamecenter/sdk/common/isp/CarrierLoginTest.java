/*
 * Drives the three carrier login managers against static test doubles of their SDKs, whose fields
 * script each outcome before a call. Both callback adapters append pipe-joined strings of the
 * answer's fields to calls, so the final list checks every answer and its order.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import cn.com.chinatelecom.account.api.CtAuth;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.qihoo.gamecenter.sdk.common.stat.LoginStat;
import com.unicom.sdklibrary.WuVerification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierLoginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<>();

	/**
	 * The doubles keep their state in static fields, so each test clears them first.
	 */
	@Before
	public void reset() {
		AuthnHelper.reset();
		WuVerification.reset();
		CtAuth.reset();
	}

	private IChinaMobileCallback cmcc() {
		return (ok, token, msg, code) -> calls.add(ok + "|" + token + "|" + code);
	}

	private ICallback other() {
		return (ok, number, token, gwAuth, msg, code) -> calls.add(ok + "|" + number + "|" + token + "|" + code);
	}

	@Test
	public void chinaMobileTokenBackAndSwitches() {
		// An empty app id answers false with code 0, which is the first entry.
		ChinaMobileManager.login(app, "", "key", cmcc());
		AuthnHelper.gatewayToken = "tok1";
		ChinaMobileManager.login(app, "300011", "key", cmcc());
		assertTrue(LoginStat.isAuthorized(app));
		assertFalse(AuthnHelper.getInstance(app).authPageOpen);

		AuthnHelper.gatewayToken = null;
		AuthnHelper.userBacksOut = true;
		// With no token and a user backing out, this call and the two link clicks below add codes
		// -1, 2 and 1 in that order.
		ChinaMobileManager.login(app, "300011", "key", cmcc());
		// The third child of the auth content view holds the row of links that the clicks use.
		ViewGroup links = (ViewGroup) ((ViewGroup) AuthnHelper.getInstance(app).themeConfig.authContentView).getChildAt(2);
		links.getChildAt(0).performClick();
		View password = links.getChildAt(2);
		password.performClick();
		// The password link's left margin must equal that of the row's second child.
		assertEquals(((LinearLayout.LayoutParams) links.getChildAt(1).getLayoutParams()).leftMargin,
				((LinearLayout.LayoutParams) password.getLayoutParams()).leftMargin);
		assertEquals(List.of("false||0", "true|tok1|0", "false||-1", "false||2", "false||1"), calls);
	}

	@Test
	public void unicomAndTelecom() {
		WuVerification.gatewayMobile = "13012345678";
		WuVerification.gatewayToken = "utok";
		ChinaUnicomManager.init(app, "uapp", "ukey", other());
		// The number comes back masked, keeping the first three and last four digits, so
		// 13012345678 gives 130****5678.
		ChinaUnicomManager.getNumber(app, other());
		ChinaUnicomManager.login(app, other());
		assertEquals("uapp", WuVerification.getInstance().appId);

		// An empty app id makes init return false without any callback, so the list holds only two
		// telecom entries.
		assertFalse(CtAccountManager.init(app, "", "k"));
		assertTrue(CtAccountManager.init(app, "ctapp", "ctkey"));
		CtAccountManager.login(app, other());
		CtAuth.gatewayAccessCode = "acc";
		CtAuth.gatewayNumber = "189****0000";
		CtAccountManager.login(app, other());
		assertEquals(List.of("true|||0", "true|130****5678||0", "true||utok|0",
				"false|||0", "true|189****0000|acc|0"), calls);
	}
}
