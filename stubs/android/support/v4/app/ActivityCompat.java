// Stand-in for the support library's ActivityCompat (support-v4 is served only as an AAR): it
// hands on to androidx's ActivityCompat, which does the same work.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
