// Example of the 360 SDK host's part (the host program is not served), run from a game's activity: what the
// SDK starts for the game (the stats agent with the activity's sessions, the anti-spam SDK, the push client
// with the game's app id), what its login screen starts (the app-store minimum-version check, the login page
// stat, the SIM operator's one-click login, the upstream-SMS register when the user picks it) and what it
// sets after a login (the signed-in user, the login API's key) before the login real-name check.
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.antispam.holmes.Holmes;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.config.AppInfo;
import com.qihoo.gamecenter.sdk.common.isp.ChinaMobileManager;
import com.qihoo.gamecenter.sdk.common.isp.ChinaUnicomManager;
import com.qihoo.gamecenter.sdk.common.isp.CtAccountManager;
import com.qihoo.gamecenter.sdk.common.isp.ICallback;
import com.qihoo.gamecenter.sdk.common.isp.TelephoneUtils;
import com.qihoo.gamecenter.sdk.common.security.KeyProvider;
import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.AppStoreMinVerChecker;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginStatSender;
import com.qihoo.gamecenter.sdk.login.plugin.realname.RealNameUtils;
import com.qihoo.gamecenter.sdk.login.plugin.uplinesms.UpLineSmsListener;
import com.qihoo.gamecenter.sdk.login.plugin.uplinesms.UpLineSmsRegister;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.pushsdk.b.HostListManager;
import com.qihoo.pushsdk.b.NetConfig;
import com.qihoo.qpush.report.QHStatAgent;

public class SdkHostExample {
	public static void start(Activity game) throws PackageManager.NameNotFoundException {
		Application app = game.getApplication();
		QHStatAgent.init(app);
		QHStatAgent.registerActivity(app);
		HolmesConfig holmes = new HolmesConfig();
		holmes.mAppkey = AppInfo.getAppKey(app);
		Holmes.init(app, holmes);
		NetConfig.getInstance().setAppId(NetworkUtils.getAppId(app));
		HostListManager.getInstance(app).loadHosts((info, address, ok, code, force) ->
				Log.d("SdkHostExample", "push hosts: " + code + " " + address), false);
	}

	/** The login screen shows: carrierAppId / carrierKey are the game's keys with the SIM's operator. */
	public static void showLoginScreen(final Activity game, String carrierAppId, String carrierKey, final ICallback carrier) {
		AppStoreMinVerChecker.getInstance(game.getApplicationContext()).checkAndUpdate();
		new LoginStatSender(game.getApplicationContext(), null).send("login");
		switch (TelephoneUtils.isReadySim(game)) {
			case TelephoneUtils.SIM_CHINA_MOBILE:
				ChinaMobileManager.login(game, carrierAppId, carrierKey,
						(ok, token, msg, code) -> carrier.onCallback(ok, null, token, null, msg, code));
				break;
			case TelephoneUtils.SIM_CHINA_UNICOM:
				ChinaUnicomManager.init(game, carrierAppId, carrierKey, (ok, number, token, gwAuth, msg, code) -> {
					if (ok) {
						ChinaUnicomManager.login(game, carrier);
					}
				});
				break;
			case TelephoneUtils.SIM_CT_ACCOUNT:
				if (CtAccountManager.init(game.getApplication(), carrierAppId, carrierKey)) {
					CtAccountManager.login(game, carrier);
				}
				break;
			default:
				break;
		}
	}

	/** The user picks registering by SMS on the login screen. */
	public static void registerBySms(Activity game, UpLineSmsListener listener) {
		new UpLineSmsRegister().start2(game, new Intent(), listener);
	}

	/** After a login: the signed-in user and the key, then the login real-name check (true when it opened). */
	public static boolean onLogin(Activity game, String userId, String account, String accessToken, IDispatcherCallback realName) {
		UserSession.update(userId, account, accessToken, AppInfo.getAppKey(game));
		KeyProvider.setKey(Matrix.getPrivateKey(game));
		return RealNameUtils.checkLoginRealName(game, realName);
	}
}
