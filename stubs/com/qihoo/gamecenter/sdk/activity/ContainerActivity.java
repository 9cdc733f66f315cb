// Stand-in for the 360 game SDK (not served): the activity that hosts the SDK's own screens
// (login, pay, quit, real-name). The stand-in draws no screen; Matrix answers each request itself.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
