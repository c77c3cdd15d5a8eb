/*
 * The roles of CallbackAdapter other than its window-insets listener (u), moved out unchanged: the
 * class implements o8.e_2, u.i, ha.d_2, androidx.activity.result.b_2, ci.b_2, o_2, p4.j_2, b6.b_2,
 * o8.a_2 and o8.c_2 there, and these are their methods (Firebase transport and credential library
 * callbacks, an input-content callback, a profile-avatar picker...). Nothing in the build constructs them:
 * their callers (MediaLoadTask, BrowserFragment, DispatchRunnable_parked, glide's d_2_library) are
 * parked. Each moves back into CallbackAdapter when its caller joins the build. Not compiled: methods of
 * the class, reading its kind and payload.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.m0_2;
import com.google.android.gms.internal.ads.zb_2;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import m.s_2;
import app.account2.WidgetFactory;
import o8.n_2;
import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import p0.o_2;
import s5.m_2;
import tg.b1_2;
import tg.u_2;
import tg.x_2;
import ud.v_2;
import app.ui.BrowserFragment;
import za.a0_2;
import za.c0_2;
import sc.AccountStore;
import app.analytics.k_2;
import o3.RequestContext;

    @Override
    public void a(String str) {
        v_2 objectRef = (v_2) this.payload;
        ArrayList arrayList = HomeActivity.serverList;
        j_2.c(str);
        objectRef.o = str;
    }

    @Override
    public void b(Object obj) {
        switch (this.kind) {
            case 0:
                ((a_2) this.payload).w(obj);
                break;
            case 2:
                ((a_2) this.payload).w(obj);
                break;
            case 3:
                ((d1.a_2) this.payload).w(obj);
                break;
            case 5:
                ((mh.b_2) this.payload).w(obj);
                break;
            case 6:
                ((mh.b_2) this.payload).w(obj);
                break;
            case 10:
                ((th.a_2) this.payload).w(obj);
                break;
            default:
                // Reached by every kind not listed above, including 1, 4 and 7 to 9.
                CredentialProviderPlayServicesImpl.$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc((y0.b_2) this.payload, obj);
                break;
        }
    }

    @Override
    public Object c() {
        int kind = this.kind;
        Object obj = this.payload;
        switch (kind) {
            case 17: {
                k_2 eventStore = (k_2) ((a6.c_2) obj);
                eventStore.getClass();
                int staticInit = w5.a_2.e;
                RequestContext metrics = new RequestContext();
                metrics.o = null;
                metrics.p = new ArrayList<>();
                metrics.q = null;
                metrics.r = "";
                HashMap hashMap = new HashMap<>();
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                w5.a_2 result;
                try {
                    result = (w5.a_2) k_2.h(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new a6.f_2(2, eventStore, hashMap, metrics));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return result;
            }
            case 18: {
                k_2 eventStore = (k_2) ((a6.d_2) obj);
                // Rows older than the current time minus the retention value are dropped; e.g. a
                // clock of 100000 and a value of 40000 give a cutoff of 60000, removing rows
                // stamped below 60000.
                long cutoff = eventStore.p.a() - eventStore.r.d;
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                int delete;
                try {
                    // The same argument array bounds both the count and the delete, so the
                    // recorded drop counts match exactly the rows removed.
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        // Drops are recorded per transport name before the delete; reversing these
                        // steps would leave nothing to count.
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            eventStore.e(count, w5.c_2.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Runs in the same transaction as the counts, so a failure rolls back both and
                    // no drop is reported for rows that survive.
                    delete = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Number of deleted event rows, 0 when nothing is older than the cutoff.
                return delete;
            }
            case 19: {
                k_2 eventStore = (k_2) ((a6.c_2) ((com.google.android.gms.internal.consent_sdk.c_2) obj).i_2);
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                // The clear and the upload timestamp update commit together, so the stored drop
                // counts never disagree with the recorded upload time.
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.p.a()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                RequestContext uploadContext = (RequestContext) obj;
                SQLiteDatabase database = ((k_2) ((a6.d_2) uploadContext.p)).a();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join with events returns only transport contexts that still have at
                    // least one pending event, once each.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            p5.b_2 builder = t5.i.a();
                            builder.u(cursor.getString(1));
                            builder.r = d6.a_2.b(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // A null extras column stays null rather than being decoded.
                            builder.q = extras == null ? null : Base64.decode(extras, 0);
                            contexts.add(builder.i());
                        }
                    } finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling happens after the transaction has ended, so no database lock is held
                // during these calls.
                for (t5.i transportContext : (ArrayList<t5.i>) contexts) {
                    ((p5.b_2) uploadContext.q).t(transportContext, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object d(e4.a_2 status) {
        return this.payload;
    }

    @Override
    public void e(Object obj) {
        int kind = this.kind;
        Object obj2 = this.payload;
        switch (kind) {
            case 7: {
                ProfileAvatarActivity activity = (ProfileAvatarActivity) obj2;
                androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) obj;
                int defaultValue = ProfileAvatarActivity.defaultValue;
                int resultCode = activityResult.o;
                Intent intent = activityResult.p;
                if (intent != null) {
                    intent.getData();
                }
                // Only a result code of -1 with a data URI starts the update; any other result
                // leaves the avatar unchanged.
                if (activityResult.o == -1 && intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        int factoryInit = WidgetFactory.a;
                        AccountStore accountStore = WidgetFactory.i(activity, "");
                        u_2.n(m0_2.b(activity), null, new i0_2(accountStore, activity, data, null, 14), 3);
                    }
                }
                return;
            }
            case 14: {
                BrowserFragment fragment = (BrowserFragment) obj2;
                Collection resUris = (List) obj;
                ValueCallback valueCallback = fragment.filePathCallback;
                if (valueCallback != null) {
                    j_2.c(resUris);
                    // An empty selection is delivered as null, the same as a cancelled chooser.
                    if (resUris.isEmpty()) {
                        resUris = null;
                    }
                    valueCallback.onReceiveValue(resUris != null ? (Uri[]) resUris.toArray(new Uri[0]) : null);
                }
                // Cleared even when no callback was pending, so each file request gets at most one
                // answer.
                fragment.filePathCallback = null;
                return;
            }
            default: {
                VpnSettingsActivity activity = (VpnSettingsActivity) obj2;
                Map permissions = (Map) obj;
                int initialValue = VpnSettingsActivity.initialValue;
                // Automatic selection stays on if either coarse or fine location was granted; it
                // is off only when both are missing or denied.
                boolean autoSelect = true;
                if (!j_2.a(permissions.get("android.permission.ACCESS_COARSE_LOCATION"), Boolean.TRUE) && !j_2.a(permissions.get("android.permission.ACCESS_FINE_LOCATION"), Boolean.TRUE)) {
                    autoSelect = false;
                }
                w7.d_2.f += 1L;
                // The second flag records that the user has answered, whatever the answer was.
                activity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", autoSelect).putBoolean("auto_select_user_choice_set", true).apply();
                activity.updateLocationState();
                return;
            }
        }
    }

    @Override
    public void f(n_2 completedTask) {
        switch (this.kind) {
            case 23:
                a0_2.b((Intent) this.payload);
                return;
            case 24:
                ((c0_2) this.payload).b.d(null);
                return;
            default:
                ((ScheduledFuture) this.payload).cancel(false);
                return;
        }
    }

    public zb_2 sendRequest(RequestContext input) throws IOException {
        r5.b_2 backend = (r5.b_2) this.payload;
        URL url = (URL) input.o;
        String tag = "CctTransportBackend";
        String requestTag = com.bumptech.glide.c_2.o(tag);
        if (Log.isLoggable(requestTag, 4)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect timeout of 30000 ms, that is 30 seconds; the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned with their Location so
        // the caller can decide whether to retry.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "5.0.0"));
        // The body below is always gzip-compressed, so this header must stay in step with the
        // GZIPOutputStream.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String cookie = (String) input.q;
        if (cookie != null) {
            connection.setRequestProperty("Cookie", "NID=".concat(cookie));
        }
        String apiKey = (String) input.r;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            a9.g_2 encoderHolder = backend.a;
            m_2 body = (m_2) input.p;
            OutputStreamWriter outputWriter = new OutputStreamWriter(gzipStream);
            BufferedWriter writer = new BufferedWriter(outputWriter);
            oa.d_2 config = (oa.d_2) encoderHolder.p;
            HashMap objectEncoders = config.a;
            HashMap valueEncoders = config.b;
            oa.a_2 fallbackEncoder = config.c;
            boolean ignoreNullValues = config.d;
            oa.e_2 encoder = new oa.e_2(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
            encoder.f(body);
            encoder.h();
            encoder.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            com.bumptech.glide.c_2.i(tag, "Couldn't open connection, returning with 500", e);
            return new zb_2(500, null, 0L, null);
        } catch (ma.b_2 | IOException e2) {
            com.bumptech.glide.c_2.i(tag, "Couldn't encode request, returning with 400", e2);
            return new zb_2(400, null, 0L, null);
        }
        int responseCode = connection.getResponseCode();
        Integer code = responseCode;
        String statusTag = com.bumptech.glide.c_2.o(tag);
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", code));
        }
        com.bumptech.glide.c_2.h(tag, "Content-Type: %s", connection.getHeaderField("Content-Type"));
        com.bumptech.glide.c_2.h(tag, "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode == 200) {
                try (InputStream inputStream = connection.getInputStream();
                     InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                    long nextRequestWait = s5.u_2.a(new BufferedReader(new InputStreamReader(bodyStream))).a;
                    String headerField = connection.getHeaderField("Set-Cookie");
                    String nid = null;
                    if (headerField != null) {
                        String[] parts = headerField.split(";");
                        int length = parts.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                break;
                            }
                            // Splits on the first '=' only, so a value that itself contains '='
                            // stays whole; the first NID pair wins.
                            String[] pair = parts[index].trim().split("=", 2);
                            if (pair.length == 2) {
                                String name = pair[0];
                                String value = pair[1];
                                if (name.equals("NID")) {
                                    nid = value;
                                    break;
                                }
                            }
                            index++;
                        }
                    }
                    return new zb_2(responseCode, null, nextRequestWait, nid);
                }
            } else {
                // Any other status carries no wait time and no cookie.
                return new zb_2(responseCode, null, 0L, null);
            }
        } else {
            // A redirect without a Location header makes the URL constructor throw.
            return new zb_2(responseCode, new URL(connection.getHeaderField("Location")), 0L, null);
        }
    }

    public boolean commitContent(q1.h_2 inputContentInfo, int flags, Bundle bundle) {
        s_2 view = (s_2) this.payload;
        int sdkInt = Build.VERSION.SDK_INT;
        // With flag bit 1 set on API 25 and later, read permission must be granted first; if that
        // fails the content is refused.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((r0.f_2) inputContentInfo.p).d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((r0.f_2) inputContentInfo.p).g();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied, not changed, before the content info is added.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        r0.f_2 contentInfo = (r0.f_2) inputContentInfo.p;
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.c()));
        p0.d_2 builder;
        if (sdkInt >= 31) {
            // Both branches build the same content with source value 2, so results match on all
            // API levels.
            builder = new y2.i(clipData, 2);
        } else {
            p0.e_2 compatBuilder = new p0.e_2();
            builder = compatBuilder;
            compatBuilder.p = clipData;
            compatBuilder.q = 2;
        }
        builder.j(contentInfo.e());
        builder.setExtras(bundle);
        // true only when this call returns null; any content it returns counts as not committed.
        return p0.i0_2.i(view, builder.build()) == null;
    }

    @Override
    public void i(Object obj) {
        ((a_2) this.payload).w(obj);
    }

    @Override
    public Object p(n_2 task) throws IOException {
        switch (this.kind) {
            case 21: {
                e4.a_2 messagingClient = (e4.a_2) this.payload;
                messagingClient.getClass();
                // A failed task is retried only for the FID_ALREADY_USED message; the cached file
                // is deleted first, and other failures return the original task.
                if (!task.j()) {
                    Throwable error = task.g();
                    if (!(error == null || TextUtils.isEmpty(error.getMessage()) || !error.getMessage().contains("FID_ALREADY_USED:"))) {
                        Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                        ((ua.c_2) messagingClient.r).c.e().delete();
                        task = messagingClient.m();
                    }
                }
                return task;
            }
            default: {
                ((l6.n_2) this.payload).getClass();
                Object taskResult;
                // The state is read under the task's lock so completion, cancellation and failure
                // are seen consistently.
                synchronized (task.a) {
                    n7.v_2.j("Task is not yet complete", task.c);
                    if (task.d) {
                        throw new CancellationException("Task is already canceled.");
                    }
                    // IOException failures are rethrown as they are; other failures are wrapped,
                    // and a cancelled task throws CancellationException.
                    if (IOException.class.isInstance(task.f)) {
                        throw IOException.class.cast(task.f);
                    }
                    Exception failure = task.f;
                    if (failure != null) {
                        throw new o8.f_2(failure);
                    }
                    taskResult = task.e;
                }
                Bundle bundle = (Bundle) taskResult;
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // Priority order: registration_id, then unregistered, then error; a null bundle or
                // one with none of these reads as SERVICE_NOT_AVAILABLE.
                String string = bundle.getString("registration_id");
                if (string != null) {
                    return string;
                }
                String unregistered = bundle.getString("unregistered");
                if (unregistered != null) {
                    return unregistered;
                }
                String error = bundle.getString("error");
                // The error value RST is reported as INSTANCE_ID_RESET instead of being passed
                // through.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
    }

    @Override
    public Object q(u.h_2 completer) {
        x_2 deferred = (x_2) this.payload;
        ((b1_2) deferred).o(new b2.a_2(0, completer, deferred));
        // This string only labels the future; the result comes through the completer.
        return "Deferred.asListenableFuture";
    }

