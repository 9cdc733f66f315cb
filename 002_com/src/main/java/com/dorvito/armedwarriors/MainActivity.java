/*
 * Hosts the game and connects the AGM engine layer to the Matrix SDK. onCreate registers the
 * native handler with AGMHelper, whose init callback runs sdkInit, which loads the app id and key
 * and registers the Matrix activity callback. Lifecycle, result, permission and key events are
 * forwarded to Matrix, AGMHelper or both. The AGMInteractionListener methods turn engine commands
 * into SDK login, account switch, settings, payment and quit intents, and turn role events into
 * Matrix stat maps. Login results go back to engine scripts as pipe-joined strings, and the last
 * stat map is kept so that the switch and quit paths can resend it as exitServer.
 */
package com.dorvito.armedwarriors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.components.AGMTester;
import com.norlavex.manager.interfaces.AGMInitProcessListener;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.support.utils.AppUtil;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends Activity implements AGMInteractionListener {
	

	/**
	 * Static so that getToken can return it without an instance; every login or switch result
	 * replaces it with whatever parseAuthorizationCode returns, and it stays null until the first
	 * result arrives.
	 */
	private static String accessToken = null; // 360SDK标识用户的参数值
	
	private AGMNativeHandler mAGMNativeHandler;
	/**
	 * appId and appKey stay null if initData cannot read them, and string concatenation then sends
	 * the text "null" in their place in login callbacks.
	 */
	private String appId = null;
	private String appKey = null;
	/**
	 * This empty path is passed to the quit intent, and nothing in this class changes it.
	 */
	private String quitBGPath = "";
	/**
	 * Assigned first thing in onCreate; EGLSLibManager's handler and the runnables here read it,
	 * so they depend on onCreate having run.
	 */
	public static Activity me = null;
	/**
	 * Set by a successful login or switch result and cleared in sdkChangeAccount, which uses it to
	 * decide whether to report a logout first.
	 */
	private boolean isLogin = false;
	/**
	 * Holds the map built by the last role-data method and is null until one runs;
	 * sdkChangeAccount and sdkExitApp overwrite its type with exitServer and resend it, so that
	 * report carries the last role's fields.
	 */
	private HashMap<String, Object> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the handler is created, because that handler's cases dereference
		// MainActivity.me.
		me = this;
		mAGMNativeHandler = EGLSLibManager.getAGMNativeHandler();
		// The init callback ignores action and msg, so sdkInit runs on every onInitProcess call
		// with the Bundle captured from onCreate.
		AGMHelper.getInstance().init(this,mAGMNativeHandler,new AGMInitProcessListener() {
			@Override
			public void onInitProcess(int action,String msg) {
				sdkInit(savedInstanceState);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Matrix.onStart(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Matrix.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Matrix.onResume(this);
		// Each lifecycle method calls super first, then Matrix, then AGMHelper where both are
		// notified.
		AGMHelper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Matrix.onPause(this);
		AGMHelper.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Matrix.onStop(this);
		AGMHelper.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		AGMHelper.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the launch intent.
		setIntent(intent);
		Matrix.onNewIntent(this, intent);
		AGMHelper.getInstance().onNewIntent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Matrix.onActivityResult(this, requestCode, resultCode, data);
		AGMHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AGMHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go only to AGMHelper and super is not called, so the default Activity key
		// handling happens only if AGMHelper does it.
		return AGMHelper.getInstance().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return AGMHelper.getInstance().onKeyUp(keyCode, event);
	}

	@Override
	public void exit() {
		// Finishes only this activity; Matrix.destroy and AGMHelper.onDestroy then run from
		// onDestroy.
		this.finish();
	}

	@Override
	public void callbackInitOK() {

	}

	@Override
	public void sdkInit(Bundle savedInstanceState) {

		// Runs first so that appId and appKey are loaded before any login callback builds its
		// result string.
		initData();

		Matrix.setActivity(this, new CPCallBackMgr.MatrixCallBack() {
			@Override
			public void execute(Context context, int index, String result) {
				// Only index 258 is handled, by starting an account switch with a null command
				// that sdkChangeAccount never reads; other indexes are ignored.
				switch (index) {
					case 258: // 切换账号
						sdkChangeAccount(null);
						break;
				}
			}
		}, false);
	}

	@Override
	public void sdkLogin(AGMCommander.LoginCmd loginCmd) {
		if (loginCmd != null) {
			// Stores the script name in AGMBase so that sdkChangeAccount, which receives no login
			// command, can reuse it; a null command does nothing.
			AGMBase.loginCallbackScript = loginCmd.getLoginCallbackScriptName();
			Intent intent = SDK360Manager.getLoginIntent(this,true);
			Matrix.execute(this, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					accessToken = SDK360Manager.parseAuthorizationCode(data);
					// A null or whitespace-only token leaves isLogin unchanged and sends nothing
					// to the script.
					if (accessToken != null && accessToken.trim().length() > 0) {
						isLogin = true;
						// With gameType 1 the key is appended: token t, id 7 and key k give
						// "t|7|k", while other types give "t|7".
						if(AGMBase.gameType == 1){
							AGMHelper.getInstance().runScripts(AGMBase.loginCallbackScript, accessToken + "|" + appId + "|" + appKey);
						}else{
							AGMHelper.getInstance().runScripts(AGMBase.loginCallbackScript, accessToken + "|" + appId);
						}
					}
				}
			});
		}
	}

	@Override
	public void sdkLogout(AGMCommander.LogoutCmd logoutCmd) {

	}

	@Override
	public void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd) {
	}

	@Override
	public void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd) {
		// When logged in, this sends "1|0" to the logout script and resends the last stat map as
		// exitServer before opening the switch screen.
		if (isLogin){
			AGMHelper.getInstance().runScripts("Channel_logout_callback", "1|0");
			if (params != null) {
				params.put("type", "exitServer");
				Matrix.statEventInfo(me,params);
			}
			isLogin = false;
		}
		// The switch screen opens whether or not a user was logged in, and its result is handled
		// exactly like sdkLogin's, using the script name that sdkLogin last stored.
		Intent intent = SDK360Manager.getSwitchAccountIntent(this,true,false);
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				accessToken = SDK360Manager.parseAuthorizationCode(data);
				if (accessToken != null && accessToken.trim().length() > 0) {
					isLogin = true;
					if(AGMBase.gameType == 1){
						AGMHelper.getInstance().runScripts(AGMBase.loginCallbackScript, accessToken + "|" + appId + "|" + appKey);
					}else{
						AGMHelper.getInstance().runScripts(AGMBase.loginCallbackScript, accessToken + "|" + appId);
					}
				}
			}
		});
	}

	@Override
	public void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatViewCmd) {
		// Requires a non-null command; the two branches differ only in the flag passed to
		// getSettingsIntent, and both launch on the UI thread with an empty callback.
		if(setFloatViewCmd.isShow()){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = SDK360Manager.getSettingsIntent(me,true);
					Matrix.execute(me, intent, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {

						}
					});
				}
			});
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = SDK360Manager.getSettingsIntent(me,false);
					Matrix.execute(me, intent, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {

						}
					});
				}
			});


		}
	}

	@Override
	public void sdkPayment(AGMCommander.PurchaseCmd purchaseCmd) {
		if (purchaseCmd != null) {
			String orderId = null;
			String callBackUrl = null;
			String orderInfo = purchaseCmd.getOrderInfo(); // 订单号|回调地址
			// split takes a regex, so the pipe is escaped; "A17|cb" gives orderId "A17" and
			// callBackUrl "cb", but "A17|" yields one element because trailing empty strings are
			// dropped, and tempInfo[1] then throws ArrayIndexOutOfBoundsException.
			String[] tempInfo = orderInfo.split("\\|");
			orderId = tempInfo[0];

			callBackUrl = tempInfo[1];

			// Scales the cost by 100 as a float; 6.0 becomes 600.0 and is passed as "600", and the
			// (int) cast below drops any fraction, so a product that lands just under a whole
			// number rounds down.
			float money = purchaseCmd.getPurchaseCost() * 100;
			String productName = purchaseCmd.getProductName(); // 支付包名(商品名称)
			String productId;
			// gameType 1 fixes productId to "1" and, below, exchangeRate to 100, ignoring the values in
			// the command.
			if(AGMBase.gameType == 1){
				productId = "1";
			}else{
				productId = purchaseCmd.getProductId(); // 支付商品ID
			}
			String serverName = purchaseCmd.getServerName(); // 区服名称
			String serverId = purchaseCmd.getServerId(); // 区服ID
			String userId = purchaseCmd.getUserId(); // 用户ID
			String roleName = purchaseCmd.getRoleName(); // 用户角色游戏里的名
			String roleId = purchaseCmd.getRoleId(); // 用户角色ID
			int roleLevel = purchaseCmd.getRoleLevel(); // 用户角色等级
			int vipLevel = purchaseCmd.getVipLevel(); // 角色VIP等级
			int exchangeRate;
			if(AGMBase.gameType == 1){
				exchangeRate = 100;
			}else{
				exchangeRate = purchaseCmd.getPurchaseRate(); // 平台充值比例:1元宝=N平台币;
			}
			int balance = purchaseCmd.getUserBalance(); // 用户仍有的平台币数量
			String guildName = purchaseCmd.getGuildName();
			// accessToken is the one stored by the last login or switch result, or null if no
			// result has arrived yet.
			Intent intent = SDK360Manager.getPayIntent(this,true, AppUtil.getLabel(this), productName,productId, orderId, "" + (int) money, callBackUrl, serverId,serverName, roleId, roleName,guildName,roleLevel, vipLevel, exchangeRate,balance, accessToken, userId);
			Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
				}
			});
		}
	}

	@Override
	public void sdkCustomerService(AGMCommander.CustomerServiceCmd customerServiceCmd) {

	}

	@Override
	public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd != null) {
			String roleId = userInfoSubmitCmd.getRoleId(); // 玩家角色ID
			String roleName = userInfoSubmitCmd.getRoleName(); // 玩家角色名
			// The level is made a string here only to be parsed back by Integer.valueOf below, so
			// rolelevel is stored as an Integer while vip, power and balance stay strings.
			String roleLevel = "" + userInfoSubmitCmd.getRoleLevel(); // 玩家角色等级
			String zoneId = userInfoSubmitCmd.getServerId(); // 游戏区服ID
			String zoneName = userInfoSubmitCmd.getServerName(); // 游戏区服名称
			String vip = "" + userInfoSubmitCmd.getVipLevel(); // 玩家VIP等级
			String partyName = userInfoSubmitCmd.getGuildName(); // 公会名称
			String partyId = userInfoSubmitCmd.getGuildId(); // 公会ID
			String partyRoleName = userInfoSubmitCmd.getGuildCareer(); // 职务名称
			String partyRoleId = "0"; // 职务ID
			String friendlist = "无"; // 好友关系列表
			String balance = "0"; // 用户游戏余额
			String power = "0"; // 用户战力

			// A new map is made on each call, so the map kept for later exitServer reports
			// reflects the latest role event.
			params = new HashMap<String, Object>();
			params.put("type", "enterServer"); // 用户动作类型
			params.put("zoneid", zoneId); // 游戏区服ID
			params.put("zonename", zoneName); // 游戏区服名称
			params.put("roleid", roleId); // 玩家角色ID
			params.put("rolename", roleName); // 玩家角色名
			params.put("professionid", "0"); // 角色职业ID
			params.put("profession", "无"); // 角色职业名称
			params.put("gender", "无"); // 性别
			params.put("rolelevel", Integer.valueOf(roleLevel)); // 角色等级
			params.put("power", power); // 战力
			params.put("vip", vip); // VIP等级
			params.put("partyid", partyId); // 公会ID
			params.put("partyname", partyName); // 公会名称
			params.put("partyroleid", partyRoleId); // 公会角色ID
			params.put("partyrolename", partyRoleName); // 公会角色名
			params.put("friendlist", friendlist); // 好友列表
			params.put("balance", balance); // 游戏余额
			Matrix.statEventInfo(me,params);
		}
	}

	@Override
	public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd != null) {
			String roleId = userInfoSubmitCmd.getRoleId(); // 玩家角色ID
			String roleName = userInfoSubmitCmd.getRoleName(); // 玩家角色名
			String roleLevel = "" + userInfoSubmitCmd.getRoleLevel(); // 玩家角色等级
			String zoneId = userInfoSubmitCmd.getServerId(); // 游戏区服ID
			String zoneName = userInfoSubmitCmd.getServerName(); // 游戏区服名称
			String vip = "" + userInfoSubmitCmd.getVipLevel(); // 玩家VIP等级
			String partyName = userInfoSubmitCmd.getGuildName(); // 公会名称
			String partyId = userInfoSubmitCmd.getGuildId(); // 公会ID
			String partyRoleName = userInfoSubmitCmd.getGuildCareer(); // 职务名称
			String partyRoleId = "0"; // 职务ID
			String friendlist = "无"; // 好友关系列表
			String balance = "0"; // 用户游戏余额
			String power = "0"; // 用户战力
			// The fields match sdkEnterGameData and only type differs; this map also becomes the
			// one resent on exit or account switch.
			params = new HashMap<String, Object>();
			params.put("type", "createRole"); // 用户动作类型
			params.put("zoneid", zoneId); // 游戏区服ID
			params.put("zonename", zoneName); // 游戏区服名称
			params.put("roleid", roleId); // 玩家角色ID
			params.put("rolename", roleName); // 玩家角色名
			params.put("professionid", "0"); // 角色职业ID
			params.put("profession", "无"); // 角色职业名称
			params.put("gender", "无"); // 性别
			params.put("rolelevel", Integer.valueOf(roleLevel)); // 角色等级
			params.put("power", power); // 战力
			params.put("vip", vip); // VIP等级
			params.put("partyid", partyId); // 公会ID
			params.put("partyname", partyName); // 公会名称
			params.put("partyroleid", partyRoleId); // 公会角色ID
			params.put("partyrolename", partyRoleName); // 公会角色名
			params.put("friendlist", friendlist); // 好友列表
			params.put("balance", balance); // 游戏余额
			Matrix.statEventInfo(me,params);
		}
	}

	@Override
	public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd != null) {
			String roleId = userInfoSubmitCmd.getRoleId(); // 玩家角色ID
			String roleName = userInfoSubmitCmd.getRoleName(); // 玩家角色名
			String roleLevel = "" + userInfoSubmitCmd.getRoleLevel(); // 玩家角色等级
			String zoneId = userInfoSubmitCmd.getServerId(); // 游戏区服ID
			String zoneName = userInfoSubmitCmd.getServerName(); // 游戏区服名称
			String vip = "" + userInfoSubmitCmd.getVipLevel(); // 玩家VIP等级
			String partyName = userInfoSubmitCmd.getGuildName(); // 公会名称
			String partyId = userInfoSubmitCmd.getGuildId(); // 公会ID
			String partyRoleName = userInfoSubmitCmd.getGuildCareer(); // 职务名称
			String partyRoleId = "0"; // 职务ID
			String friendlist = "无"; // 好友关系列表
			String balance = "0"; // 用户游戏余额
			String power = "0"; // 用户战力
			params = new HashMap<String, Object>();
			// Reported as exitServer, the same type that sdkChangeAccount and sdkExitApp write
			// when they resend params.
			params.put("type", "exitServer"); // 用户动作类型
			params.put("zoneid", zoneId); // 游戏区服ID
			params.put("zonename", zoneName); // 游戏区服名称
			params.put("roleid", roleId); // 玩家角色ID
			params.put("rolename", roleName); // 玩家角色名
			params.put("professionid", "0"); // 角色职业ID
			params.put("profession", "无"); // 角色职业名称
			params.put("gender", "无"); // 性别
			params.put("rolelevel", Integer.valueOf(roleLevel)); // 角色等级
			params.put("power", power); // 战力
			params.put("vip", vip); // VIP等级
			params.put("partyid", partyId); // 公会ID
			params.put("partyname", partyName); // 公会名称
			params.put("partyroleid", partyRoleId); // 公会角色ID
			params.put("partyrolename", partyRoleName); // 公会角色名
			params.put("friendlist", friendlist); // 好友列表
			params.put("balance", balance); // 游戏余额
			Matrix.statEventInfo(me,params);
		}
	}

	@Override
	public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd != null) {
			String roleId = userInfoSubmitCmd.getRoleId(); // 玩家角色ID
			String roleName = userInfoSubmitCmd.getRoleName(); // 玩家角色名
			String roleLevel = "" + userInfoSubmitCmd.getRoleLevel(); // 玩家角色等级
			String zoneId = userInfoSubmitCmd.getServerId(); // 游戏区服ID
			String zoneName = userInfoSubmitCmd.getServerName(); // 游戏区服名称
			String vip = "" + userInfoSubmitCmd.getVipLevel(); // 玩家VIP等级
			String partyName = userInfoSubmitCmd.getGuildName(); // 公会名称
			String partyId = userInfoSubmitCmd.getGuildId(); // 公会ID
			String partyRoleName = userInfoSubmitCmd.getGuildCareer(); // 职务名称
			String partyRoleId = "0"; // 职务ID
			String friendlist = "无"; // 好友关系列表
			String balance = "0"; // 用户游戏余额
			String power = "0"; // 用户战力
			params = new HashMap<String, Object>();
			// Builds the same map with the same type as sdkLogoutData, so both report exitServer.
			params.put("type", "exitServer"); // 用户动作类型
			params.put("zoneid", zoneId); // 游戏区服ID
			params.put("zonename", zoneName); // 游戏区服名称
			params.put("roleid", roleId); // 玩家角色ID
			params.put("rolename", roleName); // 玩家角色名
			params.put("professionid", "0"); // 角色职业ID
			params.put("profession", "无"); // 角色职业名称
			params.put("gender", "无"); // 性别
			params.put("rolelevel", Integer.valueOf(roleLevel)); // 角色等级
			params.put("power", power); // 战力
			params.put("vip", vip); // VIP等级
			params.put("partyid", partyId); // 公会ID
			params.put("partyname", partyName); // 公会名称
			params.put("partyroleid", partyRoleId); // 公会角色ID
			params.put("partyrolename", partyRoleName); // 公会角色名
			params.put("friendlist", friendlist); // 好友列表
			params.put("balance", balance); // 游戏余额
			Matrix.statEventInfo(me,params);
		}
	}

	@Override
	public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd != null) {
			String roleId = userInfoSubmitCmd.getRoleId(); // 玩家角色ID
			String roleName = userInfoSubmitCmd.getRoleName(); // 玩家角色名
			String roleLevel = "" + userInfoSubmitCmd.getRoleLevel(); // 玩家角色等级
			String zoneId = userInfoSubmitCmd.getServerId(); // 游戏区服ID
			String zoneName = userInfoSubmitCmd.getServerName(); // 游戏区服名称
			String vip = "" + userInfoSubmitCmd.getVipLevel(); // 玩家VIP等级
			String partyName = userInfoSubmitCmd.getGuildName(); // 公会名称
			String partyId = userInfoSubmitCmd.getGuildId(); // 公会ID
			String partyRoleName = userInfoSubmitCmd.getGuildCareer(); // 职务名称
			String partyRoleId = "0"; // 职务ID
			String friendlist = "无"; // 好友关系列表
			String balance = "0"; // 用户游戏余额
			String power = "0"; // 用户战力
			params = new HashMap<String, Object>();
			// Only the type differs (levelUp); afterwards the stored map holds this role's new
			// level for any later exit report.
			params.put("type", "levelUp"); // 用户动作类型
			params.put("zoneid", zoneId); // 游戏区服ID
			params.put("zonename", zoneName); // 游戏区服名称
			params.put("roleid", roleId); // 玩家角色ID
			params.put("rolename", roleName); // 玩家角色名
			params.put("professionid", "0"); // 角色职业ID
			params.put("profession", "无"); // 角色职业名称
			params.put("gender", "无"); // 性别
			params.put("rolelevel", Integer.valueOf(roleLevel)); // 角色等级
			params.put("power", power); // 战力
			params.put("vip", vip); // VIP等级
			params.put("partyid", partyId); // 公会ID
			params.put("partyname", partyName); // 公会名称
			params.put("partyroleid", partyRoleId); // 公会角色ID
			params.put("partyrolename", partyRoleName); // 公会角色名
			params.put("friendlist", friendlist); // 好友列表
			params.put("balance", balance); // 游戏余额
			Matrix.statEventInfo(me,params);
		}
	}

	@Override
	public void sdkPlayerSelectServerData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
	}

	@Override
	public void sdkVipLevelUpData(AGMCommander.UserInfoSubmitCmd cmd) {

	}


	@Override
	public void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd beginnerMissionStatusCmd) {

	}

	@Override
	public void sdkStartApp(String[] params) {

	}

	@Override
	public void sdkAuthSuccess(String[] params) {

	}

	@Override
	public void sdkAuthFailed(String[] params) {

	}

	@Override
	public void sdkExitApp(String[] strings) {
		// Shows the SDK quit screen; the game exits only from its callback.
		Intent quitIntent = SDK360Manager.getQuitIntent(this,true, quitBGPath);
		Matrix.invokeActivity(this, quitIntent,new IDispatcherCallback() {
			@Override
			public void onFinished(String msg) {
				try {
					// A msg that does not parse as a JSON object throws, and the catch below then
					// skips both the report and the exit.
					JSONObject msgObj = new JSONObject(msg);
					// which 0 keeps the game running; any other value, including -1 when the key
					// is missing, resends params as exitServer and exits through AGMHelper.
					int which = msgObj.optInt("which", -1);
					switch (which) {
						case 0:
							break;
						default:
							if (params != null) {
								params.put("type", "exitServer");
								Matrix.statEventInfo(me,params);
							}
							AGMHelper.getInstance().exitGame();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void sdkBackLogin(String[] params) {
	}

	@Override
	public void sdkShare(AGMCommander.SDKShareCmd sdkShareCmd) {
	}

	@Override
	public void sdkWeChatShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void sdkWeiBoShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void sdkQQShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void sdkFacebookShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void sdkLINEShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void sdkNaverCafeShare(AGMCommander.ShareCmd shareCmd) {

	}

	@Override
	public void netConnChange(String[] params) {

	}

	public static String getToken() {
		// Returns the token from the last login or switch result, or null before any.
		return accessToken;
	}
	private void initData() {
		// Each value is read in its own try, so a failure on the id does not stop the key from
		// loading; a failed read leaves that field unchanged.
		try {
			// The id is read as an int and converted to a String by concatenation, so 123 becomes
			// "123".
			appId = AppUtil.getAppMeta(this).getInt("QHOPENSDK_APPID")+"";
			AGMTester.printDebug("appId = "+appId);
		} catch (Exception e) {
			AGMTester.printDebug("appId = ");
		}
		try {
			appKey = AppUtil.getAppMeta(this).getString("QHOPENSDK_APPKEY");
			AGMTester.printDebug("appKey = "+appKey);
		} catch (Exception e) {
			AGMTester.printDebug("appKey = ");
		}
	}
}
