/*
 * Keeps a bounded local queue of JSON events in a table reached through the inherited mUri and the
 * query, insert and delete helpers. addEvent stores one event and trims the oldest rows so at most
 * 50 remain. getEvents reads the oldest rows as a JSON array along with the highest _id read,
 * which can be passed to deleteEvents to drop exactly those rows. Failures are printed and become
 * -1, 0 or null instead of being thrown.
 */
package cn.evrorio.analysis.data.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EventDBAccess extends SqLiteDataAccess {

    private static EventDBAccess instance;
    private static final int DEFAULT_LIMIT = 50;

    public EventDBAccess(Context context) {
        super(context);
    }

    /**
     * Returns the row count after trimming, or -1 if the insert or the count fails. Example: 53
     * rows after the insert gives deleteLimitEvents(3), which removes the three oldest, so 50 is
     * returned.
     */
    public int addEvent(JSONObject data) {
        int deleteCount = 0;
        int count = -1;
        try {
            // add event body
            ContentValues cv = new ContentValues();
            String dataStr = data.toString();
            cv.put("data", dataStr);
            insert(mUri, cv);

            // delete events if the number exceeds the limit
            count = countEvents();
            if (count > DEFAULT_LIMIT) {
                deleteCount = deleteLimitEvents(count - DEFAULT_LIMIT);
                count -= deleteCount;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return count;
    }

    public int countEvents() {
        int count = -1;

        Cursor cursor = null;
        try {
            cursor = query(mUri, new String[] { "count(*)" }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public int deleteEvents(String lastId) {
        String where = null;
        // An empty or null lastId leaves both the where clause and its args null, so no _id filter
        // is applied.
        String[] whereArgs = TextUtils.isEmpty(lastId) ? null : new String[] {lastId};
        if (whereArgs != null) {
            where = "_id <= ?";
        }
        return delete(mUri, where, whereArgs);
    }

    public int deleteLimitEvents(int limit) {
        int lastId = -1;
        Cursor cursor = null;
        try {
            // Rows come back oldest first, so the last of the first limit rows has the highest _id
            // to remove, and deleting _id <= it drops exactly those rows.
            cursor = query(mUri, new String[] { "_id" }, null, null, "_id ASC LIMIT " + String.valueOf(limit));
            if (cursor != null && cursor.moveToLast()) {
                lastId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (lastId == -1) {
            return 0;
        }
        return deleteEvents("" + lastId);
    }

    public String[] getEvents() {
        return getEvents(DEFAULT_LIMIT);
    }

    public String[] getEvents(int limit) {
        String lastId = null;
        String events = null;
        Cursor cursor = null;
        try {
            cursor = query(mUri, null, null, null, "_id ASC LIMIT " + String.valueOf(limit));
            if (cursor != null) {
                JSONArray eventsArray = new JSONArray();
                while (cursor.moveToNext()) {
                    // Only the final row's _id is kept. Because rows are sorted ascending, it is
                    // the largest id in the batch.
                    if (cursor.isLast()) {
                        lastId = cursor.getString(cursor.getColumnIndex("_id"));
                    }
                    JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("data")));
                    eventsArray.put(object);
                }
                if (eventsArray.length() > 0) {
                    events = eventsArray.toString();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null when there are no rows, or when a failure left either part unset, for
        // example a data value that is not valid JSON.
        if (TextUtils.isEmpty(lastId) || TextUtils.isEmpty(events)) {
            return null;
        } else {
            return new String[] { lastId, events };
        }
    }
}
