// Stand-in for the support library's FragmentActivity (not served here): exists only because Glide 3.7.0 refers to it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
