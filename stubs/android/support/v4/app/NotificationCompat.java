// Stand-in for the support library's NotificationCompat (support-v4 is served only as an AAR): it
// hands on to androidx's NotificationCompat, which does the same work.
package android.support.v4.app;

import android.content.Context;

public class NotificationCompat extends androidx.core.app.NotificationCompat {

    public static class Builder extends androidx.core.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
