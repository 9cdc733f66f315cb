/*
 * Adapts BasePlatform to the Matrix SDK. init registers a Matrix callback, and once the
 * init-complete code arrives the activity is stored and the inited flag opens lifecycle
 * forwarding. login starts ContainerActivity; its callback keeps the access token and exchanges it
 * through doFusionSdkLogin for a fusion user id. Payment and logout both need that stored token,
 * and payment also sends the fusion id. setRoleData reports a stats event and keeps the role,
 * which the logout and exit callbacks reuse to report an exitServer event.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.error.SdkError;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LanbeVanPlatform extends BasePlatform {
	
	private static final String TAG = LanbeVanPlatform.class.getSimpleName();
	private static final String PAY_IDENTIFY = "qihoo";
	/**
	 * Set only by the login callback. It stays null until a successful login, and while it is null
	 * getPayIntent and getLogoutIntent return null. Nothing in this class clears it after logout.
	 */
	String mAccessToken;
	/**
	 * Captured when init completes, and used by onNewIntent and onActivityResult in place of any
	 * activity the caller has.
	 */
	Activity mActivity;
	/**
	 * Filled in asynchronously when doFusionSdkLogin completes. It is still null for a payment
	 * started before that, or after a failed fusion login.
	 */
	String mFusionUserId;
	/**
	 * Last role given to setRoleData, or null if none has been set.
	 */
	GameRoleBean mGameRole;
	/**
	 * Stays false until Matrix reports init complete. Until then most lifecycle methods skip
	 * Matrix entirely.
	 */
	boolean inited = false;

	@Override
	public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener listener) {
		Matrix.setActivity(activity, new CPCallBackMgr.MatrixCallBack() {
			@Override
			public void execute(Context context, int what, String result) {
				// Only the two codes below are acted on; every other code is ignored.
				switch (what) {
				// 注销账号
				case 258:
					CallbackHandler.onLogoutSuccess();
					break;
				// 初始化完成
				case 2091:
					if (null != listener) {
						// The listener runs before mActivity and inited are set. Lifecycle calls
						// it makes synchronously are therefore still skipped.
						listener.onSuccess();
					}
					mActivity = activity;
					inited = true;
					break;
				default:
					break;
				}
			}
		}, false);
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
		if (inited) {
			Matrix.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		// Not gated on inited, unlike the other lifecycle methods. Any exception is swallowed, so
		// a destroy before init or a failing teardown does not propagate.
		try {
			Matrix.destroy(activity);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (inited) {
			Matrix.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (inited) {
			Matrix.onPause(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (inited) {
			Matrix.onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (inited) {
			Matrix.onRestart(activity);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (inited) {
			Matrix.onNewIntent(mActivity, intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (inited) {
			Matrix.onActivityResult(mActivity, requestCode, resultCode, returnIntent);
		}
	}

	@Override
	public void login(Activity activity) {
		// Not gated on inited; the login page is requested even before init completes.
		Matrix.execute(activity, getLoginIntent(activity), getLoginCallback(activity));
	}

	@Override
	protected JSONObject getLoginParam(String... param) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("access_token", param[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void logout(Activity activity) {
		// A user who never logged in gets no logout page and no callback.
		Intent qihooLogoutIntent = getLogoutIntent(activity);
		if (null != qihooLogoutIntent) {
			Matrix.execute(activity, qihooLogoutIntent, getLogoutCallback(activity));
		}
	}

	@Override
	public void parseOrderAndPay(Context context, JsonObject order, CallbackHandler.OnChargeListener listener) {
		// Each Gson get returns null for a missing key, so a missing field makes the chained
		// getAsString throw. The mapping is not one to one: order_id becomes app_order_id,
		// cp_orderId becomes product_id, ext becomes app_ext_1, and cp_roleName becomes
		// app_user_name.
		String billno = order.get("order_id").getAsString();
		String callbackUrl = order.get("notify_url").getAsString();
		String ext = order.get("ext").getAsString();
		long price = order.get("gold").getAsLong();
		String qihooUserId = order.get("config").getAsJsonObject().get("qihooUserId").getAsString();
		String appName = order.get("config").getAsJsonObject().get("appName").getAsString();
		String orderid = order.get("cp_orderId").getAsString();
		String name = order.get("cp_goodName").getAsString();
		String roleName = order.get("cp_roleName").getAsString();
		String extra = order.get("cp_extension").getAsString();
		
		Intent qihooPayIntent = getPayIntent(context, qihooUserId, price, orderid, name, callbackUrl, billno, appName, mFusionUserId, roleName, ext, extra);
		// A null intent here means no access token, and it is reported as failure code -203.
		if (null == qihooPayIntent) {
			if (null != listener) {
				listener.onFailure(-203, "access token失效,请重新登录");
			}
			return;
		}
		Matrix.invokeActivity(context, qihooPayIntent, getPayCallback(listener, price));
	}

	private Intent getLoginIntent(Context activity) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", true);
		// 登录
		intent.putExtra("function_code", 257);
		// This later put replaces the true set above, so the extra carries the current
		// orientation.
		intent.putExtra("screen_orientation", isLandscape(activity));
		intent.putExtra("support_offline", false);
		intent.putExtra("login_show_close_icon", false);
		intent.putExtra("hide_wellcom", false);
		intent.putExtra("show_autologin_switch", true);

		return intent;
	}

	private IDispatcherCallback getLoginCallback(final Activity activity) {
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String jsonResponse) {
				try {
					JSONObject loginJson = new JSONObject(jsonResponse);
					// A response with no errno reads as -1, so it is treated as a failure, as is
					// any nonzero value.
					int errCode = loginJson.optInt("errno", -1);
					if (errCode != 0) {
						CallbackHandler.onLoginFailure(-202, errCode + ":" + jsonResponse);
					} else {
						JSONObject data = loginJson.getJSONObject("data");
						mAccessToken = data.getString("access_token");
						if (TextUtils.isEmpty(mAccessToken)) {
							// Throwing sends an empty token to the catch below, which is the same
							// path taken when data or access_token is missing. Each of these
							// reports -202 with the exception message.
							throw new Exception("无法获取access_token");
						} else {
							// doFusionSdkLogin (true) reports login success or failure to the game;
							// this callback only records the fusion user id.
							doFusionSdkLogin(activity, true, new RequestCallback<LoginResponse>() {
								@Override
								public void onStart() { }

								@Override
								public void onComplete(LoginResponse response) {
									mFusionUserId = response.data.getUnion_uid();
								}

								@Override
								public void onError(SdkError error) { }
							}, mAccessToken);
						}
					}
				} catch (Exception e) {
					CallbackHandler.onLoginFailure(-202, e.getMessage());
				}
			}
		};
	}

	private Intent getPayIntent(Context context, String qihooUserId, long price, String orderid, String name, String callbackUrl, String billno, String appName, String fusionUserId, String roleName,
			String ext, String extra) {
		if (null == mAccessToken) {
			return null;
		}
		
		// 支付
		Intent i = new Intent(context, ContainerActivity.class);
		i.putExtra("function_code", 1025);
		i.putExtra("screen_orientation", isLandscape(context)); // true代表横屏，false代表竖屏
		i.putExtra("access_token", mAccessToken);
		i.putExtra("qihoo_user_id", qihooUserId); // 360账号的ID
		// The gold value is sent as a decimal string, so a price of 600 becomes "600".
		i.putExtra("amount", String.valueOf(price)); // 支付金额
		i.putExtra("product_name", name);
		i.putExtra("product_id", orderid);
		i.putExtra("notify_uri", callbackUrl); // 服务器回调地址
		i.putExtra("app_name", appName); // 游戏名称
		i.putExtra("app_user_name", roleName); // 游戏角色名称
		i.putExtra("app_user_id", fusionUserId); // 融合用户ID
		
		i.putExtra("app_ext_1", ext); // 游戏扩展参数
		i.putExtra("app_ext_2", extra); // 游戏扩展参数

		// CP订单号
		i.putExtra("app_order_id", billno);
		return i;
	}

	private IDispatcherCallback getPayCallback(final CallbackHandler.OnChargeListener listener, final long amount) {
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject jsonRes = new JSONObject(data);
					// error_code 为 0 表示支付成功
					int errorCode = jsonRes.optInt("error_code");
					String errorMsg = jsonRes.optString("error_msg");
					if (0 == errorCode) {
						if (null != listener) {
							// The result carries the amount this callback was created with, taken
							// from gold, and the fixed identify "qihoo".
							PayResult result = new PayResult();
							result.setAmount(amount);
							result.setPayIdentify(PAY_IDENTIFY);
							listener.onSuccess(result);
						}
					} else {
						if (null != listener) {
							listener.onFailure(-203, errorCode + ":" + errorMsg);
						}
					}
				} catch (Exception e) {
					if (null != listener) {
						// Data that fails to parse is reported as failure -203, with the raw
						// response after a colon.
						listener.onFailure(-203, ":" + data);
					}
				}
			}
		};
	}

	private Intent getLogoutIntent(Context activity) {
		if (null == mAccessToken) {
			return null;
		}
		Intent logoutIntent = new Intent(activity, ContainerActivity.class);
		// 注销
		logoutIntent.putExtra("function_code", 265);
		return logoutIntent;
	}

	private IDispatcherCallback getLogoutCallback(final Context context) {
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// Logout success is reported for any response, before the stats event is sent.
				CallbackHandler.onLogoutSuccess();
				
				HashMap roles = new HashMap<>();
				// With no role recorded, placeholder values are reported so the exitServer event
				// still goes out.
				if (null == mGameRole) {
					roles.put("zoneid", "0");
					roles.put("zonename", "无");
					roles.put("roleid", "0");
					roles.put("rolename", "无");
					roles.put("professionid", "0");
					roles.put("profession", "无");
					roles.put("gender", "1");
					roles.put("professionroleid", "无");
					roles.put("professionrolename", "无");
					roles.put("rolelevel", "0");
					roles.put("power", "无帮派");
					roles.put("vip", "0");
					roles.put("partyid", "0");
					roles.put("partyname", "无");
					roles.put("partyroleid", "0");
					roles.put("partyrolename", "无");
					roles.put("friendlist", "无");
					roles.put("type", "exitServer");
				} else {
					roles.put("zoneid", "0");
					roles.put("zonename", "无");
					roles.put("roleid", mGameRole.getRoleid());
					roles.put("rolename", "无");
					roles.put("professionid", "0");
					roles.put("profession", "无");
					// Only a sex of "1" maps to 男; any other value maps to 女.
					roles.put("gender", mGameRole.getSex().equals("1") ? "男" : "女");
					roles.put("professionroleid", "无");
					roles.put("professionrolename", "无");
					roles.put("rolelevel", mGameRole.getLevel());
					roles.put("power", "无帮派");
					roles.put("vip", "0");
					roles.put("partyid", "0");
					roles.put("partyname", "无");
					roles.put("partyroleid", "0");
					roles.put("partyrolename", "无");
					roles.put("friendlist", "无");
					roles.put("type", "exitServer");
				}
				Matrix.statEventInfo(context, roles);
			}
		};
	}

	@Override
	public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
		Intent qihooExitIntent = getExitIntent(activity);
		if (null != qihooExitIntent) {
			// getExitIntent always builds an intent, so the exit page is always requested.
			Matrix.invokeActivity(activity, qihooExitIntent, getExitCallback(activity, listener));
		}
	}
	
	private Intent getExitIntent(Context context) {
		Bundle bundle = new Bundle();
		// true代表横屏，false代表竖屏
		bundle.putBoolean("screen_orientation", isLandscape(context));
		// 退出页
		bundle.putInt("function_code", 2050);
		Intent i = new Intent(context, ContainerActivity.class);
		i.putExtras(bundle);
		return i;
	}
	
	private IDispatcherCallback getExitCallback(final Context context, final CallbackHandler.OnExitListener listener) {
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject jsonRes = new JSONObject(data);
					// which 为 2 表示确认退出
					int which = jsonRes.optInt("which");
					// With a null listener, a confirmed exit sends neither the stats event nor any
					// callback.
					if (2 == which && null != listener) {
						if (null != mGameRole) {
							HashMap roles = new HashMap<>();
							roles.put("zoneid", "0");
							roles.put("zonename", "无");
							roles.put("roleid", mGameRole.getRoleid());
							roles.put("rolename", "无");
							roles.put("professionid", "0");
							roles.put("profession", "无");
							roles.put("gender", mGameRole.getSex().equals("1") ? "男" : "女");
							roles.put("professionroleid", "无");
							roles.put("professionrolename", "无");
							roles.put("rolelevel", mGameRole.getLevel());
							roles.put("power", "无帮派");
							roles.put("vip", "0");
							roles.put("partyid", "0");
							roles.put("partyname", "无");
							roles.put("partyroleid", "0");
							roles.put("partyrolename", "无");
							roles.put("friendlist", "无");
							roles.put("type", "exitServer");
							Matrix.statEventInfo(context, roles);
						}
						
						// Only a confirmed exit reaches the listener. Other which values and parse
						// failures end silently.
						listener.onChannelExit();
					}
				} catch (Exception e) {
				}
			}
		};
	}

	private boolean isLandscape(Context context) {
		// Portrait and undefined orientations both give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void setRoleData(Context context, GameRoleBean dto) {
		// Stored before reporting, so later logout and exit events carry this role's id and level.
		mGameRole = dto;
		HashMap roles = new HashMap<>();
		roles.put("zoneid", "0");
		roles.put("zonename", dto.getServer_name());
		roles.put("roleid", dto.getRoleid());
		roles.put("rolename", dto.getRolename());
		roles.put("professionid", "0");
		roles.put("profession", "无");
		roles.put("gender", dto.getSex().equals("1") ? "男" : "女");
		roles.put("professionroleid", "无");
		roles.put("professionrolename", "无");
		roles.put("rolelevel", dto.getLevel());
		roles.put("power", "无帮派");
		roles.put("vip", "0");
		roles.put("partyid", "0");
		roles.put("partyname", "无");
		roles.put("partyroleid", "0");
		roles.put("partyrolename", "无");
		roles.put("friendlist", "无");
		// A type of 1, 2 or 3 maps to an event name. Any other type leaves the type key out, but
		// the map is still sent.
		if ("1".equals(dto.getType())) {
			roles.put("type", "createRole");
		} else if ("2".equals(dto.getType())) {
			roles.put("type", "levelUp");
		} else if ("3".equals(dto.getType())) {
			roles.put("type", "enterServer");
		}
		Matrix.statEventInfo(context, roles);
	}
}
