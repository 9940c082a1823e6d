/*
 * Counts how many activities are currently started to tell when the whole app enters or leaves the
 * foreground, and reports each transition to an optional listener. The count goes up in
 * onActivityStarted and down in onActivityStopped, and the other callbacks do nothing. For
 * example: A starts (foreground fires, count 1), B starts (2), A stops (1), B stops (0, background
 * fires).
 */
package cn.evrorio.analysis.data.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import cn.evrorio.analysis.data.common.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TestinActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private AtomicInteger startCount;

    private AppDisplayStateListener listener;

    public TestinActivityLifecycleCallbacks(AppDisplayStateListener listener) {
        this.listener = listener;
        startCount = new AtomicInteger();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so only the step from 0 to 1 fires. Listener
        // errors are caught, so the count below is still raised.
        try {
            if (startCount.get() == 0) {
                LogUtils.d("switch to foreground!");
                if (listener != null) {
                    listener.switchForeground(activity);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        startCount.incrementAndGet();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // The decrement comes first, so the step from 1 to 0 is the one that reports
            // background.
            startCount.decrementAndGet();
            if (startCount.get() == 0) {
                LogUtils.d("switch to background!");
                if (listener != null) {
                    listener.switchBackground(activity);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public interface AppDisplayStateListener {
        void switchBackground(Activity activity);
        void switchForeground(Activity activity);
    }

}
