// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// The activity hooks a plug-in registers; the host activity calls them from its lifecycle.
package com.evletix.mzsdk;

import android.content.Intent;

public class ActivityCallbackAdapter {
    public void onStart() { }

    public void onRestart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }

    public void onNewIntent(Intent intent) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onBackPressed() { }
}
