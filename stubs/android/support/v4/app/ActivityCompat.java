// Stand-in for the support library's ActivityCompat (not served here): permission request handed to the Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    /**
     * No API-level check here; the library calls back directly below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
