/*
 * Holds process-wide account and startup-probe state in static fields and offers entry points
 * around it: guest entry, routing at launch, throttled account refresh, and a probe of API bases
 * whose outcome goes to registered callbacks. startProbe turns a list of bases into a report with
 * one plan per parseable base under ProbeManager.lock. It then attaches a ProbeCallback to each
 * base's plan, either reusing a stored status, waiting behind a scheduled probe, or starting a new
 * ProbeTask. startProbe and finishProbe act only while probing is true and the passed generation
 * equals probeGeneration, so calls from an older run are ignored.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.ads.AppSettings;
import app.ads.CallbackFalseTask;
import app.ads.LoginHelper;
import app.ads.ProbeManager;
import app.fault.ProbeTask;
import dialog.LoadingDialogHolder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;
import task.IndexedRunnable;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class AuthSession {

    /**
     * While true, refreshAccount returns at once, even when forced; it is set just before the
     * refresh is launched.
     */
    public static boolean refreshing;

    /**
     * Compared against SystemClock.elapsedRealtime() in milliseconds to enforce the 60-second
     * refresh window.
     */
    public static long lastRefreshAt;

    public static String lastAuthId = "";

    public static boolean probing;

    public static boolean probed;

    public static boolean probeSucceeded;

    /**
     * Run counter: startProbe and finishProbe ignore any call whose generation differs from this
     * value.
     */
    public static int probeGeneration;

    public static long probeTime;

    public static final yg.d_2 scope;

    /**
     * Callbacks waiting for the probe result; finishProbe empties the list and calls each with the
     * outcome.
     */
    public static final ArrayList callbacks;

    static {
        tg.h1_2 job = new tg.h1_2();
        ah.e_2 coroutineContext = tg.c0_2.a;
        scope = tg.u_2.a(a.a_2.L(job, yg.o_2.a.s));
        callbacks = new ArrayList<>();
    }

    /**
     * Requires that no account is signed in; otherwise it throws IllegalStateException before
     * changing any state.
     */
    public static void enterAsGuest(Activity activity) {
        DeviceCredentialStore deviceCredentialStore = AuthClient.holder.get(activity).credentialStore;
        deviceCredentialStore.getClass();
        synchronized (DeviceCredentialStore.LOCK) {
            if (deviceCredentialStore.currentAccount() != null) {
                throw new IllegalStateException("A signed-in account must sign out before guest entry");
            }
            // commit() writes synchronously and returns false on failure; that result throws
            // before the session is cleared or the login starts.
            if (!deviceCredentialStore.prefs.edit().remove("enrolled").remove("credentials").remove("invalid_reason").commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        AppSettings.clearUserSession(activity);
        int i = UiComponents.colorCoral;
        LoadingDialogHolder d = UiComponents.showLoading(activity, "");
        // Logs in with the fixed "imei" account and password on the loading dialog just shown; the
        // same values are also set on the helper's fields before requestLogin().
        LoginHelper loginHelper = new LoginHelper(activity, "imei", "imei", d, true, false);
        loginHelper.account = "imei";
        loginHelper.password = "imei";
        loginHelper.requestLogin();
    }

    public static void finishProbe(int i, boolean z) {
        // A second finish for the same run, or a finish from an older generation, fails this check
        // and does nothing.
        if (i == probeGeneration && probing) {
            probing = false;
            probed = true;
            probeSucceeded = z;
            ArrayList arrayList = callbacks;
            Iterable iterable = hd.o_2.r1(arrayList);
            // The shared list is cleared before the callbacks run, each receiving z through w.
            arrayList.clear();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                ((td.b_2) it.next()).w(z);
            }
        }
    }

    public static final void startProbe(int generation, Context context, tg.x_2 probeScope, List list, boolean flag) {
        try {
            if (generation == probeGeneration && probing) {
                // An empty base list ends the run at once as a failure, so the waiting callbacks
                // receive false.
                if (list.isEmpty()) {
                    finishProbe(generation, false);
                    return;
                }
                synchronized (ProbeManager.lock) {
                    ProbeManager.initialize(context);
                    String reportId = UUID.randomUUID().toString();
                    ud.j_2.e(reportId, "toString(...)");
                    JSONArray plans = new JSONArray();
                    for (String base : (List<String>) hd.o_2.n1(hd.o_2.P0(list), 256)) {
                        try {
                            URL url = new URL(base);
                            // A URL without an explicit port has getPort() of -1, so the protocol
                            // default is used, for example 443 for https; sni is the host only for
                            // https and empty for other protocols.
                            plans.put(new JSONObject().put("key", UUID.randomUUID().toString())
                                    .put("target_type", "api").put("addr", url.getHost())
                                    .put("port", url.getPort() > 0 ? url.getPort() : url.getDefaultPort())
                                    .put("sni", ud.j_2.a(url.getProtocol(), "https") ? url.getHost() : "")
                                    .put("method", "http_api").put("base", base));
                        } catch (Exception e) {
                            // bases that are not valid URLs get no plan
                        }
                    }
                    JSONObject report = ProbeManager.buildDeviceInfo(context).put("schema", 2).put("report_id", reportId)
                            .put("kind", "api_startup").put("started_at", ProbeManager.currentUtcTimestamp()).put("results", new JSONArray())
                            .put("_plans", plans).put("_scheduled", new JSONArray());
                    // Publishing the report as active and clearing the earlier statuses lets the
                    // per-base lookup below find these plans.
                    ProbeManager.probeReports.put(reportId, report);
                    ProbeManager.activeReportId = reportId;
                    ProbeManager.probeStatuses.clear();
                    ProbeManager.pruneAndSave();
                }
                ud.t_2 remaining = new ud.t_2();
                // The shared counter starts at the number of bases and is handed to every
                // ProbeCallback of this run.
                remaining.o = list.size();
                for (String base : (List<String>) list) {
                    ProbeCallback callback = new ProbeCallback(generation, context, base, probeScope, remaining, flag);
                    ud.j_2.f(base, "base");
                    Object lock = ProbeManager.lock;
                    String reportId;
                    JSONObject plan = null;
                    boolean start = false;
                    synchronized (lock) {
                        reportId = ProbeManager.activeReportId;
                        if (reportId == null) {
                            // With no active report the callback gets a false result on the main
                            // thread instead of a probe.
                            ProbeManager.mainHandler.post(new CallbackFalseTask(callback, 0));
                        } else {
                            JSONObject report = ProbeManager.probeReports.optJSONObject(reportId);
                            if (report != null) {
                                JSONArray jsonArray = report.getJSONArray("_plans");
                                zd.a_2 range = y9.w_2.F(0, jsonArray.length());
                                ArrayList planList = new ArrayList<>(hd.q_2.I0(range));
                                Iterator iterator = range.iterator();
                                while (((zd.b_2) iterator).q) {
                                    planList.add(jsonArray.getJSONObject(((zd.b_2) iterator).nextInt()));
                                }
                                // first plan probing this base
                                for (Object candidate : planList) {
                                    if (ud.j_2.a(((JSONObject) candidate).optString("base"), base)) {
                                        plan = (JSONObject) candidate;
                                        break;
                                    }
                                }
                                if (plan != null) {
                                    // Status and waiter entries are keyed by report id followed by
                                    // plan key, so the same plan key in another report does not
                                    // collide.
                                    String resultKey = reportId + plan.getString("key");
                                    gd.h_2 result = (gd.h_2) ProbeManager.probeStatuses.get(resultKey);
                                    // A status already recorded for this plan is delivered on the
                                    // main handler without a new probe.
                                    if (result != null) {
                                        ProbeManager.mainHandler.post(new IndexedRunnable(21, callback, result));
                                    } else {
                                        // Otherwise the callback waits in pendingRecords under
                                        // that key, and addScheduledPlan decides whether a probe
                                        // task must be started for this plan.
                                        HashMap waiters = ProbeManager.pendingRecords;
                                        Object pending = waiters.get(resultKey);
                                        if (pending == null) {
                                            pending = new ArrayList<>();
                                            waiters.put(resultKey, pending);
                                        }
                                        ((List) pending).add(callback);
                                        String planKey = plan.getString("key");
                                        ud.j_2.e(planKey, "getString(...)");
                                        start = ProbeManager.addScheduledPlan(planKey, report);
                                    }
                                } else {
                                    // A base with no plan, such as one that failed URL parsing,
                                    // gets a false result on the main thread.
                                    ProbeManager.mainHandler.post(new CallbackFalseTask(callback, 1));
                                }
                            }
                        }
                    }
                    // The ProbeTask is submitted only after leaving the synchronized block, and
                    // only when addScheduledPlan returned true.
                    if (start) {
                        ProbeManager.executor.execute(new ProbeTask(1, plan, reportId));
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void refreshAccount(h.j_2 activity, boolean force) {
        AuthClient a2 = AuthClient.holder.get(activity);
        // Without a signed-in account there is nothing to refresh.
        JSONObject a3 = a2.credentialStore.currentAccount();
        if (a3 == null) {
            return;
        }
        String optString = a3.optString("auth_id");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (refreshing) {
            return;
        }
        // Refreshes when forced, when the account's auth_id differs from lastAuthId, or once 60000
        // ms have passed: last refresh at 100000 and now 150000 gives 50000, so an unforced call
        // for the same account is skipped.
        if (force || !ud.j_2.a(lastAuthId, optString) || elapsedRealtime - lastRefreshAt >= 60000) {
            refreshing = true;
            tg.u_2.n(androidx.lifecycle.m0_2.b(activity), null, new androidx.lifecycle.i0_2(activity, a2, optString, null, 13), 3);
        }
    }

    public static void routeToStart(Activity activity) {
        boolean z;
        Intent addFlags;
        // A stored account sends the user to HomeActivity and closes the current activity; with
        // none, guest entry starts instead and this activity stays open.
        if (AuthClient.holder.get(activity).credentialStore.currentAccount() != null) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            enterAsGuest(activity);
            return;
        }
        if (!z) {
            AppSettings.clearUserSession(activity);
        }
        if (z) {
            addFlags = new Intent(activity, (Class<?>) HomeActivity.class).addFlags(268468224);
        } else {
            addFlags = new Intent(activity, (Class<?>) LoginActivity.class).addFlags(268468224);
        }
        activity.startActivity(addFlags);
        activity.finish();
    }

    // Lets checked JSON exceptions pass through without a throws clause.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
