/*
 * Static helpers for session entry and startup: guest entry, opening the first screen, throttled
 * session refresh, and an API startup probe run whose waiters are notified once. Shared static
 * fields track refresh state and the current startup run. reportStartup and notifyWaiters act only
 * while startupRunning is true and the given token equals startupToken, so a stale token is
 * ignored. reportStartup saves one probe plan per API URL in ApiCacheStore, then ties an
 * AuthFlowCallback2 per URL to a cached result, a waiter list or a newly scheduled probe.
 * notifyWaiters ends the run and hands the outcome to every queued callback.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.ads.AppSettings;
import app.core.ApiCacheStore;
import app.core.FlagTask;
import app.core.LoginHandler;
import app.storage.AccountStore;
import app.callbacks.ProbeTask;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;

public abstract class SessionHelper {

    /**
     * refreshSession sets this and never clears it. While it stays true, no further refresh is
     * launched.
     */
    public static boolean refreshing;

    /**
     * elapsedRealtime value that refreshSession compares against its 60-second interval. It is
     * read here but not written.
     */
    public static long lastRefreshMillis;
    /**
     * auth_id of the last refreshed session. A different id forces a refresh regardless of elapsed
     * time.
     */
    public static String lastSessionId = "";


    /**
     * Supervisor scope on the immediate main dispatcher: one failed child does not cancel its
     * siblings, and launches made from the main thread start without a redispatch.
     */
    public static final CoroutineScope scope;
    /**
     * Function1 callbacks waiting for the current startup run's boolean result. notifyWaiters
     * drains the list.
     */
    public static final ArrayList pendingCallbacks;
    /**
     * Identifies the live startup run. Calls carrying any other token do nothing.
     */
    public static int startupToken;
    public static boolean startupRunning;
    public static long startupStartedAt;
    public static boolean startupDone;
    public static boolean startupResult;

    static {
        Job supervisorJob = SupervisorKt.SupervisorJob(null);
        scope = CoroutineScopeKt.CoroutineScope(supervisorJob.plus(Dispatchers.getMain().getImmediate()));
        pendingCallbacks = new ArrayList<>();
    }

    /**
     * Refuses to run while stored credentials exist. Otherwise it clears the enrollment keys and
     * the user session and logs in with the fixed account and password "imei".
     */
    public static void enterGuestMode(Activity activity) {
        DeviceCredentialStore credentialStore = ApiClient.holder.get(activity).credentialStore;
        // The check and the removal both happen under DeviceCredentialStore.LOCK, so code using
        // the same lock cannot store credentials between them.
        synchronized (DeviceCredentialStore.LOCK) {
            if (credentialStore.loadCredentials() != null) {
                throw new IllegalStateException("A signed-in account must sign out before guest entry");
            }
            // commit writes synchronously before login starts and reports success, and a failed
            // write throws.
            if (!credentialStore.prefs.edit().remove("enrolled").remove("credentials").remove("invalid_reason").commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        AppSettings.clearUserSession(activity);
        AccountStore store = ProgressDialogs.createStore(activity, "");
        LoginHandler loginHandler = new LoginHandler(activity, "imei", "imei", store, true, false);
        loginHandler.account = "imei";
        loginHandler.password = "imei";
        loginHandler.requestLogin();
    }

    public static void notifyWaiters(int token, boolean success) {
        // startupRunning is cleared first, so only one call per run gets past this check. A second
        // call with the same token does nothing.
        if (token == startupToken && startupRunning) {
            startupRunning = false;
            startupDone = true;
            startupResult = success;
            ArrayList callbacks = pendingCallbacks;
            // The callbacks are copied and the list cleared before any is invoked. A callback that
            // adds a new waiter therefore does not change this loop.
            Iterable snapshot = CollectionsKt.toList(callbacks);
            callbacks.clear();
            for (Function1 callback : (Iterable<Function1>) snapshot) {
                callback.invoke(success);
            }
        }
    }

    /**
     * Does nothing when no credentials are stored or when a refresh is already pending.
     */
    public static void refreshSession(AppCompatActivity activity, boolean force) {
        ApiClient client = ApiClient.holder.get(activity);
        JSONObject credentials = client.credentialStore.loadCredentials();
        if (credentials != null) {
            String authId = credentials.optString("auth_id");
            long now = SystemClock.elapsedRealtime();
            // Example: with force false, the same auth_id and the last refresh 30000 ms ago, 30000
            // < 60000, so nothing launches. At 60000 ms or more, or with a new auth_id, the sync
            // job starts.
            if (!refreshing && (force || !Intrinsics.areEqual(lastSessionId, authId) || now - lastRefreshMillis >= 60000L)) {
                refreshing = true;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerSyncJob(activity, client, authId, null, 13));
            }
        }
    }

    /**
     * Without stored credentials it goes to guest entry and returns, leaving the current activity
     * open. With credentials it starts HomeActivity and finishes the current activity.
     */
    public static void openEntryScreen(Activity activity) {
        int signedIn;
        if (ApiClient.holder.get(activity).credentialStore.loadCredentials() != null) {
            signedIn = 1;
        } else {
            signedIn = 0;
        }
        if (signedIn == 0) {
            enterGuestMode(activity);
            return;
        }
        if (signedIn == 0) {
            AppSettings.clearUserSession(activity);
        }
        activity.startActivity(new Intent(activity, signedIn != 0 ? HomeActivity.class : LoginActivity.class)
                .addFlags(268468224));
        activity.finish();
    }

    /**
     * Records a startup report of API probe plans, then attaches one callback per URL to the probe
     * results. An empty URL list ends the run at once with false.
     */
    public static final void reportStartup(int token, Context context, Job job, List apiUrls, boolean force) {
        try {
            if (token == startupToken && startupRunning) {
                if (apiUrls.isEmpty()) {
                    notifyWaiters(token, false);
                    return;
                }
                // Building and saving the report under ApiCacheStore.lock replaces currentReportId
                // and clears all cached results, so results from an earlier report cannot be
                // reused.
                synchronized (ApiCacheStore.lock) {
                    ApiCacheStore.load(context);
                    String reportId = UUID.randomUUID().toString();
                    JSONArray plans = new JSONArray();
                    for (String apiUrl : (List<String>) CollectionsKt.take(CollectionsKt.distinct(apiUrls), 256)) {
                        try {
                            URL url = new URL(apiUrl);
                            plans.put(new JSONObject().put("key", UUID.randomUUID().toString())
                                    .put("target_type", "api").put("addr", url.getHost())
                                    .put("port", url.getPort() > 0 ? url.getPort() : url.getDefaultPort())
                                    .put("sni", Intrinsics.areEqual(url.getProtocol(), "https") ? url.getHost() : "")
                                    .put("method", "http_api").put("base", apiUrl));
                        } catch (Exception ignore) {
                        }
                    }

                    // The report starts with empty results and scheduled arrays. The underscore
                    // fields hold the plans that the callback loop below searches.
                    JSONObject report = ApiCacheStore.newReport(context).put("schema", 2).put("report_id", reportId)
                            .put("kind", "api_startup").put("started_at", ApiCacheStore.now()).put("results", new JSONArray())
                            .put("_plans", plans).put("_scheduled", new JSONArray());

                    ApiCacheStore.reports.put(reportId, report);
                    ApiCacheStore.currentReportId = reportId;
                    ApiCacheStore.results.clear();
                    ApiCacheStore.save();
                }
                // Starts at the full apiUrls size, duplicates included, and the same counter
                // object is shared by every callback.
                Ref.IntRef counter = new Ref.IntRef();
                counter.element = apiUrls.size();

                // Each URL ends in one of four ways under the lock: no current report, no plan for
                // the URL, a cached result, or a waiter entry. Only the waiter path can start a
                // probe.
                for (String apiUrl : (List<String>) apiUrls) {
                    AuthFlowCallback2 callback = new AuthFlowCallback2(token, context, apiUrl, job, counter, force);
                    done:
                    {
                        String reportId;
                        JSONObject entry;
                        // Leaving this block runs the probe for the entry outside the lock.
                        runProbe:
                        {
                            synchronized (ApiCacheStore.lock) {
                                reportId = ApiCacheStore.currentReportId;
                                // With no current report, the callback is posted to the main
                                // handler as FlagTask kind 0. FlagTask kind 1 below covers a URL
                                // with no matching plan.
                                if (reportId == null) {
                                    ApiCacheStore.mainHandler.post(new FlagTask(callback, 0));
                                } else {
                                    JSONObject report = ApiCacheStore.reports.optJSONObject(reportId);
                                    if (report != null) {
                                        JSONArray planArray = report.getJSONArray("_plans");
                                        IntRange range = RangesKt.until(0, planArray.length());
                                        ArrayList planList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                                        IntIterator indexIterator = range.iterator();
                                        while (indexIterator.hasNext()) {
                                            planList.add(planArray.getJSONObject(indexIterator.nextInt()));
                                        }
                                        Iterator planIterator = planList.iterator();
                                        Object found;
                                        // Linear search for the first plan whose base equals this
                                        // URL. Duplicate URLs match the same plan and so share its
                                        // result key.
                                        do {
                                            if (!planIterator.hasNext()) {
                                                found = null;
                                                break;
                                            }
                                            found = planIterator.next();
                                        } while (!Intrinsics.areEqual(((JSONObject) found).optString("base"), apiUrl));
                                        entry = (JSONObject) found;
                                        if (entry != null) {
                                            // The key joins the report id and the plan key, so
                                            // results stored under another report never match.
                                            String resultKey = reportId + entry.getString("key");
                                            Object cached = ApiCacheStore.results.get(resultKey);
                                            if (cached != null) {
                                                // A result already stored for this key is delivered
                                                // on the main handler, and no new probe is started.
                                                ApiCacheStore.mainHandler.post(new ProbeTask(22, callback, cached));
                                            } else {
                                                // Every callback for the same plan joins one waiter
                                                // list under the key, whether or not this call
                                                // starts the probe.
                                                HashMap waiters = ApiCacheStore.waiters;
                                                Object pending = waiters.get(resultKey);
                                                if (pending == null) {
                                                    pending = new ArrayList<>();
                                                    waiters.put(resultKey, pending);
                                                }
                                                ((List) pending).add(callback);
                                                String key = entry.getString("key");
                                                // Control leaves runProbe to start a probe only when
                                                // schedule returns true. Otherwise the callback
                                                // simply stays on the waiter list.
                                                if (ApiCacheStore.schedule(key, report)) {
                                                    break runProbe;
                                                }
                                            }
                                        } else {
                                            ApiCacheStore.mainHandler.post(new FlagTask(callback, 1));
                                        }
                                    }
                                }
                                // Every path that does not start a probe skips the executor call
                                // below.
                                break done;
                            }
                        }
                        // The probe task carries the matched plan entry and report id and runs on
                        // ApiCacheStore.executor.
                        ApiCacheStore.executor.execute(new ProbeTask(23, entry, reportId));
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
