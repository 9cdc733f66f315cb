// Example host for the 360 plug-in (the MZ framework's side; the framework is not served). It does
// the host's part and no more: it gives the framework its activity and channel parameters, creates
// the plug-in's user module as the framework would, and forwards its lifecycle and back key to the
// hooks the plug-in registered. A run then calls the user module's jobs through user.
package com.evletix.mzsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.SDKParams;
import com.evletix.mzsdk.qihoo360.QIHOO360User;

import java.util.HashMap;
import java.util.Map;

public class HostActivity extends Activity {
    public QIHOO360User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<String, String>();
        params.put("SCREEN", "1");
        params.put("SUPPORT_OFFLINE", "0");
        params.put("MZ_APPID", "1001");
        params.put("MZ_APPKEY", "mz-appkey-of-this-game");
        params.put("MZ_CHANNEL", "36");
        MZSDK.getInstance().init(this, new SDKParams(params));
        user = new QIHOO360User(this);
    }

    @Override
    protected void onStart() { super.onStart(); MZSDK.getInstance().getActivityCallback().onStart(); }

    @Override
    protected void onRestart() { super.onRestart(); MZSDK.getInstance().getActivityCallback().onRestart(); }

    @Override
    protected void onResume() { super.onResume(); MZSDK.getInstance().getActivityCallback().onResume(); }

    @Override
    protected void onPause() { super.onPause(); MZSDK.getInstance().getActivityCallback().onPause(); }

    @Override
    protected void onStop() { super.onStop(); MZSDK.getInstance().getActivityCallback().onStop(); }

    @Override
    protected void onDestroy() { MZSDK.getInstance().getActivityCallback().onDestroy(); super.onDestroy(); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MZSDK.getInstance().getActivityCallback().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MZSDK.getInstance().getActivityCallback().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        MZSDK.getInstance().getActivityCallback().onBackPressed();
    }
}
