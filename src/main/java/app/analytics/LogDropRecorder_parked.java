/*
 * The log-drop row update (apply, DatabaseFunction) and next-call-time (run, GuardedTask) roles of
 * LogDropRecorder, Firebase transport library code, moved out unchanged: nothing in the build constructs
 * them. Each moves back into LogDropRecorder (with its interface) when its caller joins the build. Not
 * compiled: methods of the class, reading its first, second and value.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.db.DatabaseFunction;
import app.logging.DropReason;
import app.time.TimeSource;
import app.transport.TransportTarget;

    /* Adds the dropped count to the row for this source and reason, creating the row if it is missing. */
    @Override
    public final Object apply(Object obj) {
        String str = (String) this.first;
        int reason = ((DropReason) this.second).code;
        String[] strArr = {str, Integer.toString(reason)};
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", strArr);
        boolean exists;
        try {
            exists = rawQuery.getCount() > 0;
        } finally {
            // The cursor is closed even if getCount throws.
            rawQuery.close();
        }
        long j = this.value;
        if (!exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("log_source", str);
            contentValues.put("reason", Integer.valueOf(reason));
            contentValues.put("events_dropped_count", Long.valueOf(j));
            sQLiteDatabase.insert("log_event_dropped", null, contentValues);
            return null;
        }
        // j is a long, so concatenating it adds only digits and an optional minus sign. Source and
        // reason stay bound parameters.
        sQLiteDatabase.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + j + " WHERE log_source = ? AND reason = ?", new String[]{str, Integer.toString(reason)});
        return null;
    }

    /* Records the next call time for the target: current time plus the stored delay. */
    @Override
    public final Object run() {
        com.google.android.gms.internal.consent_sdk.c_2 owner = (com.google.android.gms.internal.consent_sdk.c_2) this.first;
        TransportTarget target = (TransportTarget) this.second;
        EventStorage eventStorage = (EventStorage) owner.c;
        long now = ((TimeSource) owner.g).currentTime();
        long j = this.value;
        // The storage must be a SqliteEventStorage, or this cast throws.
        SqliteEventStorage sqliteStorage = (SqliteEventStorage) eventStorage;
        // With now 10000 and delay 5000, this stores 15000.
        sqliteStorage.execute(new NextCallTimeUpdate(now + j, target));
        return null;
    }

