/*
 * Records app usage events and uploads them in batches. init opens the event store and a request
 * sender, keeps the store in a static field and registers lifecycle callbacks. After that, the
 * public hooks each add one JSON event for a resume, a pause or a finished touch. Each time the
 * app goes to the background, the stored events are fetched and posted to the bug report endpoint,
 * and they are deleted only after the post succeeds. Hooks called before init find the static
 * store unset and record nothing.
 */
package cn.evrorio.analysis.bug;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import cn.evrorio.analysis.data.common.BaseServer;
import cn.evrorio.analysis.data.common.TestinActivityLifecycleCallbacks;
import cn.evrorio.analysis.data.common.db.EventDB;
import cn.evrorio.analysis.data.common.net.Callback;
import cn.evrorio.analysis.data.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BugOutApi {

    private static EventDB sStore;

    public static void init(Application app) {
        final EventDB store = new EventDB(app);
        final BaseServer server = new BaseServer(app);
        sStore = store;
        app.registerActivityLifecycleCallbacks(new TestinActivityLifecycleCallbacks(new TestinActivityLifecycleCallbacks.AppDisplayStateListener() {
            @Override
            public void switchBackground(Activity activity) {
                final String[] ev = store.getEvents();
                // A null result from getEvents skips the upload for this background switch.
                if (ev == null) {
                    return;
                }
                // Reads the same system property as the app's own server client, so pointing it
                // elsewhere moves both.
                String url = System.getProperty("musicscore.server", "https://scoreshop.example") + "/bug/report";
                server.startRequest(url, ev[1], new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // Deletion happens only on success, so a failed post leaves the events in
                        // place for a later background switch to send again.
                        store.deleteEvents(ev[0]);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.d("bug report failed: " + e);
                    }
                });
            }

            @Override
            public void switchForeground(Activity activity) {
            }
        }));
    }

    public static void onResume(Activity activity) {
        addEvent("resume", activity, null);
    }

    public static void onPause(Activity activity) {
        addEvent("pause", activity, null);
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        // Keeping only ACTION_UP means a tap or drag adds one event, not one per move.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            addEvent("touch", activity, event);
        }
    }

    private static void addEvent(String type, Activity activity, MotionEvent event) {
        if (sStore == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("activity", activity.getClass().getName());
            data.put("time", System.currentTimeMillis());
            if (event != null) {
                // Raw coordinates are relative to the screen, not the view; a NaN value makes put
                // throw, and that event is dropped after the trace is printed.
                data.put("x", event.getRawX());
                data.put("y", event.getRawY());
            }
            sStore.addEvent(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
