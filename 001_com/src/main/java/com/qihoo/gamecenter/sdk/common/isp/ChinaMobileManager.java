/*
 * Drives a carrier one-tap login through the AuthnHelper singleton and reports its result through
 * IChinaMobileCallback. login first checks the appid and key. It then builds a pop-up
 * authorization page with the custom header from getParentView and applies it with
 * setAuthThemeConfig before calling loginAuth. The token result becomes one onCallback(success,
 * token, message, type) call: a token on success, or a message on failure. Type -1 marks a
 * back-key cancel, types 2 and 1 mark a switch to SMS-code or password login, and 0 marks other
 * failures. A successful login is recorded in LoginStat, and that record later pre-ticks the
 * privacy checkbox.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.qihoo.gamecenter.sdk.common.util.AgreementUtil;
import com.qihoo.gamecenter.sdk.common.util.AppUtil;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.common.util.ResourceUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.common.stat.LoginStat;

import org.json.JSONObject;

/**
 * 登录中间工作者
 */
public class ChinaMobileManager {
	/** 产品协议URL **/
	public static final String PRODUCE_ALLOW_URL_DUDAI = "http://agreement.example/dudai/prod_use_agreement.html";
	/**
	 * login picks the DUDAI or NODUDAI pair by AppUtil.isDudai. The product URL is linked from
	 * 《用户协议》 and the user-plan URL from 《隐私政策》 in the privacy text.
	 */
	public static final String PRODUCE_ALLOW_URL_NODUDAI = "http://agreement.example/prod_use_agreement.html";
	/** 用户体验计划URL **/
	public static final String USER_UPDATE_PLAN_URL_DUDAI= "http://agreement.example/dudai/ue_plan.html";
	public static final String USER_UPDATE_PLAN_URL_NODUDAI= "http://agreement.example/ue_plan.html";
	private static final String TAG = "ChinaMobileManager";

	/**
	 * 移动登录
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            移动平台注册的appid
	 * @param appKey
	 *            移动平台注册的appKey
	 * @param callback
	 *            移动登录回调
	 */
	public static void login(final Context context, final String appid, final String appKey, final IChinaMobileCallback callback) {
		// Both appid and appKey must be non-empty. Otherwise no SDK call is made and the final
		// else branch reports a failure with type 0.
		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appKey)) {
			LogUtil.d(TAG, "initSDK start");
			final AuthnHelper mAuthnHelper = AuthnHelper.getInstance(context);
			// This listener only logs. The page-launched code 200087 is also ignored by the token
			// listener below.
			mAuthnHelper.setPageInListener(new LoginPageInListener() {// 移动授权页面开始调起
						@Override
						public void onLoginPageInComplete(final String resultCode, final JSONObject json) {
							LogUtil.d(TAG, "onLoginPageInComplete resultCode:" + resultCode + ",json:" + json);
							if (resultCode.equals("200087")) {
								LogUtil.d(TAG, "ChinaMobileManager login 移动授权页面调起");
							}
						}
					});
			LogUtil.d(TAG, "initSDK start go!");
			String productUrl = "";
			String updateUrl = "";
			if(AppUtil.isDudai(context)){
				productUrl = PRODUCE_ALLOW_URL_DUDAI;
				updateUrl = USER_UPDATE_PLAN_URL_DUDAI;
			}else{
				productUrl = PRODUCE_ALLOW_URL_NODUDAI;
				updateUrl = USER_UPDATE_PLAN_URL_NODUDAI;
			}
			// Everything from resource init to setAuthThemeConfig sits in one try. If any step
			// throws, the exception is only logged and loginAuth still runs without this theme
			// being applied.
			try {
				ResourceUtil.init(context);
				AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder();// 弹框方式

				// The custom header holds the helper and callback so that its SMS and password
				// links can close the page and report the switch.
				View parentView = getParentView(context, mAuthnHelper, callback);
				if (parentView != null) {
					builder.setAuthContentView(parentView);
				}
				
				// The number, button and privacy text are placed by fixed offsets (89 and 138 from
				// the top, 12 from the bottom) inside the 280 by 300 window set below. They share
				// that window with the custom header's margins.
				builder.setNumberSize(20) // 设置号码字体大小
						.setNumberColor(0xff333333) // 设置号码字体颜色
			       .setNumFieldOffsetY(89);// 设置号码栏Y偏移
				// 登录按钮
				builder.setLogBtn(280, 40)
						.setLogBtnTextColor(0xffffffff)
						.setLogBtnImgPath("umcsdk_login_btn_bg")
						.setLogBtnText("本机号码一键登录", 0xffffffff, 16)
						.setLogBtnMargin(20, 20)
						.setLogBtnOffsetY(138);
				// 是否打钩
	              if (AgreementUtil.isAgreed(context)) {
					builder.setPrivacyState(true);
				} else {

					// Without a recorded agreement from AgreementUtil, an earlier successful login
					// here (setAuthorized below) still pre-ticks the box. Only when neither holds
					// does the box start unticked.
					if (LoginStat.isAuthorized(context)) {
						builder.setPrivacyState(true);
					} else {
						builder.setPrivacyState(false);
					}
				}
				
				// 条款
				builder.setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
						.setPrivacyAlignment("阅读并同意$$《运营商条款》$$《用户协议》、《隐私政策》并使用本机号码校验", "《用户协议》", productUrl, "《隐私政策》",
								updateUrl)
						.setPrivacyText(11, 0xff666666, 0xff49bff5, false)
						.setPrivacyMargin(20, 30)
						.setPrivacyOffsetY_B(12);
				// The dialog style is looked up by name through ResourceUtil.
				// setAuthPageWindowMode then shows the page as a 280 by 300 window.
				builder.setThemeId(ResourceUtil.getStyleId("chinamobileloginDialog"));
				builder.setAuthPageWindowMode(280, 300);
				

				// A back-key dismissal reports failure with type -1, the only place that type is
				// used. This lets the caller tell a user cancel from an error, which uses type 0.
				builder.setBackPressedListener(new BackPressedListener() {
					@Override
					public void onBackPressed() {
						if (callback != null) {
							callback.onCallback(false, "", "点击返回键，取消移动授权", -1);
						}
						LogUtil.d(TAG, "点击返回");
					}
				}).setLogBtnClickListener(new LoginClickListener() {
					// Button clicks are only logged; the login outcome arrives through the
					// TokenListener.
					@Override
					public void onLoginClickStart(final Context clickContext, final JSONObject json) {// 点击登录按钮开始
						LogUtil.d(TAG, "ChinaMobileManager login 点击登录开始");
					}

					@Override
					public void onLoginClickComplete(final Context clickContext, final JSONObject json) {// 点击登录按钮结束
						LogUtil.d(TAG, "ChinaMobileManager login 点击登录完成");
					}
				});
				// Only here does the built config reach the helper, so anything thrown earlier
				// leaves it unset.
				mAuthnHelper.setAuthThemeConfig(builder.build());
			} catch (Exception e) {
				LogUtil.d(TAG, "initSDK ee:" + e.toString());
			}
			LogUtil.d(TAG, "appid:" + appid);
			mAuthnHelper.loginAuth(appid, appKey, new TokenListener() {// 移动请求授权

						@Override
						public void onGetTokenComplete(final int requestCode, final JSONObject json) {
							LogUtil.d(TAG, "ChinaMobileManager login onGetTokenComplete");
							LogUtil.d(TAG, "ChinaMobileManager login SDKRequestCode:" + requestCode);
							// loginAuth is called with 3946 as its request code. A result carrying
							// any other code is dropped without calling the callback.
							if (requestCode != 3946) {
								LogUtil.d(TAG, "ChinaMobileManager 不是 授权请求");
								return;
							}
							// result becomes the failure message: resultDesc when present,
							// otherwise a "code:…,raceID:…" summary, or a fixed text when json is
							// null.
							String result = null;
							// 判断返回状态码
							if (json != null) {
								String resultCode = JsonUtil.getString(json, "resultCode");
								String token = JsonUtil.getString(json, "token");
								String raceId = JsonUtil.getString(json, "raceID");
								String resultDesc = JsonUtil.getString(json, "resultDesc");
								if (!TextUtils.isEmpty(resultDesc)) {
									result = resultDesc;
								} else {
									result = "code:" + resultCode + ",raceID:" + raceId;

								}

								// 移动授权成功
								if ("103000".equals(resultCode) && !TextUtils.isEmpty(token)) {
									// Success needs both code 103000 and a non-empty token. After
									// the callback, authorization is stored so the next page opens
									// pre-ticked, and the page is closed before returning.
									if (callback != null) {
										callback.onCallback(true, token, "", 0);
									}
									LoginStat.setAuthorized(context, true);
									LogUtil.d(TAG, "ChinaMobileManager 1授权成功");
									mAuthnHelper.quitAuthActivity();
									LogUtil.d(TAG, "ChinaMobileManager 关闭授权页面");
									return;

								} else if ("200020".equals(resultCode) || "200087".equals(resultCode)) {// 授权页面关闭或者调起成功
									// These two codes end the listener without calling the
									// callback.
									LogUtil.d(TAG, "ChinaMobileManager 授权页面关闭或者调起成功");
									return;
								} else if (!TextUtils.isEmpty(resultCode) &&!TextUtils.isEmpty(resultDesc) ) { // 可以显示的错误码
									ToastUtil.show(context, resultDesc);
								}

							} else {// 移动授权失败
								// A null json gets a fixed message.
								result = "获取移动token失败";
								

							}
							LogUtil.d(TAG, "错误：" + result);
							// Failures here use type 0, like the missing-parameter case, unlike -1
							// for back and 1 or 2 for switching.
							if (callback != null) {
								callback.onCallback(false, "", result, 0);
							}
						}
					}, 3946);
		} else {
			if (callback != null) {
				callback.onCallback(false, "", "移动参数缺失，请检查参数", 0);
			}
		}
	}

	/**
	 * 设置自定义布局
	 * 
	 * @param context
	 *            上下文
	 * @return 自定义布局
	 */
	private static View getParentView(Context context, final AuthnHelper mAuthnHelper, final IChinaMobileCallback callback) {
		// 创建一个LinearLayout用作自定义布局的父布局，将创建好的其他的控件放进去
		LinearLayout linearlayout = new LinearLayout(context);
		// The result is a vertical stack: the title at 20dp, the carrier label 32dp below it, then
		// 97dp lower a centered row holding the SMS link, a 1 by 12dp divider and the password
		// link.
		linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearlayout.setOrientation(LinearLayout.VERTICAL);

		// 自定义标题
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = dip2px(context, 20);
		titleParams.gravity = Gravity.CENTER;
		TextView textviewTitle = new TextView(context);
		textviewTitle.setTextColor(Color.parseColor("#000000"));
		textviewTitle.setTextSize(17);
		textviewTitle.setText("一键登录");
		textviewTitle.setLayoutParams(titleParams);
		textviewTitle.setGravity(Gravity.CENTER);

		linearlayout.addView(textviewTitle);

		// 提示文字
		LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoParams.topMargin = dip2px(context, 32);
		infoParams.gravity = Gravity.CENTER;
		TextView textviewInfo = new TextView(context);
		textviewInfo.setTextColor(Color.parseColor("#999999"));
		textviewInfo.setTextSize(12);
		textviewInfo.setText("中国移动认证");
		textviewInfo.setLayoutParams(infoParams);
		textviewInfo.setGravity(Gravity.CENTER);
		linearlayout.addView(textviewInfo);

		// 横向父布局
		LinearLayout mLinearlayout = new LinearLayout(context);
		LayoutParams mLinearParamsChangeType = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearParamsChangeType.topMargin = dip2px(context, 97);
		mLinearParamsChangeType.gravity = Gravity.CENTER;
		mLinearlayout.setLayoutParams(mLinearParamsChangeType);
		mLinearlayout.setGravity(Gravity.CENTER);
		mLinearlayout.setOrientation(LinearLayout.HORIZONTAL);

		// 切换短信登录
		LayoutParams mTextDxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView mTextDx = new TextView(context);
		mTextDx.setTextColor(Color.parseColor("#666666"));
		mTextDx.setTextSize(12);
		mTextDx.setText("短信验证码登录");
		mTextDx.setLayoutParams(mTextDxParams);
		mTextDx.setGravity(Gravity.CENTER_VERTICAL);
		mLinearlayout.addView(mTextDx);
		// Each switch link first closes the auth page, then reports failure with a type (2 here, 1
		// for password) so the caller can tell which login the user chose.
		mTextDx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAuthnHelper != null) {
					mAuthnHelper.quitAuthActivity();
				}
				LogUtil.d(TAG, "点击短信验证码切换");
				if (callback != null) {
					callback.onCallback(false, "", "切换短信验证码登录", 2);
				}
			}
		});

		// 竖型中分割线
		LayoutParams mViewLineParams = new LayoutParams(dip2px(context, 1), dip2px(context, 12));
		mViewLineParams.leftMargin = dip2px(context, 7);
		mViewLineParams.rightMargin = dip2px(context, 7);
		View mViewLine = new View(context);
		mViewLine.setBackgroundColor(Color.parseColor("#666666"));
		mViewLine.setLayoutParams(mViewLineParams);
		mLinearlayout.addView(mViewLine);

		// 密码登录
		LayoutParams mTextPasswordParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextPasswordParams.leftMargin = dip2px(context, 7);
		mTextPasswordParams.rightMargin = dip2px(context, 7);
		TextView mTextPassword = new TextView(context);
		mTextPassword.setTextColor(Color.parseColor("#666666"));
		mTextPassword.setTextSize(12);
		mTextPassword.setText("密码登录");
		mTextPassword.setLayoutParams(mTextPasswordParams);
		mTextPassword.setGravity(Gravity.CENTER_VERTICAL);
		mLinearlayout.addView(mTextPassword);
		// The password link mirrors the SMS link but reports type 1.
		mTextPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "点击帐号密码切换");
				if (mAuthnHelper != null) {
					mAuthnHelper.quitAuthActivity();
				}
				if (callback != null) {
					callback.onCallback(false, "", "切换账号密码登录", 1);
				}
			}
		});

		// The row is added last so it sits below the title and label.
		linearlayout.addView(mLinearlayout);
		return linearlayout;

	}

	/**
	 * 根据手机分辨率将dp转为px(保证尺寸大小不变)
	 * 
	 * @param context
	 *            anyContext
	 * @param dpValue
	 *            dpValue
	 * @return pxValue
	 */
	private static int dip2px(final Context context, final int dpValue) {
		// Adding 0.5 before the int cast rounds to nearest. For example, 20dp at density 1.5 gives
		// 30.5, cast to 30, and at density 2.0 gives 40. With no Resources, or on any exception,
		// the dp value is returned unscaled.
		try {
			Resources resources = context.getResources();
			if (resources == null) {
				return dpValue;
			}
			float scale = resources.getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			return dpValue;
		}
	}
}
