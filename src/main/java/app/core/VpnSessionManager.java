/*
 * Keeps process-wide connection session state and sends the app's broadcasts. buildSession
 * captures the service held by V2RayCore.serviceRef, the server config and a SHA-256 digest of the
 * config JSON as an IdentityCheck, while getCurrentSession obtains one through sessionSupplier and
 * turns any failure into null. updateSession advances connectAttempt under the class lock and
 * turns pendingState into cachedState only if it still fits the current session; findValidState
 * later returns that state only while the attempt number, URL and session agree. Every field is
 * static and the instance methods touch only static fields, so the three instances share one
 * state.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.h20;
import com.google.android.gms.internal.ads.pb_2;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.LinkedHashMap;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.galmevex.android.client.dto.ServerConfig;
import org.galmevex.android.client.service.V2RayVpnService;

import app.account2.ConfigValueSupplier;
import app.ui.ValueFormatter;
import app.v2ray.LanProxyManager;
import app.v2ray.V2RayCore;
import app.v2ray.VpnServiceHandle;
import prefs.PromptCooldownStore;
import qr.QrPollCoroutine;

public final class VpnSessionManager {
    public static final VpnSessionManager defaultInstance = new VpnSessionManager();
    public static final VpnSessionManager sharedInstance = new VpnSessionManager();
    public static final VpnSessionManager fallbackInstance = new VpnSessionManager();

    /**
     * updateSession increments it under the class lock; being volatile, its latest value is
     * visible to readers, and a cached state counts as valid only while its attemptId equals it.
     */
    public static volatile long connectAttempt;
    /**
     * Replaced, possibly by null, on every updateSession call, in the same locked step that clears
     * pendingState.
     */
    public static volatile ConnectFailureListener cachedState;
    public static ConnectFailureListener pendingState;
    /**
     * False until the first updateSession call, so findValidState returns null before then.
     */
    public static boolean stateReady;
    public static Long lastTimestamp;

    public static h20 promptCooldowns;

    public static volatile ConfigValueSupplier sessionSupplier;
    public static volatile pb_2 adsConfig;

    /**
     * With requireActive, a session is built only when the LAN proxy server exists, its enabled
     * supplier returns true and the core reports running. Otherwise null is returned if the
     * service reference is absent or cleared, the server config is null, or the digest is empty.
     */
    public static IdentityCheck buildSession(boolean requireActive) {
        try {
            if (requireActive) {
                boolean lanReady = false;
                // Reads proxyServer and enabledSupplier under LanProxyManager.lock so both are
                // seen together.
                synchronized (LanProxyManager.lock) {
                    if (LanProxyManager.proxyServer != null) {
                        ConfigValueSupplier supplier = LanProxyManager.enabledSupplier;
                        if (supplier != null && ((Boolean) supplier.get()).booleanValue()) {
                            lanReady = true;
                        }
                    }
                }
                if (!lanReady || !V2RayCore.coreController.getIsRunning()) {
                    return null;
                }
            }
            SoftReference serviceRef = V2RayCore.serviceRef;
            // A cleared SoftReference yields null here, and then no session is built.
            VpnServiceHandle handle = serviceRef != null ? (VpnServiceHandle) serviceRef.get() : null;
            V2RayVpnService service = handle != null ? (V2RayVpnService) handle : null;
            if (service == null) return null;
            ServerConfig config = V2RayCore.serverConfig;
            if (config == null) return null;
            String config2 = V2RayCore.configJson;
            Intrinsics.checkNotNullParameter(config2, "config");
            String digest;
            // A blank config gives an empty digest, which the check below turns into a null result
            // instead of an IdentityCheck without a digest.
            if (StringsKt.isBlank(config2)) {
                digest = "";
            } else {
                // SHA-256 over the UTF-8 bytes gives 32 bytes, and the string hd.j_2.f0 makes from
                // them becomes the session digest.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] bytes = config2.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] hash = md.digest(bytes);
                Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
                digest = hd.j_2.f0(hash, "", new ValueFormatter(5), 30);
            }
            if (digest.length() == 0) return null;
            return new IdentityCheck(service, config, digest);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Every result passes through normalizeValue, so it is never null. Example: isExtra false,
     * rawPrimary "a", rawSecondary " " gives an empty secondary, so the answer is the normalized
     * referenceMap entry for "a".
     */
    public static String resolveConfigValue(boolean isExtra, String rawPrimary, String rawSecondary,
                                             String requestedId, LinkedHashMap referenceMap) {
        Intrinsics.checkNotNullParameter(requestedId, "requestedId");
        String primary = normalizeValue(rawPrimary);
        if (isExtra) {
            // With isExtra set, sg.n_2.M(primary) must return a positive Long other than 33333;
            // otherwise the result is empty before any lookup.
            Long timestamp = sg.n_2.M(primary);
            if (timestamp == null || timestamp <= 0L || timestamp == 33333L) {
                return "";
            }
        }
        if (primary.length() != 0) {
            String secondary = normalizeValue(rawSecondary);
            return secondary.length() == 0 ? normalizeValue((String) referenceMap.get(primary)) : secondary;
        }
        // An empty primary falls back to the requestedId entry only when isExtra is false.
        return isExtra ? "" : normalizeValue((String) referenceMap.get(requestedId));
    }

    /**
     * Errors from building or sending the intent are printed and swallowed, so callers get no
     * failure signal; setPackage limits delivery to receivers in that one package.
     */
    public static void sendBroadcast(Context context, String action, int key, Serializable content,
                                     long attempt, boolean cancelled) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("tv_connect_attempt", attempt);
            // connection_cancelled is present only on cancelled broadcasts, while
            // tv_connect_attempt is always added.
            if (cancelled) {
                intent.putExtra("connection_cancelled", true);
            }
            intent.setPackage("com.example.vpnapp");
            intent.putExtra("key", key);
            intent.putExtra("content", content);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyService(ContextWrapper wrapper, int key, String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        // Service broadcasts always carry attempt 0 and are never marked cancelled.
        sendBroadcast(wrapper, "com.example.vpnapp.action.service", key, content, 0L, false);
    }

    // Flag 8 in defaultsMask takes the attempt id from the running core instead of the argument
    public static void notifyActivity(Context context, int key, Serializable content, long attempt, int defaultsMask) {
        // Example: a mask of 9 has bit 8 set and uses V2RayCore.connectAttempt; a mask of 7 keeps
        // the attempt passed in. Other bits are ignored.
        if ((defaultsMask & 8) != 0) {
            Object core = V2RayCore.INSTANCE;
            attempt = V2RayCore.connectAttempt;
        }
        Intrinsics.checkNotNullParameter(context, "ctx");
        sendBroadcast(context, "com.example.vpnapp.action.activity", key, content, attempt, false);
    }

    /**
     * A null supplier yields null; any Throwable from the supplier or the cast becomes a Result
     * failure and also yields null, so this method does not throw for those.
     */
    public static IdentityCheck getCurrentSession() {
        Object result;
        try {
            ConfigValueSupplier supplier = sessionSupplier;
            result = supplier != null ? (IdentityCheck) supplier.get() : null;
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        if (result instanceof Result.Failure) result = null;
        return (IdentityCheck) result;
    }

    /**
     * Never returns null: null, blank and any case of "null" become "", so " NULL " gives "" while
     * " ab " gives "ab".
     */
    public static String normalizeValue(String value) {
        if (value != null) {
            String trimmed = StringsKt.trim(value).toString();
            if (trimmed != null && !trimmed.equalsIgnoreCase("null") && trimmed.length() != 0) {
                value = trimmed;
            } else {
                value = null;
            }
        }
        return value == null ? "" : value;
    }

    public ConnectFailureListener findValidState(String expectedUrl) {
        // Read before taking the class lock, so the supplier runs outside it; updateSession does
        // the same.
        IdentityCheck session = getCurrentSession();
        synchronized (VpnSessionManager.class) {
            ConnectFailureListener state = cachedState;
            // Returns null when there is no state, no updateSession has run yet, the attemptId
            // differs from the current connectAttempt, expectedUrl is blank, or the url differs.
            if (state == null || !stateReady || state.attemptId == null ||
                state.attemptId != connectAttempt || StringsKt.isBlank(expectedUrl) || !state.url.equals(expectedUrl)) {
                return null;
            }
            // The identity check applies only while sessionSupplier is set; then the stored
            // identity must exist and match the current session.
            if (sessionSupplier != null) {
                IdentityCheck stored = state.identity;
                if (stored == null || !stored.matches(session)) {
                    return null;
                }
            }
            return state;
        }
    }

    public pb_2 getAdsConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Double-checked lazy init: the volatile read skips the lock once a config exists, and the
        // second read inside the lock stops two racing callers from both creating one.
        pb_2 cached = adsConfig;
        if (cached != null) return cached;
        synchronized (VpnSessionManager.class) {
            cached = adsConfig;
            if (cached != null) return cached;
            // Built from the application context, not the caller's.
            Context appContext = context.getApplicationContext();
            pb_2 config = QrPollCoroutine.createAdsConfig(appContext);
            adsConfig = config;
            return config;
        }
    }

    public h20 getPromptCooldowns(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // promptCooldowns is not volatile, so both the check and the creation happen under the
        // class lock, and the first call fixes the store, clock and period for the whole process.
        synchronized (VpnSessionManager.class) {
            h20 existing = promptCooldowns;
            if (existing != null) return existing;
            Context appCtx = context.getApplicationContext();
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = appCtx.getSharedPreferences("prompt_cooldowns", 0);
            PromptCooldownStore store = new PromptCooldownStore(prefs);
            h20 cooldowns = new h20();
            cooldowns.a = store;
            cooldowns.b = CurrentTimeFunction.INSTANCE;
            // 86400000 ms is 24 hours.
            cooldowns.c = 86400000L;
            promptCooldowns = cooldowns;
            return cooldowns;
        }
    }

    /**
     * Each call consumes pendingState once: it becomes the new cachedState, or cachedState becomes
     * null.
     */
    public void updateSession(Long timestamp) {
        IdentityCheck session = getCurrentSession();
        synchronized (VpnSessionManager.class) {
            // After this increment, any state cached under the previous attempt fails
            // findValidState's attempt check.
            connectAttempt++;
            stateReady = true;
            lastTimestamp = timestamp;
            ConnectFailureListener pending = pendingState;
            ConnectFailureListener result = null;
            if (pending != null) {
                // Only while sessionSupplier is set must the pending state fit the session.
                // Example: connectAttempt goes from 4 to 5, serverKey is "k", configDigest "abc"
                // equals session.digest "abc", so copyWith gets attempt 5 and the session.
                if (sessionSupplier != null) {
                    if (session == null ||
                        StringsKt.isBlank(pending.serverKey) ||
                        !Intrinsics.areEqual(pending.configDigest, session.digest)) {
                        pending = null;
                    }
                }
                if (pending != null) {
                    result = ConnectFailureListener.copyWith(pending, connectAttempt, null, session, 23);
                }
            }
            cachedState = result;
            pendingState = null;
        }
    }

    // Rethrows checked exceptions such as NoSuchAlgorithmException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
