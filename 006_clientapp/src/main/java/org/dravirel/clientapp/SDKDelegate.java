/*
 * Bridges the Cocos2d-x engine's SDKProtocal calls to the Matrix game-center SDK.
 * callMethodCallback dispatches by method name to login, initialization, role-event reporting,
 * payment, quit, anti-addiction and real-name actions. Most of these build an Intent for
 * ContainerActivity, keyed by a function_code, and hand it to Matrix. Login, payment and real-name
 * results come back through IDispatcherCallback objects and are forwarded to native code by
 * Cocos2dxSDKHelper.nativeSDKCallMethodResp under the same method name. The activity stored by
 * Init is shared by every call, so Init must run first, and Init itself triggers SDKInit; the
 * lifecycle methods only forward the activity's events to Matrix.
 */
package org.dravirel.clientapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.cocos2dx.lib.SDKProtocal;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alsalin.games.qihoo.QihooUserInfo;

public class SDKDelegate implements SDKProtocal{
	public SDKDelegate(){}
	
	private static final String TAG = "SDKDelegate";
	/**
	 * Set only by Init. Every Matrix call, Intent and UI-thread post uses it, so anything called
	 * before Init passes null.
	 */
	private Cocos2dxActivity 	mActivity;
	/**
	 * Takes the login result, pulls out its "data" object and sends that object's JSON text to
	 * native code as the LoginRequest response. If the result is not JSON or lacks "data", the
	 * exception is printed and native code gets no response.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				 Cocos2dxSDKHelper.nativeSDKCallMethodResp("LoginRequest",new JSONObject(data).getJSONObject("data").toString());
			} catch (Exception e) {
				  e.printStackTrace();
			}
		}
	};

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		public void onFinished(String result) {
			try {
				// optInt gives -1 when "which" is absent, so a reply without it takes the default
				// branch.
				int which = new JSONObject(result).optInt("which", -1);
				Log.i(TAG, "退回调：which=" + which);
				switch (which) {
					case 0:
						break;
					// finish() closes the activity, and System.exit(0) then ends the whole
					// process.
					case 2:
						//应用退出
						mActivity.finish();
						System.exit(0);
						break;
					// Any other value, including the -1 above, is reported to native code as an
					// SDKExit response with empty data.
					default:
						Cocos2dxSDKHelper.nativeSDKCallMethodResp("SDKExit", "");
						break;
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}
		}
	};
	
	/**
	 * The activity must be stored before SDKInit is dispatched, because that branch passes
	 * mActivity to Matrix.setActivity.
	 */
	public void Init(Cocos2dxActivity gameActivity) {
		this.mActivity = gameActivity;
		this.callMethodCallback("SDKInit", "");
	}
    
    /**
     * This and the following lifecycle methods only forward the event to Matrix with the stored
     * activity, so Init must already have run.
     */
    public void onPause(){
		Matrix.onPause(mActivity);
    }
    
    public void onResume(){
		Matrix.onResume(mActivity);
    }
    
    public void onDestroy(){
		Matrix.destroy(mActivity);
    }
    
    public void onNewIntent(Intent intent){
		Matrix.onNewIntent(mActivity,intent);
    }
    
    public void onStart(){
		Matrix.onStart(mActivity);
    }
    
    public void onReStart(){
		Matrix.onRestart(mActivity);
    }
    
    public void onStop(){
		Matrix.onStop(mActivity);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
		Matrix.onActivityResult(mActivity,requestCode,resultCode,data);
    }
    
    /**
     * Opens the SDK quit screen in ContainerActivity. isLandScape goes into the screen_orientation
     * extra, and mQuitCallback handles the answer.
     */
    protected void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, mQuitCallback);
	}
    
    /**
     * These three typed calls ignore their arguments and always return false or zero.
     */
    @Override
	public boolean callMethodBool(String methodName,String methodParam) {
		return false;
	}

	@Override
	public float callMethodFloat(String methodName,String methodParam) {
		return 0;
	}

	@Override
	public int callMethodInt(String methodName,String methodParam) {
		return 0;
	}

	@Override
	public String callMethodString(String methodName,String methodParam) {
		// methodName must be non-null. Any name other than GeTuiCID returns an empty string.
		if(methodName.equals("GeTuiCID")){
			return clientapp.getuiCID;
		}
		return "";
	}

	/**
	 * Runs an action chosen by an exact, case-sensitive match on methodName. A null name throws,
	 * and an unknown name does nothing beyond the log line.
	 */
	@Override
	public void callMethodCallback(String methodName, String methodParam) {
		Log.i(TAG, "callMethodCallback:"+methodName);
		
		// Login always asks for landscape, and mLoginCallback delivers the result.
		if(methodName.equals("LoginRequest")){
			Log.i(TAG, "LoginRequest Start!");
			Intent intent = getLoginIntent(true);
			Matrix.execute(mActivity, intent, mLoginCallback);
		}else if(methodName.equals("SDKInit")){
			Log.i(TAG, "SDKInit Start!");
			// Registered with Matrix so the SDK can call back into the game. Only function code
			// 258 is handled, and it is sent to native code as a LoginOut register response with
			// empty data.
			CPCallBackMgr.MatrixCallBack sdkCallback = new CPCallBackMgr.MatrixCallBack() {
		        @Override
				public void execute(Context context, int functionCode,
						String functionParams) {
		            switch (functionCode) {
		              // 注销
		              case 258:
		            	  Cocos2dxSDKHelper.nativeSDKCallRegisterResp("LoginOut","");
		                break;
		              default:
		                break;
		            }
		        }
		      };
			// Fixed false here, while login, quit and payment pass true for screen_orientation.
			final boolean isLandscape = false;
			//判断是横屏进入游戏还是竖屏进入游戏
			Matrix.setActivity(mActivity, sdkCallback, isLandscape);
		}else if(methodName.equals("SubmitExtendData")){
			Log.i(TAG, "SubmitExtendData Start!");
			// Posted to the UI thread, and the anonymous Runnable reads methodParam directly.
			mActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	HashMap <String, String>eventParams = new HashMap<String, String>();
	            	try {
						// getString and getInt throw when a key is missing. The catch then prints
						// the error, and no event reaches Matrix.
						JSONObject jsonObj = new JSONObject(methodParam);
						eventParams.put("zoneid", jsonObj.getString("zoneId"));
						eventParams.put("zonename", jsonObj.getString("zoneName"));
						eventParams.put("roleid", jsonObj.getString("roleId"));
						eventParams.put("rolename", jsonObj.getString("roleName"));
						
						// For example, _id "levelUp" sends type levelUp, while any value other
						// than the three listed, such as "logout", sends exitServer.
						String type = jsonObj.getString("_id");
						if("createRole".equals(type)) 
							eventParams.put("type", "createRole"); //角色创建
						else if("levelUp".equals(type)) 
							eventParams.put("type", "levelUp"); //等级提升
						else if("enterServer".equals(type)) 
							eventParams.put("type", "enterServer"); // 选服
						else
							eventParams.put("type", "exitServer"); //登出
						
						// Profession, gender, power, party and friends are fixed placeholder
						// values and do not come from methodParam.
						eventParams.put("professionid", "0");// 角色职业id，如0
						eventParams.put("profession", "无");
						eventParams.put("gender", "无"); //角色性别，如男
						eventParams.put("rolelevel", jsonObj.getString("roleLevel")); //等级，如60
						eventParams.put("power", "0");// 角色战斗力，如100
						
						eventParams.put("vip", jsonObj.getString("vip")); //vip等级，如5代表vip5，0代表非vip
						eventParams.put("partyid", "0"); //角色帮派id，如0
						eventParams.put("partyrolename", "无"); //角色在帮派中的名称，如元老
						eventParams.put("friendlist", "无"); //游戏好友
						
						// With "balance": 300 in methodParam, this object holds balanceid 0, the
						// fixed currency name and balancenum 300. It is sent as a JSON string.
						JSONObject balance = new JSONObject();
						balance.put("balanceid", 0);
						balance.put("balancename", "元宝");
						balance.put("balancenum", jsonObj.getInt("balance"));
						
						eventParams.put("balance", balance.toString()); //游戏内虚拟币的余额信息
						
						Log.i(TAG, "上传角色信息 " + type);
						Matrix.statEventInfo(mActivity, eventParams);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        });
		}else if(methodName.equals("PayRequest")){
			Log.i(TAG, "PayRequest Start!");
			doCustomSdkPay(methodParam);
		}else if(methodName.equals("SDKExit")){
			// Quit always requests landscape. doSdkQuit must run on the UI thread because it
			// launches an activity, and mQuitCallback decides what happens next.
			final boolean isLandscape = true;
			//判断是横屏进入游戏还是竖屏进入游戏
			mActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	doSdkQuit(isLandscape);
	            }
	        });
		}else if(methodName.equals("AntiAddictionQuery")){
			doSdkAntiAddictionQuery(methodParam);
		}else if(methodName.equals("RealNameRegister")){
			doSdkRealNameRegister(methodParam);
		}
	}
	
	/**
	 * Expects methodParam shaped as {"data":{"accessToken":...,"userdata":...}}, with userdata
	 * holding the user JSON that QihooUserInfo.parseJson reads. The result only shows a toast and
	 * is not sent to native code.
	 */
	protected void doSdkAntiAddictionQuery(String methodParam) {
        // If methodParam lacks data, accessToken or userdata, both keep these initial values and
        // the query is still sent.
        String accessToken = "";
        String userdata = "";
		try {
			JSONObject joData = new JSONObject(methodParam).getJSONObject("data");
			accessToken = joData.getString("accessToken");
			userdata = joData.getString("userdata");
		} catch (Exception e) {
			e.printStackTrace();
		}
        // When parseJson returns null, the qihoo_user_id extra is null.
        final QihooUserInfo userInfo = QihooUserInfo.parseJson(userdata);
        Intent intent = getAntiAddictionIntent(accessToken,userInfo != null ? userInfo.getId() : null);
        // An empty or null reply is ignored, and unparseable JSON is printed and dropped.
        Matrix.execute(mActivity, intent, new IDispatcherCallback() {
			@Override
				public void onFinished(String data){
					if(!TextUtils.isEmpty(data)){
						try {
							JSONObject resultJson = new JSONObject(data);
							// optInt gives 0 when error_code is absent, so such a reply is treated
							// as success.
							int errorCode = resultJson.optInt("error_code");
							if(errorCode == 0){
							JSONObject contentData = resultJson.getJSONObject("content");
							if(contentData != null){
								JSONArray retData = contentData.getJSONArray("ret");
								if(retData != null && retData.length() > 0){
									// Only the first entry of "ret" is read. Status 0, 1 and 2
									// each show a toast, and any other status shows nothing.
									int status = retData.getJSONObject(0).optInt("status");
									switch (status) {
									case 0:
										// 无此用户
										Toast.makeText(mActivity, "无此用户", Toast.LENGTH_LONG).show();
										break;
									case 1:
										// "未成年";
										Toast.makeText(mActivity, "未成年", Toast.LENGTH_LONG).show();
										break;
									case 2:
										//已成年;
										Toast.makeText(mActivity, "已成年", Toast.LENGTH_LONG).show();
										break;
										
										default:
										break;
									}
								}
							}
							}else{
								// optString gives an empty string when error_msg is absent, so the
								// toast may be blank.
								Toast.makeText(mActivity, resultJson.optString("error_msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}
	
	/**
	 * Packs the token, the user id and function code 2052 into the extras of an Intent for
	 * ContainerActivity.
	 */
	private Intent getAntiAddictionIntent(String token, String qid) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", token);
		bundle.putString("qihoo_user_id", qid);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Unlike the anti-addiction query, methodParam is passed straight to parseJson, with no "data"
	 * wrapper.
	 */
	protected void doSdkRealNameRegister(String userdata) {
		final QihooUserInfo userInfo = QihooUserInfo.parseJson(userdata);
		Intent intent = getRealNameRegisterIntent(true,userInfo != null ? userInfo.getId() : null);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data){
	            // The SDK reply is forwarded to native code as-is, without being parsed.
	            Cocos2dxSDKHelper.nativeSDKCallMethodResp("RealNameRegister",data);
			}
		});
	}
	
	/**
	 * The background picture extra is always an empty string, and the function code is 260.
	 */
	private Intent getRealNameRegisterIntent(boolean isLandScape, String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Puts its extras straight on the Intent rather than through a Bundle, which gives the same
	 * extras.
	 */
	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(mActivity,ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		return intent;
	}
	
	/**
	 * Forwards the raw payment result to native code as the PayRequest response.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.i(TAG, "IDispatcherCallback jsonObj!" + data.toString());
			Cocos2dxSDKHelper.nativeSDKCallMethodResp("PayRequest",data);
		}
	};

	/**
	 * Builds and launches the payment screen on the UI thread. Any bad or missing field ends in a
	 * "param error" PayRequest response instead of a payment.
	 */
	private void doCustomSdkPay(String param) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(param);
					Log.i(TAG, "PayRequest jsonObj!" + jsonObj.toString());

					// getLong also accepts a numeric string, and a negative amount is rejected
					// before any Intent is built.
					long money = jsonObj.getLong("money");
					// 负数
					if (money < 0) {
						Cocos2dxSDKHelper.nativeSDKCallMethodResp("PayRequest", "param error");
						return;
					}
					// For example, money 600 becomes the amount string "600".
					String moneystr = String.valueOf(money);

					// The value is discarded, but a missing or non-integer pay_state still throws
					// and ends in "param error".
					jsonObj.getInt("pay_state");
					Bundle bundle = new Bundle();
					bundle.putBoolean("screen_orientation", true);
					bundle.putString("qihoo_user_id",jsonObj.getString("uid"));
					bundle.putString("amount", moneystr);
					// rate is always sent as "10", whatever the request holds.
					bundle.putString("rate", "10");
					bundle.putString("product_name",jsonObj.getString("product_name")); // 商品名称
					bundle.putString("product_id", jsonObj.getString("product_id")); // 商品id
					bundle.putString("notify_uri",jsonObj.getString("notify_url")); // 应用服发货地址
					bundle.putString("app_name", "梦想仙侠");
					bundle.putString("app_user_name", jsonObj.getString("role_name"));
					bundle.putString("app_user_id", jsonObj.getString("role_id"));
					bundle.putInt("function_code", 1025);
					// 充值界面需要传递游戏相关属性
					bundle.putInt("PRODUCT_COUNT", 1); // 购买数量
					// role_level and gold must be integers, and every other field read here must
					// be present, or getString and getInt throw.
					bundle.putString("SERVER_ID", jsonObj.getString("real_server")); // 区服id
					bundle.putString("SERVER_NAME", jsonObj.getString("serverName")); // 区服名称
					bundle.putString("ROLE_ID", jsonObj.getString("role_id")); // 玩家角色id
					bundle.putString("ROLE_NAME", jsonObj.getString("role_name")); // 玩家角色名
					bundle.putInt("ROLE_GRADE", jsonObj.getInt("role_level")); // 角色等级
					bundle.putInt("ROLE_BALANCE",jsonObj.getInt("gold")); // 玩家角色余额
					bundle.putString("ROLE_VIP", jsonObj.getString("vip"));
					bundle.putString("ROLE_USERPARTY",jsonObj.getString("partName"));
					bundle.putString("app_order_id",jsonObj.getString("order_num"));
					bundle.putString("app_ext_1", jsonObj.getString("server"));

					Intent intent = new Intent(mActivity, ContainerActivity.class);
					intent.putExtras(bundle);
					// Intent.putExtras copies the bundle, so pay_type_default is added after the
					// first copy, and the second putExtras merges it into the intent.
					bundle.putString("pay_type_default", "");
					intent.putExtras(bundle);
					// Sets function_code directly on the intent again, with the same value as in
					// the bundle.
					intent.putExtra("function_code",1025);
					Matrix.invokeActivity(mActivity, intent, mPayCallback);
				} catch (Exception e) {
				    e.printStackTrace();
					Cocos2dxSDKHelper.nativeSDKCallMethodResp("PayRequest","param error");
				}
			}
		});
	}
}
