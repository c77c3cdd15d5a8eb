/*
 * Tracks which VPN connection is live and keeps a confirmation state that stays valid only for the
 * current state generation, the same account and the same connection. buildConnectionInfo builds a
 * VpnConnectionKey from the running service, its ServerConfig and a fingerprint of the config
 * text, and getCurrentConnection gets such a key through valueProvider. refreshState increments
 * stateGeneration and moves pendingState into cachedState, stamped with that generation.
 * getValidState returns cachedState only while that stamp, the account and the connection still
 * match. All fields are static and shared by the three instances, and each synchronized block
 * locks the instance it is called on.
 */
package app.ads;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.g20;
import com.google.android.gms.internal.ads.pb_2;

import app.account.LazyProvider;
import app.collections.ArrayUtils;
import app.prefs.SharedPrefsStore;
import app.text.StringNumbers;
import app.text.StringUtils;
import app.ui.ValueFormatter;
import app.relay.ConnectionMonitor;
import app.relay.BaseActivity;
import app.relay.V2RayManager;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.galmevex.android.client.dto.ServerConfig;
import org.galmevex.android.client.service.V2RayVpnService;

public final class VpnStateHolder {
    /**
     * Created once by getRequestManager with double-checked locking; volatile makes the unlocked
     * first read see a fully published value.
     */
    public static volatile pb_2 requestManager;
    /**
     * When null, getCurrentConnection returns null and the connection checks in getValidState and
     * refreshState are skipped.
     */
    public static volatile LazyProvider valueProvider;
    /**
     * Written only by refreshState and read by getValidState under the instance lock.
     */
    public static volatile Confirmation cachedState;
    /**
     * Consumed by refreshState, which always clears it, so a pending state is promoted at most
     * once.
     */
    public static Confirmation pendingState;
    /**
     * Incremented on every refreshState; a cached state counts as valid only while its session
     * equals this value.
     */
    public static volatile long stateGeneration;
    /**
     * Set true by refreshState; while it is false, getValidState returns null.
     */
    public static boolean stateValid;
    /**
     * The id last passed to refreshState.
     */
    public static Long pendingId;
    /**
     * Built on first use by getCooldownStore and reused afterwards.
     */
    public static g20 cooldownStore;
    public static final VpnStateHolder instance = new VpnStateHolder();
    public static final VpnStateHolder backupInstance = new VpnStateHolder();
    public static final VpnStateHolder cooldownInstance = new VpnStateHolder();

    /**
     * Returns a key only when a live service handle, a ServerConfig and a non-blank config text
     * all exist, and null otherwise. With checkActive it also needs FeatureFlags settings, an
     * enable provider that returns true, and a running V2Ray core (V2RayManager).
     */
    public static VpnConnectionKey buildConnectionInfo(boolean checkActive) {
        try {
            if (checkActive) {
                int active;
                // The flags are read under FeatureFlags.lock, and a missing settings object or
                // enable provider counts as inactive.
                synchronized (ConnectionMonitor.INSTANCE) {
                    if (ConnectionMonitor.INSTANCE.getContext() != null) {
                        kotlin.jvm.functions.Function0 enable = ConnectionMonitor.INSTANCE.getOnChange();
                        if (enable != null) {
                            boolean enabled = (Boolean) enable.invoke();
                            active = 1;
                            if (!enabled) {
                                active = 0;
                            }
                        } else {
                            active = 0;
                        }
                    } else {
                        active = 0;
                    }
                }
                if (active == 0 || !V2RayManager.coreController.getIsRunning()) {
                    return null;
                }
            }
            // The service is held through a SoftReference, so the handle can already be cleared,
            // which yields no key.
            SoftReference serviceRef = V2RayManager.serviceRef;
            V2RayVpnService service;
            BaseActivity handle;
            if (serviceRef != null && (handle = (BaseActivity) serviceRef.get()) != null) {
                service = (V2RayVpnService) handle;
            } else {
                service = null;
            }
            if (service == null) {
                service = null;
            }
            if (service != null) {
                ServerConfig config = V2RayManager.INSTANCE.getServerConfig();
                if (config != null) {
                    String configText = V2RayManager.configString;
                    String fingerprint;
                    // A blank config text gives an empty fingerprint, and the length check below
                    // then returns null.
                    if (StringUtils.isBlank(configText)) {
                        fingerprint = "";
                    } else {
                        // Hex-encoded SHA-256 of the active configuration
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        byte[] bytes = configText.getBytes(StandardCharsets.UTF_8);
                        byte[] hash = digest.digest(bytes);
                        fingerprint = ArrayUtils.joinToString(hash, "", new ValueFormatter(7), 30);
                    }
                    // A key is built only with a non-empty fingerprint, so two keys can be
                    // compared by config content.
                    if (fingerprint.length() != 0) {
                        return new VpnConnectionKey(service, config, fingerprint);
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Any failure, including MessageDigest.getInstance failing, propagates unchanged as an
            // undeclared exception.
            throw rethrow(thrown);
        }
    }

    /**
     * Order of resolution: with useActiveService, primary must parse to a positive long other than
     * 33333, or the result is "". A non-empty primary then returns fallback if that is non-empty,
     * else savedIds[primary]. Example: primary " 42 ", fallback "null", savedIds {"42"="abc"}
     * gives "42", then "", then "abc". An empty primary without useActiveService returns
     * savedIds[requestedId].
     */
    public static String resolveRequestedId(boolean useActiveService, String primary, String fallback,
            String requestedId, LinkedHashMap savedIds) {
        String primaryId = nonBlankOrEmpty(primary);
        if (useActiveService) {
            Long numericId = StringNumbers.toLongOrNull(primaryId);
            if (numericId == null || numericId <= 0L || numericId.longValue() == 33333L) {
                return "";
            }
        }
        if (primaryId.length() != 0) {
            String fallbackId = nonBlankOrEmpty(fallback);
            return fallbackId.length() == 0 ? nonBlankOrEmpty((String) savedIds.get(primaryId)) : fallbackId;
        }
        if (!useActiveService) {
            return nonBlankOrEmpty((String) savedIds.get(requestedId));
        }
        return "";
    }

    /**
     * Every failure, including sendBroadcast throwing, is printed and swallowed, so callers never
     * see a broadcast failure.
     */
    public static void sendBroadcastIntent(Context ctx, String action, int tag, Serializable content,
            long timestamp, boolean cancelled) {
        try {
            Intent it = new Intent();
            it.setAction(action);
            it.putExtra("tv_connect_attempt", timestamp);
            // The cancelled extra is added only when true, so receivers tell "not cancelled" by
            // its absence.
            if (cancelled) {
                it.putExtra("connection_cancelled", true);
            }
            // An explicit package limits delivery to that one application.
            it.setPackage("org.pelletix.android.client");
            it.putExtra("key", tag);
            it.putExtra("content", content);
            ctx.sendBroadcast(it);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void sendServiceBroadcast(ContextWrapper ctx, int tag, String content) {
        sendBroadcastIntent(ctx, "org.pelletix.android.client.action.service", tag, content, 0L, false);
    }

    /**
     * Only bit 8 of defaults is read, and cancelled is always false on this path.
     */
    public static void sendActivityBroadcast(Context ctx, int tag, Serializable content, long timestamp,
            int defaults) {
        // Bit 8 marks the timestamp as not supplied; use V2RayManager's last start id
        if ((defaults & 8) != 0) {
            timestamp = V2RayManager.getLastStartId();
        }
        sendBroadcastIntent(ctx, "org.pelletix.android.client.action.activity", tag, content, timestamp, false);
    }

    /**
     * Returns null when valueProvider is unset, when it returns null, or when it throws (the
     * exception counts as no result).
     */
    public static VpnConnectionKey getCurrentConnection() {
        Object result;
        try {
            LazyProvider provider = valueProvider;
            if (provider != null) {
                result = (VpnConnectionKey) provider.c();
            } else {
                result = null;
            }
        } catch (Throwable thrown) {
            result = null;
        }
        // A failed lookup yields null
        return (VpnConnectionKey) result;
    }

    /**
     * Trims the input and treats null, blank and the literal "null" in any case as missing.
     * Example: "  NULL " gives "", and " a " gives "a".
     */
    public static String nonBlankOrEmpty(String value) {
        String result = null;
        if (value != null) {
            String trimmed = StringUtils.trim(value).toString();
            if (trimmed != null && !trimmed.equalsIgnoreCase("null") && trimmed.length() != 0) {
                result = trimmed;
            }
        }
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * The current connection is read before taking the lock, so the provider call never runs while
     * the lock is held. The state is returned only if stateValid is set, its session equals
     * stateGeneration, accountId is non-blank and equals state.account, and, when a provider
     * exists, its stored key passes isSameConnection against the current one.
     */
    public Confirmation getValidState(String accountId) {
        VpnConnectionKey currentConnection = getCurrentConnection();
        Confirmation state;
        synchronized (this) {
            state = cachedState;
            if (state != null && stateValid) {
                Long session = state.session;
                long generation = stateGeneration;
                if (session != null && (session.longValue() == generation && !StringUtils.isBlank(accountId)
                        && state.account.equals(accountId))) {
                    if (valueProvider != null) {
                        VpnConnectionKey connInfo = state.service;
                        if (connInfo == null || !connInfo.isSameConnection(currentConnection)) {
                            state = null;
                        }
                    }
                } else {
                    state = null;
                }
            } else {
                state = null;
            }
        }
        return state;
    }

    /**
     * Unlocked fast path first, then a locked re-check, so concurrent first calls create only one
     * manager. The application context is used so that no Activity is kept by the static field.
     */
    public pb_2 getRequestManager(Context context) {
        pb_2 manager = requestManager;
        if (manager == null) {
            pb_2 created;
            synchronized (this) {
                created = requestManager;
                if (created == null) {
                    created = com.bumptech.glide.c_2.G(context.getApplicationContext());
                    requestManager = created;
                }
            }
            return created;
        }
        return manager;
    }

    public synchronized g20 getCooldownStore(Context context) {
        g20 store = cooldownStore;
        if (store == null) {
            // Mode 0 is private to the app; cooldowns persist in the "prompt_cooldowns"
            // preferences file.
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("prompt_cooldowns", 0);
            SharedPrefsStore prefsStore = new SharedPrefsStore(1, sharedPreferences);
            CurrentTimeMillisFunction timeSource = CurrentTimeMillisFunction.currentTimeMillisFunction;
            store = new g20();
            store.a = prefsStore;
            store.b = timeSource;
            // One day in milliseconds
            store.c = 86400000L;
            cooldownStore = store;
        }
        return store;
    }

    /**
     * Every call starts a new generation, which makes any earlier cachedState stale even when no
     * pending state exists, because cachedState is then set to null.
     */
    public void refreshState(Long id) {
        VpnConnectionKey serviceInfo = getCurrentConnection();
        synchronized (this) {
            stateGeneration += 1L;
            stateValid = true;
            pendingId = id;
            Confirmation pending = pendingState;
            Confirmation refreshed;
            if (pending != null) {
                // When a provider exists, the pending state is dropped if there is no current
                // connection, if its server id is blank, or if its fingerprint differs from the
                // live one.
                if (valueProvider != null && (serviceInfo == null || StringUtils.isBlank(pending.id)
                        || !Objects.equals(pending.fingerprint, serviceInfo.fingerprint))) {
                    pending = null;
                }
                if (pending != null) {
                    // The copy carries the new stateGeneration as its session and the current
                    // connection, which lets getValidState accept it until the next refresh.
                    refreshed = Confirmation.copy(pending, stateGeneration, null, serviceInfo, 23);
                } else {
                    refreshed = null;
                }
            } else {
                refreshed = null;
            }
            cachedState = refreshed;
            pendingState = null;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable escapes as it is; the RuntimeException
        // return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
