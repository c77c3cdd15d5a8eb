package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.ads.AppSettings;
import app.core.LoginHandler;
import app.db.DatabaseFunction;
import app.logging.DropReason;
import app.net.ResponseListener;
import app.time.TimeSource;
import app.transport.TransportTarget;

/**
 * Each instance serves one of three roles. The fields are read as whatever types that role's
 * method casts them to, so the wrong types throw ClassCastException.
 */
public final class LogDropRecorder implements GuardedTask, ResponseListener, DatabaseFunction {
    public final Object first;
    public final Object second;
    public final long value;

    public LogDropRecorder(long j, Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
        this.value = j;
    }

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

    /* The first address to answer is stored as the API url and used for the login. */
    @Override
    public final void onResponse(String str) {
        long j = this.value;
        String str2 = (String) this.first;
        LoginHandler loginHandler = (LoginHandler) this.second;
        // value is the request start in epoch milliseconds: started at 1000 and answered at 1250
        // logs 250ms.
        String str3 = "✅ 成功响应: " + str2 + " (" + (System.currentTimeMillis() - j) + "ms)";
        Log.i("API_TEST_login", str3);
        Log.d("API_RESPONSE_login", str);
        synchronized (loginHandler) {
            // Only the first response to get the lock goes on. Later ones log their timing and
            // return without saving or logging in.
            if (loginHandler.apiTestDone) {
                return;
            }
            loginHandler.apiTestDone = true;
            loginHandler.attemptedUrls.clear();
            String str4 = "🚀 使用最快地址: " + str2;
            Log.i("API_TEST_login", str4);
            boolean z = AppSettings.enabled;
            AppSettings.putPrefString(loginHandler.activity, str2, "api_url");
            loginHandler.requestLogin();
        }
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

    public LogDropRecorder(long j, String str, LoginHandler loginHandler) {
        this.value = j;
        this.first = str;
        this.second = loginHandler;
    }
}
