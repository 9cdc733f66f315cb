/*
 * Bridges the game's Lua scripts to the ValroVan SDK and to local notifications through static
 * methods that all share one activity, stored by init or initSDK, so one of those must run first
 * or _context is null. Most script calls are re-posted to the activity's UI thread and forwarded
 * to ValroVanSdk.getInstance(_context). SDK events go the other way: listeners registered in init
 * queue a Runnable on the GL thread, which passes a pipe-separated string to the Lua function
 * whose handle setCallback stored. Activity lifecycle events are forwarded to the SDK the same
 * way.
 */
package com.belberio.plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.unity3d.player.ReflectionHelper;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.belberio.fbhx2.LocalNotificationManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Sdk {
    /**
     * Activity shared by every method; set by initSDK or init and never cleared in this class.
     */
    private static UnityPlayerNativeActivity _context = null;
    /**
     * Handle of the Lua function that receives SDK events, 0 until setCallback runs; each queued
     * Runnable reads it when it executes, not when its listener was registered.
     */
    private static int _luaCallback = 0;
    private static int _shareCallback = 0;
    /**
     * Starts true and is toggled only by setYWSDKLogoShow.
     */
    private static boolean isHide = true;

    /**
     * Stores the activity only; unlike init it neither starts the SDK nor registers listeners, so
     * no SDK events reach Lua.
     */
    public static void initSDK(UnityPlayerNativeActivity context){
        _context = context;
    }
    /**
     * Starts the SDK and wires its events to Lua. The SDK's onCreate is forwarded before
     * valroVanInit. Always returns true: success or failure of initialisation arrives later through
     * the listener and is only logged.
     */
    public static boolean init(UnityPlayerNativeActivity context){
        _context = context;
        //初始化SDK
        ValroVanSdk.getInstance(context).onCreate(context);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("YOUR_APP_ID");
        appInfo.setAppSeceret("YOUR_APP_SECRET");
        // The init listener only logs; no message is sent to Lua for either outcome.
        ValroVanSdk.getInstance(context).valroVanInit(context, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                Log.d("ProgressDownloader", "valrovan - 初始化成功" );
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.e("ProgressDownloader", "valrovan - 初始化失败， "+ errorMsg);
            }
        });

        // Forwards any SDK data string to Lua as "INVOKE|" + data, so data "x" becomes "INVOKE|x";
        // null is returned to the SDK at once and delivery happens later on the GL thread.
        CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
            @Override
            public Object callback(final String data) {
                // Every Lua callback in this class is queued with runOnGLThread rather than called
                // on the thread the SDK used for its callback.
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ValroVanCompatListener",data);
                        ReflectionHelper.nativeCallLuaFunctionWithString(Sdk._luaCallback, "INVOKE|" + data);
                    }
                });
                return null;
            }
        });
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, final String uid, final String token) {
                Log.d("ProgressDownloader", "valrovan - 登录成功" );
                Log.i("sdk","登录成功");
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelper.nativeCallLuaFunctionWithString(Sdk._luaCallback, "LOGIN|" + token + "|" + uid);
                    }
                });
            }

            @Override
            public void onLoginFailure(int errorCode, final String errorMsg) {
                Log.d("ProgressDownloader", "valrovan - 登录失败" + errorMsg );
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelper.nativeCallLuaFunctionWithString(Sdk._luaCallback, "ERR_MSG|" + errorMsg);
                    }
                });
            }

            @Override
            public void onLogout() {
                Log.d("ProgressDownloader", "valrovan - 登出成功" );
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelper.nativeCallLuaFunctionWithString(Sdk._luaCallback, "LOGOUT");
                    }
                });
            }
        });

        return true;
    }

    public static UnityPlayerNativeActivity getContext(){

        return _context;
    }

    /**
     * Looks up the app's manifest meta-data and returns the string form of the value under strKey;
     * if the package lookup throws NameNotFoundException, the trace is printed and null is
     * returned.
     */
    public static String getApiInfor(String strKey) {
        String value = null;
        try {
            ApplicationInfo applicationInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(),PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.get(strKey).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Any positive value sets isHide to false; zero or a negative value sets it to true, so 1
     * gives false and 0 gives true.
     */
    public static void setYWSDKLogoShow(int show){
        if (show > 0){
            isHide = false;
        }else{
            isHide = true;
        }
    }

    /**
     * Fixed pipe-separated list of the feature names this bridge reports to its caller.
     */
    public static String getSupportList(){
        return "login|pay|UserCenter|share|logout|valroVanInvokeMethodTwo";
    }
    //分享
    public static void share(int key, String title, String content, String url, final int callback)
    {
        _shareCallback = callback;
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

            }
        } );
    }

    public static void loadLibrary(){

    }

    /**
     * Replaces the target of all later events, including Runnables already queued but not yet run,
     * because they read Sdk._luaCallback when they execute.
     */
    public static void setCallback(int callback){

        _luaCallback = callback;
    }

    /**
     * The login result is not returned; it comes back asynchronously through the OnUserListener
     * registered in init.
     */
    public static void login(){
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanLogin(_context);

            }
        });
    }

    public static void UserCenter(){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

            }
        } );
    }

    /**
     * Completion arrives through onLogout in the listener from init, which sends LOGOUT to Lua.
     */
    public static void logout() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanLogout(_context);
            }
        });
    }

    public static void showToolBar(){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

            }
        } );
    }

    public static void enterPlatform(){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

            }
        } );
    }

    /**
     * Reports role data to the SDK. A type 2 report for a role at level 1 or below is rewritten as
     * type 1 at level 1: dataType 2 with roleLevel 0 becomes type 1, level 1; dataType 2 with
     * roleLevel 5 and dataType 3 with roleLevel 0 are sent unchanged. The adjusted values are
     * logged, then copied into finals so the Runnable can capture them.
     */
    public static void submitGameInfo(final String roleID, final String roleName, final int roleLevel, final String zoneID, final String zoneName, final int roleCrTime, final int dataType, final int gold, final int sex, final int guild, final int power, final int horse, final int vip, final String ext)
    {
        int ntype = dataType;
        int nLevel = roleLevel;

        if (ntype == 2 && nLevel <= 1)
        {
            ntype = 1;
            nLevel = 1;
        }

        Log.i("YEAH", "sgiRoleID="+roleID+"|"+ntype+"|"+nLevel);

        final int type = ntype;
        final int level = nLevel;
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Every numeric field is sent as its decimal string, so guild 7 becomes "7"; the
                // channel is a fixed value.
                GameRoleBean roleBean = new GameRoleBean();
                roleBean.setType(String.valueOf(type));
                roleBean.setRoleid(roleID);
                roleBean.setRolename(roleName);
                roleBean.setLevel(String.valueOf(level));
                roleBean.setSex(String.valueOf(sex));
                roleBean.setServer_id(zoneID);
                roleBean.setServer_name(zoneName);
                roleBean.setBalance(String.valueOf(gold));
                roleBean.setPartyname(String.valueOf(guild));
                roleBean.setSword(String.valueOf(power));
                roleBean.setMount(String.valueOf(horse));
                roleBean.setVip(String.valueOf(vip));
                roleBean.setChannel("乐牛");
                roleBean.setRoleCreateTime(String.valueOf(roleCrTime));
                roleBean.setExt(ext);
                ValroVanSdk.getInstance(_context).setRoleData(_context, roleBean);

                 }
        } );
    }

    /**
     * Starts an SDK charge on the UI thread for orderNum, productName and price in CNY, with the
     * channel server's own notify URL and "zoneID|roleID|roleName|roleLevel" as extras. Success
     * and failure are only logged and no message is sent to Lua.
     */
    public static void pay(final int price, final int productID, final String productName, final String zoneID, final String UIN, final String roleID, final String roleName, final String orderNum, final int  roleLevel)
    {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanCharge(_context,  orderNum, productName,price, "CNY", "", zoneID + "|" + roleID + "|" + roleName + "|" + roleLevel, true, "",
                        new CallbackHandler.OnChargeListener() {
                            @Override
                            public void onSuccess(PayResult payResult) {
                                Log.i("sdk","充值成功");
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                Log.i("sdk",errorMsg);
                            }
                        });
            }
        });
    }

    /**
     * The SDK decides how the game exits: onGameExit leads to Cocos2dxHelper.exitGame and
     * onChannelExit leads to Cocos2dxHelper.exitGameWithoutAsk.
     */
    public static void exitGame(){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanExit(_context,new CallbackHandler.OnExitListener() {
                    @Override
                    public void onGameExit() {
                        Cocos2dxHelper.exitGame();
                    }

                    @Override
                    public void onChannelExit() {
                        Cocos2dxHelper.exitGameWithoutAsk();
                    }
                });
            }
        } );
    }

    /**
     * Calls the SDK's generic method entry with a fixed method string and a null extra argument.
     */
    public static void valroVanInvokeMethod(){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanInvokeMethod(_context,"vplus",null);
            }
        } );
    }

    /**
     * Same as valroVanInvokeMethod, but the method string comes from the caller.
     */
    public static void valroVanInvokeMethodTwo(final String content){
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).valroVanInvokeMethod(_context, content, null);
            }
        } );
    }


    /**
     * All arguments arrive as strings. triggerAfterSecond and intervalSecond must be decimal
     * integers, or Integer.valueOf throws NumberFormatException inside the UI-thread Runnable.
     * Repeat is on only when isRepeat equals "1", so "1" gives true and "true" gives false.
     */
    public static void pushNotification(final String triggerAfterSecond, final String title, final String content, final String isRepeat, final String intervalSecond, final String sound)
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                LocalNotificationManager.addNotification(Integer.valueOf(triggerAfterSecond), title, content, isRepeat.equals("1"), Integer.valueOf(intervalSecond), sound);
            }
        } );
    }

    /**
     * Like the other lifecycle forwards, this uses Activity.runOnUiThread, which runs the Runnable
     * at once when already on the UI thread and otherwise queues it, so the SDK may see the event
     * after the caller has returned.
     */
    public static void onStop()
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).onStop(_context);
            }
        } );
    }

    public static void onDestroy()
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).onDestroy(_context);
            }
        } );
    }

    public static void onResume()
    {
        // Orientation is changed synchronously, before the UI-thread work, and only when it
        // differs from sensor landscape.
        if(_context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            _context.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
        }

        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Scheduled local notifications are removed on every resume, before the SDK's
                // onResume is called.
                LocalNotificationManager.removeAllNotifications();
                ValroVanSdk.getInstance(_context).onResume(_context);

            }
        } );
    }

    public static void onPause()
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).onPause(_context);

            }
        } );
    }

    public static void onStart()
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                ValroVanSdk.getInstance(_context).onStart(_context);
            }
        } );
    }

    public static void onRestart()
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ValroVanSdk.getInstance(_context).onRestart(_context);

            }
        } );
    }

    public static void onNewIntent(final Intent intent)
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
            // The intent is captured as a final and passed through unchanged.
            ValroVanSdk.getInstance(_context).onNewIntent(intent);
            }
        } );
    }

    public static void onActivityResult(final int requestCode,final int resultCode,final Intent data)
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                // Request code, result code and data are forwarded unchanged to the SDK.
                ValroVanSdk.getInstance(_context).onActivityResult(requestCode,resultCode,data);
            }
        } );
    }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        _context.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                // Permission arrays are passed by reference to the SDK exactly as the activity
                // received them.
                ValroVanSdk.getInstance(_context).onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        } );
    }

    /**
     * Returns a fixed string and logs at error level on every call.
     */
    public static String getCustom(){
        Log.e("sdk", "getCustom" );
        return "20190828";
    }
    /**
     * Returns a fixed platform identifier string and logs at error level on every call.
     */
    public static String getPlatId(){
        Log.e("sdk", "getPlatId" );
        return "lnlyyh";
    }

}
