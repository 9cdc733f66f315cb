// Stand-in for the support library's WakefulBroadcastReceiver (support-v4 is served only as an
// AAR): a BroadcastReceiver base; this project's receivers start no wakeful service.
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
