/*
 * Merges account data from the server into a per-user JSON profile, cached in the
 * SharedPreferences file "account_profile_v1" under the stored user id. fetchCurrentProfile and
 * updateProfile hold updateLock for the whole round trip. Each calls requestProfileApi, which
 * sends a credentialed request when credentials are stored and a guest payload otherwise. The
 * resulting "data" object goes to orThrow, which under cacheLock checks the user id, merges into
 * the cached profile, writes it back, bumps the user's loginSequences counter and notifies.
 * applyLoginProfile reshapes a login payload into the same "account" form and merges it the same
 * way.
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
import base.FailureResult;
import base.Pair;
import collections.ListUtils;
import ranges.Progressions;
import galmevex.support.CoreHelpers;
import text.StringTrim;

public final class AccountProfileManager {
    public static final AccountProfileManager INSTANCE = new AccountProfileManager();
    /**
     * orThrow calls h on it with the user id whenever a merge changed the profile or carried an
     * avatar.
     */
    public static final androidx.lifecycle.z_2 profileNotifier = new androidx.lifecycle.z_2();
    /**
     * updateLock serialises whole fetch and update calls, network included. cacheLock guards only
     * the cache and loginSequences. Where both are held, updateLock is taken first.
     */
    public static final Object updateLock = new Object();
    public static final Object cacheLock = new Object();
    /**
     * Maps user id to the number of merges orThrow has accepted for that user. A missing entry
     * counts as 0. It is read and written only under cacheLock.
     */
    public static final LinkedHashMap loginSequences = new LinkedHashMap();

    // Bit 8 of i drops the bitmap argument, bit 16 drops the sequence argument.
    public static JSONObject orThrow(AccountProfileManager manager, Context context, String userId, JSONObject response, Bitmap bitmap, Long sequence, int i) throws JSONException {
        // updateProfile passes 16, which keeps the bitmap and skips the sequence check.
        // fetchCurrentProfile passes 8, which drops the bitmap but checks the sequence.
        // applyLoginProfile passes 24, which drops both.
        Bitmap avatar = (i & 8) != 0 ? null : bitmap;
        Long expectedSequence = (i & 16) != 0 ? null : sequence;
        JSONObject profile;
        synchronized (cacheLock) {
            String storedUserId = AppSettings.getPrefString(context, "userid");
            // A response for anyone but the user signed in now is refused, so a sign-out or
            // account switch during a request cannot write into another user's cache.
            if (!(storedUserId == null ? "" : storedUserId).equals(userId)) {
                throw new IllegalStateException("Check failed.");
            }
            JSONObject account = response.getJSONObject("account");
            if (!Objects.equals(account.optString("id"), userId)) {
                throw new IllegalStateException("Check failed.");
            }
            // The caller's counter snapshot must still be current. For example, if a fetch read 3
            // and an update then raised the count to 4, the fetch's older response is discarded.
            if (expectedSequence != null) {
                Long current = (Long) loginSequences.get(userId);
                if (!expectedSequence.equals(current == null ? Long.valueOf(0L) : current)) {
                    throw new CancellationException("A newer login profile was accepted");
                }
            }
            // The cached profile is the base, so keys the response omits survive, while top-level
            // account keys overwrite cached ones.
            JSONObject cachedProfile = loadCachedProfile(context);
            profile = cachedProfile == null ? new JSONObject() : cachedProfile;
            String previous = profile.toString();
            Iterator<String> keys = account.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                profile.put(key, account.get(key));
            }
            if (response.has("linked_providers")) {
                profile.put("linked_providers", response.getJSONArray("linked_providers"));
            }
            if (response.has("password_mode")) {
                profile.put("password_mode", response.getString("password_mode"));
            }
            // Changes are detected by comparing the serialised JSON before and after the merge.
            boolean unchanged = previous.equals(profile.toString());
            // The profile is written only when it changed. A failed commit is only logged: the
            // merged profile is still counted, notified and returned.
            if (!unchanged && !context.getSharedPreferences("account_profile_v1", 0).edit().putString(userId, profile.toString()).commit()) {
                Log.w("ProfileSync", "Profile disk cache unavailable; current profile retained in memory");
            }
            LinkedHashMap sequences = loginSequences;
            Long count = (Long) sequences.get(userId);
            // Every accepted merge increments the counter, even an unchanged one, which
            // invalidates any fetch already in flight for this user.
            sequences.put(userId, Long.valueOf((count != null ? count.longValue() : 0L) + 1));
            // The bitmap is keyed by the avatar_url in the merged profile. With a blank URL it is
            // neither cached nor handed to the executor.
            if (avatar != null) {
                String avatarUrl = profile.optString("avatar_url");
                if (!StringTrim.isBlank(avatarUrl)) {
                    AvatarCache.memoryCache.put(avatarUrl, avatar);
                    AvatarCache.executor.execute(new androidx.emoji2.text.m_2(2, context.getApplicationContext(), avatarUrl, avatar));
                }
            }
            // An avatar upload notifies even when the JSON came back identical.
            if (!unchanged || avatar != null) {
                profileNotifier.h(userId);
            }
        }
        return profile;
    }

    /**
     * Returns null when no user id is stored, when there is no entry, when the JSON cannot be
     * parsed, or when the stored id does not match.
     */
    public static JSONObject loadCachedProfile(Context c) {
        String userId = AppSettings.getPrefString(c, "userid");
        if (userId == null) {
            userId = "";
        }
        Object result;
        try {
            if (userId.length() == 0) {
                return null;
            }
            String stored = c.getSharedPreferences("account_profile_v1", 0).getString(userId, null);
            if (stored == null) {
                return null;
            }
            result = new JSONObject(stored);
        } catch (Throwable th) {
            // Any exception turns into a value that the next line maps to null when it is a
            // FailureResult.
            result = com.bumptech.glide.d_2.g(th);
        }
        JSONObject jSONObject = (JSONObject) ((result instanceof FailureResult) ? null : result);
        // Rejects an entry whose own id differs from the key it was stored under.
        if (jSONObject == null || !Objects.equals(jSONObject.optString("id"), userId)) {
            return null;
        }
        return jSONObject;
    }

    /**
     * A non-AuthException, a null code or an unknown code all map to auth_temporarily_unavailable.
     * PROFILE_CODE_CONFLICT shares the message for PROFILE_CODE_IN_USE.
     */
    public static String errorMessageFor(Context c, Throwable e) {
        AuthException authException;
        if (e instanceof AuthException) {
            authException = (AuthException) e;
        } else {
            authException = null;
        }
        String code = authException == null ? null : authException.errorCode;
        return c.getString(code == null ? R.string.auth_temporarily_unavailable : (code.equals("PROFILE_INVALID_NICKNAME")) ? R.string.profile_invalid_nickname : (code.equals("PROFILE_INVALID_CODE")) ? R.string.profile_invalid_code : (code.equals("PROFILE_CODE_IN_USE")) ? R.string.profile_code_in_use : (code.equals("PROFILE_CODE_CONFLICT")) ? R.string.profile_code_in_use : (code.equals("PROFILE_CODE_USED")) ? R.string.profile_code_used : (code.equals("PROFILE_INVALID_AVATAR")) ? R.string.profile_invalid_avatar : (code.equals("PROFILE_GUEST_EXPIRED")) ? R.string.profile_guest_expired : R.string.auth_temporarily_unavailable);
    }

    /**
     * A user counts as a guest exactly when the secure token storage has no "credentials" entry.
     */
    public static boolean isGuest(Context c) {
        return !SecureTokens.Companion.getInstance(c).storage.prefs.contains("credentials");
    }

    public static JSONObject fetchCurrentProfile(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        JSONObject profile;
        synchronized (updateLock) {
            AccountProfileManager accountProfileManager = INSTANCE;
            String storedUserId = AppSettings.getPrefString(context, "userid");
            String userId = storedUserId == null ? "" : storedUserId;
            // The counter is read before the request so that orThrow can detect a merge that lands
            // while this request is in flight.
            long sequence = 0;
            synchronized (cacheLock) {
                Long l = (Long) loginSequences.get(userId);
                if (l != null) {
                    sequence = l.longValue();
                }
            }
            // Guests read auth_profile_me and signed-in users read auth_me. Flag 8 drops the null
            // bitmap and keeps the sequence check.
            profile = orThrow(accountProfileManager, context, userId, requestProfileApi(context, isGuest(context) ? "auth_profile_me" : "auth_me", new JSONObject(), "GET"), null, Long.valueOf(sequence), 8);
        }
        return profile;
    }

    public static JSONObject requestProfileApi(Context c, String endpoint, JSONObject payload, String method) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        SecureTokens secureTokens = SecureTokens.Companion.getInstance(c);
        String apiUrl = AppSettings.getPrefString(c, "api_url");
        if (apiUrl == null) {
            apiUrl = "";
        }
        // The credentials entry is checked again here; isGuest reads the same entry.
        if (secureTokens.storage.prefs.contains("credentials")) {
            JSONObject data = new JSONObject(SecureTokens.request(secureTokens, apiUrl, endpoint, payload, method, null, 48).body).getJSONObject("data");
            return data;
        }
        JSONObject guestPayload = CoreHelpers.buildGuestProfileJson(c);
        // An empty guest payload means no guest identity is available, reported as
        // PROFILE_GUEST_EXPIRED.
        if (guestPayload.length() == 0) {
            throw new AuthException("PROFILE_GUEST_EXPIRED", 6, 0, null);
        }
        // Caller keys overwrite guest keys of the same name.
        Iterator<String> keys = payload.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            guestPayload.put(key, payload.get(key));
        }
        // Both paths require a "data" object in the response body; getJSONObject throws
        // JSONException without it.
        JSONObject guestData = new JSONObject(ApiClient.send(new ApiClient(c), apiUrl, endpoint, guestPayload, "", method, null, null, null, null, 480).body).getJSONObject("data");
        return guestData;
    }

    public static JSONObject updateProfile(Context context, String nickname, Bitmap avatar, int i) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        // Bit 2 of i drops the nickname and bit 4 drops the avatar. With neither, the request
        // carries only request_id.
        if ((i & 2) != 0) {
            nickname = null;
        }
        if ((i & 4) != 0) {
            avatar = null;
        }
        synchronized (updateLock) {
            AccountProfileManager accountProfileManager = INSTANCE;
            String userId = AppSettings.getPrefString(context, "userid");
            if (userId == null) {
                userId = "";
            }
            // Each call gets a fresh random request_id.
            JSONObject request = new JSONObject().put("request_id", UUID.randomUUID().toString());
            if (nickname != null) {
                request.put("nickname", nickname);
            }
            if (avatar != null) {
                // Lower the JPEG quality in steps of 10 until the avatar fits in 40 KB
                byte[] jpegBytes = null;
                int quality = 85;
                // Tries start at quality 85 and fall by 10 down to lowestQuality, the last step
                // from 85 towards 25, which is 25. That makes seven compressions at most.
                int lowestQuality = Progressions.lastElement(85, 25, -10);
                if (lowestQuality <= 85) {
                    while (true) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        avatar.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                        byte[] candidate = byteArrayOutputStream.toByteArray();
                        // For example, a 60000-byte result at 85 followed by a 38000-byte result
                        // at 75 sends the one made at 75.
                        if (candidate.length <= 40960) {
                            jpegBytes = candidate;
                            break;
                        }
                        if (quality == lowestQuality) {
                            break;
                        }
                        quality -= 10;
                    }
                }
                // If even the lowest quality exceeds the limit, the avatar is refused before any
                // request is made.
                if (jpegBytes == null) {
                    throw new AuthException("PROFILE_INVALID_AVATAR", 6, 0, null);
                }
                // Flag 2 is Base64.NO_WRAP, so the encoded image has no line breaks.
                request.put("avatar_jpeg", Base64.encodeToString(jpegBytes, 2));
            }
            // Flag 16 skips the sequence check, so an update is accepted even after other merges.
            // It still bumps the counter, which cancels an older pending fetch.
            return orThrow(accountProfileManager, context, userId, requestProfileApi(context, "auth_profile_update", request, "POST"), avatar, null, 16);
        }
    }

    public final void applyLoginProfile(Context c, JSONObject payload) throws JSONException {
        String userId = payload.optString("userid");
        // A payload without a userid changes nothing.
        if (userId.length() != 0) {
            String storedUserId = AppSettings.getPrefString(c, "userid");
            // Merges only for the signed-in user, and only when both avatar_url and nickname are
            // present.
            if (!(storedUserId == null ? "" : storedUserId).equals(userId) || !payload.has("avatar_url") || !payload.has("nickname")) {
                return;
            }
            JSONObject account = new JSONObject().put("id", userId).put("avatar_url", payload.optString("avatar_url")).put("nickname", payload.optString("nickname"));
            // Login payload key -> profile key
            for (Pair pair : (List<Pair>) ListUtils.listOf(new Pair[]{new Pair("username", "username"), new Pair("expiration", "expiration"), new Pair("user_code", "code"), new Pair("code_changed", "code_changed")})) {
                String source = (String) pair.first;
                String target = (String) pair.second;
                if (payload.has(source)) {
                    account.put(target, payload.get(source));
                }
            }
            JSONObject wrapped = new JSONObject().put("account", account);
            // Flag 24 passes no avatar and skips the sequence check. The counter still advances,
            // cancelling any fetch already running.
            orThrow(this, c, userId, wrapped, null, null, 24);
        }
    }
}
