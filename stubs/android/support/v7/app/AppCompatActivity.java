// Stand-in for the support library's AppCompatActivity (not served here): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends android.app.Activity directly, not FragmentActivity: Glide 3.7.0's
 * Glide.with(Context) sends FragmentActivity instances down its support-FragmentManager
 * path (getSupportFragmentManager), which the empty FragmentActivity stand-in lacks.
 */
public class AppCompatActivity extends Activity {
}
