/*
 * Reads and updates single alarm instance rows through a ContentResolver, addressing each row by
 * appending its id to the instances content uri.
 */
package alarmdb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** An alarm instance row of AlarmProvider's store. */
public class AlarmInstance {
    public static final Uri CONTENT_URI = Uri.parse("content://yo.app.alarms/instances");
    public long id;
    public int hour, minutes, alarmState;
    public String label;

    /** Null when the store has no instance with this id. */
    public static AlarmInstance getInstance(ContentResolver resolver, long id) {
        // The cursor is closed on every return path; a null cursor is allowed by
        // try-with-resources and simply not closed.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), null, null, null, null)) {
            if (c == null || !c.moveToFirst()) return null;
            AlarmInstance a = new AlarmInstance();
            a.id = id;
            // Columns are found by name, so a missing column throws IllegalArgumentException
            // instead of reading the wrong field.
            a.hour = c.getInt(c.getColumnIndexOrThrow("hour"));
            a.minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
            a.alarmState = c.getInt(c.getColumnIndexOrThrow("alarm_state"));
            a.label = c.getString(c.getColumnIndexOrThrow("label"));
            return a;
        }
    }

    /**
     * Only alarm_state is written; the resolver's update count is discarded, so an unknown id
     * passes without notice.
     */
    public static void setState(ContentResolver resolver, long id, int state) {
        ContentValues v = new ContentValues();
        v.put("alarm_state", state);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), v, null, null);
    }

    @Override
    public String toString() {
        // minutes is not zero-padded: 7:05 prints as 7:5.
        return "AlarmInstance{id=" + id + ", " + hour + ":" + minutes + ", state=" + alarmState + "}";
    }
}
