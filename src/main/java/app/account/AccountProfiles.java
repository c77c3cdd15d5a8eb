/*
 * Keeps the signed-in user's profile as JSON in the "account_profile_v1" preferences under that
 * user's id, and merges server answers into it. fetchMyProfile and updateProfile call the profile
 * API while holding requestLock, then pass the returned "data" object to syncAccountProfile.
 * storeAccountUpdate feeds in pushed account fields the same way. syncAccountProfile holds
 * cacheLock while it checks the user, merges, writes to disk, bumps that user's generation and
 * signals notifier. A fetch whose generation snapshot has gone stale is cancelled rather than
 * applied.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.pelletix.android.client.R;

import app.ads.AppSettings;

public final class AccountProfiles {
    public static final AccountProfiles INSTANCE = new AccountProfiles();
    /**
     * Signalled with the user id whenever a sync changed the stored profile or brought a new
     * avatar.
     */
    public static final androidx.lifecycle.z_2 notifier = new androidx.lifecycle.z_2();
    /**
     * Serializes fetchMyProfile and updateProfile, so only one of them talks to the server at a
     * time; storeAccountUpdate does not take it.
     */
    public static final Object requestLock = new Object();
    /**
     * Guards generations and the read-merge-write of the stored profile inside syncAccountProfile.
     */
    public static final Object cacheLock = new Object();
    /**
     * Per-user count of accepted profile syncs; a missing entry counts as 0 and every accepted
     * sync adds 1.
     */
    public static final LinkedHashMap<String, Long> generations = new LinkedHashMap<>();

    // Bit 8 of defaultsMask drops the bitmap, bit 16 drops the request generation.
    public static JSONObject syncAccountProfile(
            AccountProfiles accountProfiles,
            Context context,
            String userId,
            JSONObject _data,
            Bitmap bitmap,
            Long requestGeneration, int defaultsMask) throws JSONException {
        Bitmap avatar;
        // fetchMyProfile passes 8, updateProfile passes 16 and storeAccountUpdate passes 24, so
        // only a fetch carries a generation and only an update carries a bitmap.
        if ((defaultsMask & 8) != 0) {
            avatar = null;
        } else {
            avatar = bitmap;
        }
        Long generation = null;
        if ((defaultsMask & 16) == 0) {
            generation = requestGeneration;
        }
        synchronized (cacheLock) {
            String currentUserId = AppSettings.getPrefString(context, "userid");
            if (currentUserId == null) {
                currentUserId = "";
            }
            // The server answer is applied only while userId is still the signed-in user and
            // matches account.id; otherwise it throws IllegalStateException and leaves the cache
            // unchanged.
            if (currentUserId.equals(userId)) {
                JSONObject account = _data.getJSONObject("account");
                if (Objects.equals(account.optString("id"), userId)) {
                    // A response requested before a later accepted profile must not overwrite it.
                    if (generation != null) {
                        Long latest = generations.get(userId);
                        // Example: a fetch snapshots generation 3, then storeAccountUpdate is
                        // accepted and the count becomes 4; when the fetch answer arrives, 3 ≠ 4
                        // and it is cancelled.
                        if (!generation.equals(latest == null ? Long.valueOf(0L) : latest)) {
                            throw new CancellationException("A newer login profile was accepted");
                        }
                    }
                    JSONObject cached = readCachedProfile(context);
                    if (cached == null) {
                        cached = new JSONObject();
                    }
                    // Server keys overwrite cached keys of the same name, and cached keys the
                    // server omits are kept.
                    JSONObject profile = cached;
                    String before = profile.toString();
                    Iterator<String> keys = account.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        profile.put(next, account.get(next));
                    }
                    if (_data.has("linked_providers")) {
                        profile.put("linked_providers", _data.getJSONArray("linked_providers"));
                    }
                    if (_data.has("password_mode")) {
                        profile.put("password_mode", _data.getString("password_mode"));
                    }
                    // Comparing the serialized text before and after the merge decides both the
                    // disk write and the notification; if the text is unchanged, nothing is
                    // written.
                    boolean equals = before.equals(profile.toString());
                    // A failed commit is only logged; the merged profile is still returned and the
                    // generation still advances.
                    if (!equals && !context.getSharedPreferences("account_profile_v1", 0).edit().putString(userId, profile.toString()).commit()) {
                        Log.w("ProfileSync", "Profile disk cache unavailable; current profile retained in memory");
                    }
                    LinkedHashMap<String, Long> counters = generations;
                    Long current = counters.get(userId);
                    if (current == null) {
                        current = 0L;
                    }
                    // The counter advances even when nothing changed, so any fetch snapshot taken
                    // earlier becomes stale.
                    counters.put(userId, Long.valueOf(current.longValue() + 1));
                    if (avatar != null) {
                        BitmapMemoryCache memoryCache = AvatarCache.memoryCache;
                        String avatarUrl = profile.optString("avatar_url");
                        // The bitmap is cached under the merged profile's avatar_url, which means
                        // the URL the server returned for the new avatar, and is skipped when
                        // tg.g_2.A0 accepts that URL.
                        if (!tg.g_2.A0(avatarUrl)) {
                            AvatarCache.memoryCache.put(avatarUrl, avatar);
                            Context applicationContext = context.getApplicationContext();
                            // Besides the in-memory put, the disk copy is written on
                            // AvatarCache.executor with the application context, so the job does
                            // not hold the caller's context.
                            final Bitmap savedAvatar = avatar;
                            AvatarCache.executor.execute(() -> {
                                java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                                savedAvatar.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                                AvatarCache.saveAvatar(applicationContext, avatarUrl, jpeg.toByteArray());
                            });
                        }
                    }
                    if (!equals || avatar != null) {
                        notifier.h(userId);
                    }
                    return profile;
                }
                throw new IllegalStateException("Check failed.");
            }
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Returns the stored profile for the signed-in user, or null when there is no user id, no
     * stored entry, a failed read, or an entry whose id belongs to someone else.
     */
    public static JSONObject readCachedProfile(Context context) {
        String id = AppSettings.getPrefString(context, "userid");
        if (id == null) {
            id = "";
        }
        if (id.length() == 0) {
            return null;
        }
        Object result;
        try {
            String string = context.getSharedPreferences("account_profile_v1", 0).getString(id, null);
            if (string == null) {
                return null;
            }
            result = new JSONObject(string);
        } catch (Throwable e) {
            // A thrown error is converted by w7.d_2.e; a result of type hd.i is then treated as no
            // cached profile.
            result = w7.d_2.e(e);
        }

        JSONObject cached = (JSONObject) (result instanceof hd.i ? null : result);
        if (cached != null && Objects.equals(cached.optString("id"), id)) {
            return cached;
        }
        return null;
    }

    /**
     * Maps an AuthException code to a message resource; other throwables and unknown codes fall
     * back to auth_temporarily_unavailable, and "PROFILE_CODE_CONFLICT" shares the text of
     * "PROFILE_CODE_IN_USE".
     */
    public static String errorMessage(Context c, Throwable e) {
        int messageId = R.string.auth_temporarily_unavailable;
        String code = null;
        if (e instanceof AuthException) {
            code = ((AuthException) e).code;
        }

        if (code != null) {
            messageId = switch (code) {
                case "PROFILE_INVALID_AVATAR" -> R.string.profile_invalid_avatar;
                case "PROFILE_CODE_USED" -> R.string.profile_code_used;
                case "PROFILE_CODE_IN_USE", "PROFILE_CODE_CONFLICT" -> R.string.profile_code_in_use;
                case "PROFILE_INVALID_CODE" -> R.string.profile_invalid_code;
                case "PROFILE_INVALID_NICKNAME" -> R.string.profile_invalid_nickname;
                case "PROFILE_GUEST_EXPIRED" -> R.string.profile_guest_expired;
                default -> messageId;
            };
        }
        String string = c.getString(messageId);
        return string;
    }

    /**
     * A user is a guest exactly when the AuthClient preferences hold no "credentials" entry.
     */
    public static boolean isGuestProfile(Context context) {
        return !AuthClient.getInstance(context).store.prefs.contains("credentials");
    }

    public static JSONObject fetchMyProfile(Context context) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, AuthException, JSONException {
        JSONObject syncAccountProfile;
        synchronized (requestLock) {
            String id = AppSettings.getPrefString(context, "userid");
            if (id == null) {
                id = "";
            }
            // The generation is read before the request goes out, so any sync accepted while the
            // request is in flight makes this answer stale.
            long generation = 0L;
            synchronized (cacheLock) {
                Long current = generations.get(id);
                if (current != null) {
                    generation = current.longValue();
                }
            }
            // Guests query "auth_profile_me" and credentialed users "auth_me"; mask 8 sends no
            // bitmap and keeps the generation check.
            syncAccountProfile = syncAccountProfile(INSTANCE, context, id, requestProfileApi(context, isGuestProfile(context) ? "auth_profile_me" : "auth_me", new JSONObject(), "GET"), null, Long.valueOf(generation), 8);
        }
        return syncAccountProfile;
    }

    /**
     * Returns only the "data" object of the response; a missing "data" key throws JSONException.
     */
    public static JSONObject requestProfileApi(Context context, String endpoint, JSONObject body, String method)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
        AuthClient client = AuthClient.getInstance(context);
        String apiUrl = AppSettings.getPrefString(context, "api_url");
        if (apiUrl == null) {
            apiUrl = "";
        }
        if (client.store.prefs.contains("credentials")) {
            JSONObject response = new JSONObject(AuthClient.requestDefaults(client, apiUrl, endpoint, body, method, null, 48).text);
            JSONObject data = response.getJSONObject("data");
            return data;
        }
        // Guests authenticate with their stored guest payload merged into the request.
        JSONObject guestBody = new DeviceCredentialStore(context).guestRequestBody(AppSettings.getPrefString(context, "userid"));
        // Keys in body overwrite same-named keys of the guest payload; an empty payload means
        // there is no usable guest session.
        if (guestBody.length() != 0) {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                guestBody.put(next, body.get(next));
            }
            JSONObject data = new JSONObject(ApiClient2.sendRequest(new ApiClient2(context), apiUrl, endpoint, guestBody, "", method, null, null, null, null, 480).text).getJSONObject("data");
            return data;
        }
        // errorMessage turns this code into the profile_guest_expired text.
        throw new AuthException("PROFILE_GUEST_EXPIRED", 6, 0, null);
    }

    // Bit 2 of defaultsMask drops the nickname, bit 4 drops the bitmap.
    public static JSONObject updateProfile(Context context, String nickname, Bitmap bitmap, int defaultsMask)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
        if ((defaultsMask & 2) != 0) {
            nickname = null;
        }
        if ((defaultsMask & 4) != 0) {
            bitmap = null;
        }
        synchronized (requestLock) {
            String userId = AppSettings.getPrefString(context, "userid");
            if (userId == null) {
                userId = "";
            }
            // A fresh random request_id is generated on every call, so two calls never send the
            // same id.
            JSONObject put = new JSONObject().put("request_id", UUID.randomUUID().toString());
            if (nickname != null) {
                put.put("nickname", nickname);
            }
            if (bitmap != null) {
                // Lower the JPEG quality step by step until the avatar fits the size limit.
                int quality = 85;
                int lowestQuality = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(85, 25, -10);
                byte[] jpeg = null;
                // Quality starts at 85 and drops by 10 per pass (85, 75, 65…); the first encoding
                // of at most 40960 bytes is sent, and the loop stops after the pass at
                // lowestQuality.
                if (lowestQuality <= 85) {
                    while (true) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                        byte[] candidate = stream.toByteArray();
                        if (candidate.length <= 40960) {
                            jpeg = candidate;
                            break;
                        }
                        if (quality == lowestQuality) {
                            break;
                        }
                        quality -= 10;
                    }
                }
                if (jpeg == null) {
                    // The avatar was still over the size limit at the lowest quality, so the
                    // update is refused before any request is sent.
                    throw new AuthException("PROFILE_INVALID_AVATAR", 6, 0, null);
                }

                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
                put.put("avatar_jpeg", Base64.encodeToString(jpeg, 2));
            }
            // Mask 16 skips the generation check, so an update is always applied; the bitmap is
            // passed on so the avatar cache is filled right away.
            return syncAccountProfile(INSTANCE, context, userId, requestProfileApi(context, "auth_profile_update", put, "POST"), bitmap, null, 16);
        }
    }

    public final void storeAccountUpdate(Context context, JSONObject update) throws JSONException {
        String userId = update.optString("userid");
        if (userId.length() == 0) {
            return;
        }
        String currentId = AppSettings.getPrefString(context, "userid");
        if (currentId == null) {
            currentId = "";
        }
        // Pushed updates for another user, or without both avatar_url and nickname, are ignored.
        if (currentId.equals(userId) && update.has("avatar_url") && update.has("nickname")) {
            JSONObject put = new JSONObject().put("id", userId).put("avatar_url", update.optString("avatar_url")).put("nickname", update.optString("nickname"));
            // Source key in the update mapped to the key stored in the profile.
            for (hd.h_2 pair : (List<hd.h_2>) id.p_2.O(new hd.h_2[]{
                    new hd.h_2("username", "username"),
                    new hd.h_2("expiration", "expiration"),
                    new hd.h_2("user_code", "code"),
                    new hd.h_2("code_changed", "code_changed")})) {
                // user_code is stored as "code"; the other keys keep their names, and absent keys
                // are left out.
                String sourceKey = (String) pair.o;
                String targetKey = (String) pair.p;
                if (update.has(sourceKey)) {
                    put.put(targetKey, update.get(sourceKey));
                }
            }
            // Wrapped under "account" because syncAccountProfile reads the fields from that key.
            JSONObject wrapped = new JSONObject().put("account", put);
            // Mask 24 sends neither a bitmap nor a generation, so this update is never cancelled;
            // it still bumps the generation and so cancels any fetch already in flight.
            syncAccountProfile(this, context, userId, wrapped, null, null, 24);
        }
    }
}
