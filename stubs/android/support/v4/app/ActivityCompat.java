// Stand-in for the Android support library's ActivityCompat (served only as an AAR): the same calls as its
// successor androidx.core's ActivityCompat, which it inherits.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
	protected ActivityCompat() {
	}
}
