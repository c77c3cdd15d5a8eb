/*
 * Keeps probe reports, keyed by report id, in memory and in client-probes.json under the app's
 * files directory. Each report holds its plans and results plus bookkeeping keys such as _plans,
 * _scheduled, _complete, _sent and _rejected. initialize loads the file once, closes out plans
 * left without results, saves, and schedules sendNextReport. recordResult adds one result per
 * plan, updates completion, saves, runs waiting callbacks on the main thread and calls
 * sendNextReport. sendNextReport hands one complete, unsent, unrejected report to a ProbeTask
 * while flushInProgress blocks a second send. Shared state is read and changed under lock in
 * sendNextReport, recordResult and collectReports.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import app.fault.ProbeTask;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.VpnStatus;
import app.relay.V2RayManager;
import kotlin.jvm.internal.Ref;
import location.LocationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ProbeManager {
    /**
     * Guards probeReports, probeStatuses, pendingRecords and flushInProgress in the methods that
     * synchronize on it. pruneAndSave and clearLatencyRejections are reached here while it is
     * held, and pruneAndSave is also reached from initialize without it.
     */
    public static final Object lock = new Object();
    /**
     * Runs ProbeTask work off the caller's thread, with up to 32 tasks at once.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(32);
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context appContext;
    public static JSONObject probeReports = new JSONObject();
    /**
     * Keyed by report id concatenated with plan key, e.g. "r1" and "p2" give "r1p2"; filled only
     * for results of activeReportId.
     */
    public static final HashMap probeStatuses = new HashMap<>();
    /**
     * Callbacks waiting for a plan's result, under the same report-plus-plan key; recordResult
     * removes the entry when it records that plan, so each list is handed over once.
     */
    public static final HashMap pendingRecords = new HashMap<>();
    /**
     * Set true when sendNextReport hands a report to a ProbeTask; while it is true, sendNextReport
     * returns without sending.
     */
    public static boolean flushInProgress;
    public static String activeReportId;

    public static void initialize(Context context) {
        try {
            // Only the first call loads; later calls return at once and keep the state already in
            // memory.
            if (appContext != null)
                return;
            appContext = context.getApplicationContext();
            try {
                File file = new File(appContext.getFilesDir(), "client-probes.json");
                // A missing, unreadable or malformed file falls back to an empty set of reports.
                probeReports = new JSONObject(rd.i.J(file, sg.a_2.a));
            } catch (Exception ex) {
                probeReports = new JSONObject();
            }
            // Reports left over from a previous run: plans without a result never finished.
            for (String key : (List<String>) rg.k_2.M(rg.k_2.E(probeReports.keys()))) {
                JSONObject report = probeReports.getJSONObject(key);
                JSONArray results = report.optJSONArray("results");
                if (results == null)
                    results = new JSONArray();
                JSONArray plans = report.optJSONArray("_plans");
                if (plans == null)
                    plans = new JSONArray();
                Set<String> existing = new HashSet<>();
                for (int i = 0; i < results.length(); i++)
                    existing.add(results.getJSONObject(i).optString("key"));
                for (int i = 0; i < plans.length(); i++) {
                    // The plan is copied through its JSON text, so removing base and adding status
                    // leave the stored _plans entry untouched.
                    JSONObject plan = new JSONObject(plans.getJSONObject(i).toString());
                    if (!existing.contains(plan.optString("key"))) {
                        plan.remove("base");
                        plan.put("status", "interrupted")
                                .put("elapsed_ms", JSONObject.NULL);
                        results.put(plan);
                    }
                }
                // Marking every loaded report complete lets sendNextReport pick it up even if its
                // run stopped midway.
                report.put("results", results).put("_complete", true);
            }
            pruneAndSave();
            // Sending starts on the scheduler thread, not on the caller's.
            scheduler.execute(ProbeManager::sendNextReport);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void sendNextReport() {
        try {
            Ref.ObjectRef reportId = new Ref.ObjectRef();
            Ref.ObjectRef reportJson = new Ref.ObjectRef();
            synchronized (lock) {
                // Only one report is in flight at a time; a call made during a send returns
                // without picking anything.
                if (flushInProgress)
                    return;
                // Reports whose latency rejection has expired become eligible again before the
                // search below.
                clearLatencyRejections();
                String key = null;
                // Picks the first report that is complete, not yet sent and not rejected. If none
                // qualifies, it returns without touching flushInProgress.
                Iterator<String> candidates = probeReports.keys();
                while (candidates.hasNext()) {
                    String candidate = candidates.next();
                    JSONObject report = probeReports.getJSONObject(candidate);
                    if (report.optBoolean("_complete") &&
                            !report.optBoolean("_sent") &&
                            !report.has("_rejected")) {
                        key = candidate;
                        break;
                    }
                }
                if (key == null)
                    return;
                reportId.element = key;
                // The task gets a copy stripped of bookkeeping keys, taken under the lock, so
                // later result writes don't change what is sent.
                reportJson.element = withoutInternalKeys(probeReports.getJSONObject(key));
                flushInProgress = true;
            }
            // The id and the copy reach ProbeTask in Ref.ObjectRef holders, and the task is queued
            // after the lock is released.
            executor.execute(new ProbeTask(0, reportId, reportJson));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void recordResult(AtomicBoolean latch, JSONObject plan, long startedAt, String startedAtUtc,
                                          String reportId, String serverId, String status, int workflow,
                                          String observation, String name) {
        try {
            // The latch makes recordResult act once per AtomicBoolean; any later call with the
            // same latch returns at once.
            if (!latch.compareAndSet(false, true))
                return;
            // The result starts as a copy of the plan without base, so it carries the plan's key
            // and other fields alongside the measurement.
            JSONObject result = new JSONObject(plan.toString());
            result.remove("base");

            // startedAt must come from SystemClock.elapsedRealtime, since elapsed_ms is measured
            // against it. workflow is stored as http_status and name as error_code.
            result.put("status", status)
                    .put("elapsed_ms", SystemClock.elapsedRealtime() - startedAt)
                    .put("http_status", workflow)
                    .put("measured_at", startedAtUtc)
                    .put("error_code", name)
                    .put("observation", observation);
            ud.v_2 pendingRef = new ud.v_2();
            synchronized (lock) {
                String key = reportId + plan.getString("key");
                if (Objects.equals(activeReportId, reportId))
                    probeStatuses.put(key, new gd.h_2(serverId, status.equals("success")));
                List pending = (List) pendingRecords.remove(key);
                pendingRef.o = pending != null ? hd.o_2.r1(pending) : hd.w_2.o;
                JSONObject report = probeReports.optJSONObject(reportId);
                // If the report is absent, waiting callbacks are still released; only the stored
                // result and the follow-up scheduling are skipped.
                if (report != null) {
                    JSONArray results = report.getJSONArray("results");
                    results.put(result);
                    // The report is complete once results match plans in count; e.g. the third
                    // result of a three-plan report sets _complete true.
                    report.put("_complete",
                            results.length() == report.getJSONArray("_plans").length());
                    pruneAndSave();
                    // For api_startup reports, a success, or a result for every scheduled plan,
                    // starts each plan not yet in _scheduled as ProbeTask(1, plan, reportId).
                    // addScheduledPlan records the key first, so a plan already listed is not
                    // started again.
                    if ("api_startup".equals(report.optString("kind"))) {
                        JSONArray scheduled = report.optJSONArray("_scheduled");
                        if (status.equals("success") || scheduled != null && results.length() == scheduled.length()) {
                            report = probeReports.optJSONObject(reportId);
                            if (report != null) {
                                JSONArray plans = report.getJSONArray("_plans");
                                for (int i = 0; i < plans.length(); i++) {
                                    JSONObject followUp = plans.getJSONObject(i);
                                    String k = followUp.getString("key");
                                    if (addScheduledPlan(k, report)) {
                                        executor.execute(new ProbeTask(1, followUp, reportId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Callbacks run on the main thread after the lock is released, each given the server
            // id and whether the status was success.
            mainHandler.post(() -> {
                for (Object callback : (List) pendingRef.o)
                    ((td.c_2) callback).C(serverId, status.equals("success"));
            });
            // Recording may complete a report, so the next send is attempted here.
            sendNextReport();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the device block from AppSettings ids, locale and time zone, then a context object.
     * Its unknown placeholders are replaced below by the live network and VPN state.
     */
    public static JSONObject buildDeviceInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject()
                .put("platform", "android")
                .put("device_id", AppSettings.getDeviceId(context));
        String uuid = AppSettings.getPrefString(context, "uuid");
        info.put("user_uuid", uuid == null ? "" : uuid)
                .put("imei", AppSettings.getDeviceId(context));
        String userId = AppSettings.getPrefString(context, "userid");
        info.put("userid", userId == null ? "0" : userId)
                .put("ver", "20.20.6")
                .put("ser", String.valueOf(2506))
                .put("lang", Locale.getDefault().toLanguageTag())
                .put("timezone", TimeZone.getDefault().getID())
                .put("context", new JSONObject()
                        .put("network_type", "unknown")
                        .put("vpn_state", "unknown")
                        .put("location_permission",
                                LocationUtils.getLocationPermissionState(context)));
        // Location fields are added only with consent and when LocationUtils returns a cached
        // snapshot. The age is clamped at zero; e.g. a capture 90,500 ms ago gives
        // location_age_sec 90.
        if (LocationUtils.hasConsent(context)) {
            LocationSnapshot snapshot = LocationUtils.getCachedLocation(context, 86400000L);
            if (snapshot != null) {
                JSONObject deviceContext = info.getJSONObject("context")
                        .put("location_ref", "captured_at_ms:" + snapshot.capturedAtMs);
                long ageMs = Math.max(0, System.currentTimeMillis() - snapshot.capturedAtMs);
                deviceContext.put("location_age_sec", ageMs / 1000)
                        .put("location_accuracy_m", Float.valueOf(snapshot.accuracyMeters));
            }
        }

        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager
                ? (ConnectivityManager) systemService : null;
        NetworkCapabilities caps = connectivityManager != null
                ? connectivityManager.getNetworkCapabilities(
                        connectivityManager.getActiveNetwork())
                : null;
        // No connectivity service or no capabilities gives offline. Otherwise Wi-Fi wins over
        // cellular, then ethernet, and any other transport reports other.
        String network = caps == null
                ? "offline"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ? "wifi"
                        : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                ? "cellular"
                                : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                        ? "ethernet"
                                        : "other";
        // With V2Ray enabled, the state comes from the V2Ray core plus the session check for its
        // last start id. Otherwise it comes from the OpenVPN status and the
        // ICSOpenVPNApplication.isStart flag.
        boolean connected = AppSettings.isV2rayEnabled(context)
                ? V2RayManager.coreController.getIsRunning()
                        && AdSessionState.INSTANCE.isActive(V2RayManager.getLastStartId())
                : VpnStatus.isVPNActive() && ICSOpenVPNApplication.isStart;
        String vpnState = connected ? "connected" : "disconnected";
        info.getJSONObject("context")
                .put("network_type", network)
                .put("vpn_state", vpnState)
                .put("vpn_state_source", "app_service");
        return info;
    }

    /**
     * Fixed-width UTC timestamps in this form sort as strings in time order. pruneAndSave relies
     * on that when it compares started_at against its cutoff.
     */
    public static String currentUtcTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static void pruneAndSave() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Reports started more than 30 days ago are dropped, and only 20 are kept.
            String cutoff = format.format(new Date(System.currentTimeMillis() - 2592000000L));
            List<String> keys = (List<String>) rg.k_2.M(rg.k_2.E(probeReports.keys()));
            // The first 20 keys, in the order hd.o_2.m1 returns with StartedAtComparator(0), are
            // removed only when older than the cutoff; every key after them is removed regardless.
            int index = 0;
            for (String key : (List<String>) hd.o_2.m1(keys, new StartedAtComparator(0))) {
                if (index++ < 20) {
                    if (probeReports.getJSONObject(key).optString("started_at").compareTo(cutoff) < 0)
                        probeReports.remove(key);
                } else {
                    probeReports.remove(key);
                }
            }
            try {
                File output = new File(appContext.getFilesDir(), "client-probes.json");
                File tempOutput = new File(appContext.getFilesDir(), "client-probes.json.tmp");
                // Writing to a temp file and then renaming leaves the previous client-probes.json
                // intact if the write fails. A failed rename deletes the temp file, and I/O errors
                // are swallowed, so the in-memory reports stay as they are.
                rd.i.K(tempOutput, probeReports.toString(), sg.a_2.a);
                if (!tempOutput.renameTo(output))
                    tempOutput.delete();
            } catch (Exception ignored) {
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds key to the report's _scheduled list and returns true, or returns false if the key is
     * already there. The array is put back so that a newly created one is stored.
     */
    public static boolean addScheduledPlan(String key, JSONObject report) throws JSONException {
        JSONArray scheduled = report.optJSONArray("_scheduled");
        if (scheduled == null)
            scheduled = new JSONArray();
        for (int i = 0; i < scheduled.length(); i++) {
            if (Objects.equals(scheduled.optString(i), key))
                return false;
        }
        scheduled.put(key);
        report.put("_scheduled", scheduled);
        return true;
    }

    /**
     * Clears _rejected and _rejection_reason from latency rejections whose _latency_retry_after
     * time, in epoch milliseconds, has passed. A missing time counts as 0 and clears at once, and
     * the file is saved only if something changed.
     */
    public static void clearLatencyRejections() throws JSONException {
        boolean changed = false;
        for (String key : (List<String>) rg.k_2.M(rg.k_2.E(probeReports.keys()))) {
            JSONObject report = probeReports.getJSONObject(key);
            if (isLatencyRejection(report)
                    && report.optDouble("_latency_retry_after", 0D) <= System.currentTimeMillis()) {
                report.remove("_rejected");
                report.remove("_rejection_reason");
                changed = true;
            }
        }
        if (changed)
            pruneAndSave();
    }

    public static boolean isLatencyRejection(JSONObject report) throws JSONException {
        // Only a 422 rejection of an unsent report qualifies, and only when it has no reason or
        // the reason invalid_latency.
        if (report.optInt("_rejected") != 422
                || report.optBoolean("_sent")
                || report.has("_rejection_reason")
                        && !Objects.equals(
                                report.optString("_rejection_reason"),
                                "invalid_latency"))
            return false;
        JSONArray results = report.optJSONArray("results");
        if (results == null)
            return false;
        // One elapsed_ms, tcp_ms or tls_ms value in range is enough to count as a latency
        // rejection: 450000 qualifies, 120000 does not, and a non-numeric value never does.
        for (int i = 0; i < results.length(); i++) {
            for (String field : (List<String>) hd.p_2.D0(new String[]{"elapsed_ms", "tcp_ms", "tls_ms"})) {
                Object value = results.getJSONObject(i).opt(field);
                Number number = value instanceof Number ? (Number) value : null;
                // A finite timing between 5 minutes and 30 days.
                if (number != null && Double.isFinite(number.doubleValue())
                        && number.doubleValue() > 300_000
                        && number.doubleValue() <= 30L * 24 * 60 * 60 * 1000)
                    return true;
            }
        }
        return false;
    }

    /**
     * Under the lock, the keys pass through hd.o_2.m1 with StartedAtComparator(1) and then
     * hd.o_2.n1 with 4. Each chosen report is expanded with placeholders for its unrecorded plans.
     */
    public static JSONArray collectReports() throws JSONException {
        JSONArray output = new JSONArray();
        synchronized (lock) {
            List<String> keys = (List<String>) rg.k_2.M(rg.k_2.E(probeReports.keys()));
            for (String key : (List<String>) hd.o_2.n1(hd.o_2.m1(keys, new StartedAtComparator(1)),
                    4)) {
                JSONObject report = probeReports.getJSONObject(key);
                output.put(withPlannedResults(report));
            }
        }
        return output;
    }

    /**
     * Returns a copy without bookkeeping keys in which every plan lacking a result appears with a
     * null elapsed_ms. The status is pending for server_refresh reports or when the plan's key is
     * in _scheduled, and not_started otherwise. The report must contain results and context,
     * because both are read with get methods that throw when absent.
     */
    public static JSONObject withPlannedResults(JSONObject report) throws JSONException {
        JSONObject complete = withoutInternalKeys(report);
        JSONArray results = complete.getJSONArray("results");
        JSONArray plans = report.optJSONArray("_plans");
        if (plans == null)
            plans = new JSONArray();
        Set<String> existing = new HashSet<>();
        for (int i = 0; i < results.length(); i++)
            existing.add(results.getJSONObject(i).optString("key"));
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = new JSONObject(plans.getJSONObject(i).toString());
            String key = plan.optString("key");
            if (!existing.contains(key)) {
                plan.remove("base");
                String status;
                if (!Objects.equals(report.optString("kind"), "server_refresh")) {
                    JSONArray scheduled = report.optJSONArray("_scheduled");
                    if (scheduled == null)
                        scheduled = new JSONArray();
                    status = "not_started";
                    for (int scheduledIndex = 0; scheduledIndex < scheduled.length(); scheduledIndex++) {
                        if (Objects.equals(report.getJSONArray("_scheduled").optString(scheduledIndex),
                                plan.optString("key"))) {
                            status = "pending";
                            break;
                        }
                    }
                } else {
                    status = "pending";
                }
                plan.put("status", status)
                        .put("elapsed_ms", JSONObject.NULL);
                results.put(plan);
            }
        }
        // batch_state is taken from the source report's _complete flag.
        complete.getJSONObject("context").put(
                "batch_state", report.optBoolean("_complete") ? "complete" : "in_progress");
        return complete;
    }

    /**
     * Builds a plain-text summary of the collectReports output, capped at 9000 bytes by
     * appendWithinLimit: a header and an identity line per report, then one line per result.
     */
    public static String buildReportText() throws JSONException {
        JSONArray reports = collectReports();
        ArrayList<String> lines = new ArrayList<>();
        ud.t_2 bytes = new ud.t_2();
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            // If a report header no longer fits, the text ends there. The identity line after it
            // is added only if it fits, and its outcome is not checked.
            if (!appendWithinLimit(bytes, lines, "Probe report: " + report.optString("report_id") + " "
                    + report.optString("kind") + " "
                    + report.optString("started_at")))
                break;
            appendWithinLimit(bytes, lines,
                    "User ID=" + report.optString("userid")
                            + " UUID=" + report.optString("user_uuid")
                            + " Device=" + report.optString("device_id")
                            + " IMEI=" + report.optString("imei")
                            + " Version=" + report.optString("ver")
                            + " (" + report.optString("ser") + ")");
            JSONArray results = report.getJSONArray("results");
            for (int j = 0; j < results.length(); j++) {
                JSONObject result = results.getJSONObject(j);
                String observedIp = "unavailable";
                // The source IP comes from the observation: the part sg.g_2.j0 picks with '.' is
                // URL-safe Base64 decoded and parsed as JSON. Any failure leaves unavailable.
                try {
                    String observation = result.optString("observation");
                    String payload = sg.g_2.j0(observation, '.');
                    JSONObject observed = new JSONObject(new String(
                            Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP),
                            sg.a_2.a));
                    observedIp = observed.optString("ip", "unavailable");
                } catch (Exception ignored) {
                }
                // A null elapsed_ms, as on placeholder results, prints n/a; otherwise it prints
                // with one decimal, e.g. 123 prints 123.0.
                String elapsed = result.isNull("elapsed_ms")
                        ? "n/a"
                        : String.format(Locale.US, "%.1f",
                                result.optDouble("elapsed_ms"));
                // The first result line that doesn't fit ends the text with a note that further
                // results were left out.
                if (!appendWithinLimit(bytes, lines, result.optString("addr") + ":" + result.opt("port")
                        + " id=" + result.optString("server_id")
                        + " " + result.optString("method") + " "
                        + result.optString("status")
                        + " ms=" + elapsed
                        + " http=" + result.optString("http_status")
                        + " error=" + result.optString("error_code")
                        + " source_ip=" + observedIp)) {
                    return hd.o_2.Z0(lines, "\n", null, null, null,
                            62)
                            + "\n[Further results omitted; full diagnostics attached to ticket]";
                }
            }
        }
        return hd.o_2.Z0(lines, "\n", null, null, null, 62);
    }

    /**
     * Counts each line's bytes in charset sg.a_2.a plus one for its newline. With 8990 used, a
     * 9-byte line brings the total to exactly 9000 and is added; a 10-byte line is refused and
     * nothing changes.
     */
    public static final boolean appendWithinLimit(ud.t_2 bytes, ArrayList<String> lines, String line) {
        int lineBytes = line.getBytes(sg.a_2.a).length + 1;
        if (bytes.o + lineBytes > 9000)
            return false;
        lines.add(line);
        bytes.o += lineBytes;
        return true;
    }

    /**
     * Returns true only when the profile's JSON object, or the first element of a JSON array, has
     * username url and an api_url for which sg.g_2.U is false. Any parse error gives false.
     */
    public static boolean isUrlConfig(String profile) {
        try {
            Object parsed = new JSONTokener(profile).nextValue();
            JSONObject root = parsed instanceof JSONArray
                    ? ((JSONArray) parsed).optJSONObject(0)
                    : parsed instanceof JSONObject ? (JSONObject) parsed : null;
            String apiUrl = root != null ? root.optString("api_url") : null;
            return "url".equals(root != null ? root.optString("username") : null)
                    && apiUrl != null && !sg.g_2.U(apiUrl);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Copies the object through its JSON text and drops each key for which sg.o_2.J(key, "_")
     * holds, leaving the source unchanged.
     */
    public static JSONObject withoutInternalKeys(JSONObject source) throws JSONException {
        JSONObject copy = new JSONObject(source.toString());
        for (String key : (List<String>) rg.k_2.M(rg.k_2.E(copy.keys()))) {
            if (sg.o_2.J(key, "_"))
                copy.remove(key);
        }
        return copy;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the throwable propagates as it is; the
        // declared return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
