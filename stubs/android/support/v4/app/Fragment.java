// Stand-in for the support library's Fragment (not served here): exists only because Glide 3.7.0 refers to it.
package android.support.v4.app;

public class Fragment {
}
