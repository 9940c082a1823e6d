// Stand-in for the support library's DrawerLayout (not served here): a FrameLayout whose drawer children are hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * As in the real DrawerLayout, a drawer is a child whose layout_gravity has a horizontal
 * part (start/end/left/right); other children are content. Drawers start closed (GONE),
 * openDrawer shows one (drawn over the content, no animation), closeDrawer hides it.
 */
public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) child.setVisibility(GONE);
    }

    /**
     * Any view opens here; the library throws IllegalArgumentException if the view is not a
     * drawer.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(VISIBLE);
        drawerView.bringToFront();
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(GONE);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    private static boolean isDrawerView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) return false;
        // start/end keep their left/right bits under this mask; unspecified (-1) reads as fill
        int horizontal = ((FrameLayout.LayoutParams) lp).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }
}
