/*
 * Exercises the event recorder end to end: an EventDB on the test application keeps a bounded,
 * ordered queue of JSON events, read in batches and trimmed by the id each batch returns. The
 * lifecycle and touches of a real activity are expected to land in that queue. They should then
 * reach the report server once the screen is stopped, leaving the queue empty.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;


import cn.evrorio.analysis.data.common.db.EventDB;

import com.example.musicscore.Activity.FolderChooserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BugReportTest extends AppTest {

    @Test
    public void storeKeepsTheNewestFiftyAndDeletesUpToTheSentId() throws Exception {
        EventDB store = new EventDB(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 55; i++) {
            store.addEvent(new JSONObject().put("n", i));
        }
        // 55 adds against a cap of fifty, so the five oldest (n = 1 to 5) are expected to be gone.
        assertEquals(50, store.countEvents());
        // getEvents returns a pair: element 0 is the id to hand to deleteEvents, and element 1 is
        // the batch as JSON array text.
        String[] first = store.getEvents(10);
        JSONArray events = new JSONArray(first[1]);
        assertEquals(10, events.length());
        assertEquals(6, events.getJSONObject(0).getInt("n"));
        // Deleting up to the batch's id removes exactly its ten rows (n = 6 to 15), so the next
        // batch starts at n = 16.
        assertEquals(10, store.deleteEvents(first[0]));
        assertEquals(16, new JSONArray(store.getEvents()[1]).getJSONObject(0).getInt("n"));
        store.deleteEvents(store.getEvents()[0]);
        // An emptied store yields null rather than an empty batch.
        assertNull(store.getEvents());
    }

    @Test
    public void stepsReachTheReportServerWhenTheAppGoesToTheBackground() throws Exception {
        // Reports received before this test are counted, so the first new one sits at index
        // before.
        int before = server.reports().size();
        ActivityController<FolderChooserActivity> controller = Robolectric.buildActivity(FolderChooserActivity.class,
                new Intent().putExtra("file_path", "/")).setup();
        long now = SystemClock.uptimeMillis();
        // The down and up at (12, 34) are expected to appear in the report as a single touch entry
        // with x = 12.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 34, 0));
        // Stopping the screen is what triggers the upload, and the pause adds the third entry.
        controller.pause().stop();
        waitFor(() -> server.reports().size() > before);
        JSONArray sent = new JSONArray(server.reports().get(before));
        assertEquals(3, sent.length());
        assertEquals("resume", sent.getJSONObject(0).getString("type"));
        assertEquals(FolderChooserActivity.class.getName(), sent.getJSONObject(0).getString("activity"));
        assertEquals("touch", sent.getJSONObject(1).getString("type"));
        assertEquals(12, sent.getJSONObject(1).getInt("x"));
        assertEquals("pause", sent.getJSONObject(2).getString("type"));
        EventDB store = new EventDB(RuntimeEnvironment.getApplication());
        // After the upload the sent events are expected to be deleted, so a fresh EventDB sees
        // none; the wait allows for that deletion finishing after the report arrives.
        waitFor(() -> store.getEvents() == null);
        assertTrue(store.countEvents() == 0);
    }
}
