// Stand-in for the app backend's client_secure API (do=client_secure&auth_version=2): opens the rg-http-v1
// envelope (RSA-OAEP-SHA256 key wrap to the key pinned in client_auth_public_key.json, AES-GCM payload),
// runs the action against BackendServer's state (sessions with access/refresh tokens, devices) and seals the reply.
// Sign-in calls without a session: email, reg (reply {"sys":[{username, userid}]} unwrapped; "bad" = name taken),
// auth_social_begin / auth_social_exchange (Apple: pending until the provider's redirect reaches
// /auth/social/callback?state=<challenge_id>&sub=..&email=..; the e-mail of an existing password account is refused
// with ACCOUNT_LINK_REQUIRED until link_access_token (a session of that account) comes along, the e-mail of a
// password-less one answers account_link_required until account_choice is bind or independent; a discard drops the
// attempt), auth_qr_create / poll (state pending/denied/cancelled/expired/consumed + credentials) / cancel.
// With a session: auth_me (profile, invite code, linked providers, usage24 with include_usage=1), auth_profile_update
// (nickname, avatar_jpeg), auth_profile_code (the invite code, set once); the auth_profile_* calls also with a guest's
// guest_profile_token instead; auth_change_password / auth_social_set_password
// (tokens rotate, other devices signed out), auth_devices, auth_revoke_device, auth_logout,
// auth_qr_inspect / auth_qr_decide (device shown, 5-minute expiry), support_upload, ticket_create / reply / list / get /
// mark_read (supportReply is the support desk's answer, unread until marked read), ticket_unread (the account's unread
// answers, summed), support_file_get (preview).
// Without a session also an account-recovery ticket_create (category account_recovery, answered at contact_email)
// with the files its support_upload calls sent without an upload token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

final class SecureApi {
    static final String KID = "galmevex-local-1";
    /** Private half of the key pair whose public half is src/main/assets/client_auth_public_key.json. */
    static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDPcHZ654gWJWc31hKc7FBHoCyhdDUrygTASRQF7gQlc03a8DHv" +
            "JNwd495q6nW8rA2Stw+WEzGHFVZTF3m7XoyETX3xJdI6TmH2LPMEx67S8Re4stiFEbAbJaIThj+vFYKI5qLEJM35tOo/q8P9LO8U" +
            "wkIwknKN5ZJ2hAKA7Ju4bYqQaNJ4HZfoezks/Tm+aUBM5a24SnPpFF8092m0iDPd9rUK1V32CnSnkNHuApKY51qLaQKqHy/p3HgK" +
            "/zVgC6N9ZRGLgBFm/UrFDGJPiRiCIqq6LyhcxcV1rOBH8jAhpef79MeICzOX08ezj+ebAvncR0mtln+f2KUsKclZ6OSVAgMBAAEC" +
            "ggEAARO9Xe5DLtQT230i9L/qa6o2Ps2ut/O3jvcWFkTW+FmAK9n5fUphz9X8q4dC/SpY2fv04FWFKxDSjvRTn4y24b+32/cv2R0X" +
            "FvBZ3d2MY+yTdFFHD+z6kdp+brBgYZlkegpyXCAdFj1s5VsKUW7WqF21b08Y9cP7Z465a3hpW7ePXGQHkXXLnT5RTO7jYsccuzNs" +
            "MDYdiDdEVxlU96mec36zJGDgNRK+R60Wwa8O6BuweRrld+lpcpyD/Zxb6PTShcE9WitIbVkMr5vNPXqHw/ma3bRHuwXsY1YGWPgc" +
            "klMK4zDlELs+bW7cvvrVkLJmSAlK/ifnkDRB5Rhl68nqOQKBgQD3cnhN8KS44uCrQrwJl7cO0BmOuM5BOGWty4UoXrZ5xabEh6io" +
            "VLEsPV29a7YS7Lzxe3+hESt+OyLdNsXNv9ym90a8pL6aA41PnPX1yXPmc9Yl6Vw6ewzilwBuZGa0Kp9T42UD/aC5NRalGhXXIBt5" +
            "O0tCLU1YtTa44DXlzVdUqQKBgQDWm/wGceAax2HVA6T/mpiZrZjeeNBtCTX82sZOnPVe9y1pKrRWT8zT9mddXixxDaC2tgTxgAya" +
            "vbXt+Hn6N/zsyOZvdYFpZ/f8gBoqWGyewwmuMF4Y+Q6TffLiU8aCIKZvcUyUX5Dr9yK6CpcOa9wljc7Q0aO3qtGPd16FoJPYDQKB" +
            "gQC4h3Px45hjjEWxUbX6jVplQIkepvChMJaa8aAeh+saimwgOW5sAaSScjz6ql2AZW1NxCRcj/pYS29nepYuJns9REBLI6xEHIwA" +
            "J/RAU/gLjqzPXuR5dBQa0jLvIA57IyHoJDbLsBNwqod1nitVX0s9sBsigbghhBoH6qQm+Ge86QKBgALMwCn5XFodFcqopINtKeZ/" +
            "XEoyu01g3GJzHDk0VQMrKF2B4B5sJhjx0wFl1CCZc+pOT5wy9nciWHhFUJoSFuuj51W267xLTfHuXekFhE1B8CNkoCWlQipsbznC" +
            "rAlQkbtMeBpLcOGTNNHGh5f5kkKvKe6RfZhM0zUS8pm9sZAVAoGAOlrMTSa6Xh9h8MP5a2Xlhil1CE1cV1erY/NPR1oeLdHQJw7k" +
            "kloUybpCWwl0D6WLlkf7YSzmOuhGR6l/UIe4IVJUCML0bvYbhaS6jwweKdUDR0hrGp1O7GHjbmy3xT+WOS13hFJVQO00LOpdfX5L" +
            "x+k/8Z2Hk5wdCOhutlVKibk=";
    static final long ACCESS_TTL = 3_600_000L;

    static final class Session {
        String userid, deviceId, imei, deviceName, platform, access, refresh, upload, lastRefreshRequest;
        long accessExpiresAt; boolean revoked;
    }

    final BackendServer b;
    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, JsonObject> qr = new HashMap<>();
    /** Social sign-in attempts by challenge id; identities ("provider:subject") linked to user ids. */
    final Map<String, JsonObject> social = new HashMap<>();
    final Map<String, String> linkedIdentities = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Uploaded files' names and owners, by file_id; support tickets by id (each with its replies and unread count). */
    final Map<String, JsonObject> fileInfo = new HashMap<>();
    final Map<Long, JsonObject> tickets = new LinkedHashMap<>();
    int nextDevice = 1;
    PrivateKey key;

    SecureApi(BackendServer b) { this.b = b; }

    /** Returns {status, envelope json}; ndjson holds the sealed file chunks of an upload (or null). */
    String[] handle(String body, String ndjson) {
        JsonObject env = JsonParser.parseString(body).getAsJsonObject();
        String rid = BackendServer.str(env, "rid");
        if (!"rg-http-v1".equals(BackendServer.str(env, "transport")) || !KID.equals(BackendServer.str(env, "kid"))) throw new IllegalArgumentException("bad envelope");
        try {
            if (key == null) key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            byte[] contentKey = rsa.doFinal(b64(BackendServer.str(env, "ek")));
            byte[] aad = ("rg-http-v1|" + KID + "|" + rid + "|" + BackendServer.str(env, "ts") + "|request").getBytes(StandardCharsets.UTF_8);
            byte[] sealed = concat(b64(BackendServer.str(env, "ct")), b64(BackendServer.str(env, "tag")));
            JsonObject payload = JsonParser.parseString(new String(gcm(Cipher.DECRYPT_MODE, contentKey, b64(BackendServer.str(env, "iv")), aad, sealed), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = payload.getAsJsonObject("params");
            byte[] file = null;
            if (ndjson != null) {
                byte[] upKey = hmac(hmac(rid.getBytes(StandardCharsets.UTF_8), contentKey), concat("rg-http-v1-upload".getBytes(StandardCharsets.UTF_8), new byte[]{1}));
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                int seq = 0;
                boolean done = false;
                for (String line : ndjson.split("\n")) {
                    if (line.isBlank() || done) continue;
                    JsonObject ch = JsonParser.parseString(line).getAsJsonObject();
                    done = ch.get("final").getAsBoolean();
                    if (ch.get("seq").getAsInt() != seq) throw new IllegalArgumentException("chunk order");
                    byte[] chAad = ("rg-http-v1|" + rid + "|upload|" + seq++ + "|" + (done ? 1 : 0)).getBytes(StandardCharsets.UTF_8);
                    all.write(gcm(Cipher.DECRYPT_MODE, upKey, b64(BackendServer.str(ch, "iv")), chAad, concat(b64(BackendServer.str(ch, "ct")), b64(BackendServer.str(ch, "tag")))));
                }
                if (!done) throw new IllegalArgumentException("upload cut off");
                file = all.toByteArray();
            }
            int status = 200;
            String type = "application/json", text;
            try {
                Object r = act(BackendServer.str(params, "do"), params, BackendServer.str(payload, "access_token"), file, payload.getAsJsonObject("file"));
                if (r instanceof String) { type = "text/plain"; text = (String) r; }
                else if (r instanceof Raw) text = ((Raw) r).json.toString();
                else { JsonObject ok = new JsonObject(); ok.addProperty("code", "OK"); ok.add("data", (JsonElement) r); text = ok.toString(); }
            } catch (ApiError e) {
                status = e.status;
                JsonObject err = new JsonObject();
                err.addProperty("code", e.getMessage());
                err.addProperty("message", e.getMessage().toLowerCase().replace('_', ' '));
                text = err.toString();
            }
            byte[] iv = new byte[12];
            b.random.nextBytes(iv);
            byte[] prk = hmac(rid.getBytes(StandardCharsets.UTF_8), contentKey);
            byte[] respKey = hmac(prk, concat("rg-http-v1-response".getBytes(StandardCharsets.UTF_8), new byte[]{1}));
            byte[] respAad = ("rg-http-v1|" + KID + "|" + rid + "|response|" + status + "|0|1|" + type).getBytes(StandardCharsets.UTF_8);
            byte[] out = gcm(Cipher.ENCRYPT_MODE, respKey, iv, respAad, text.getBytes(StandardCharsets.UTF_8));
            JsonObject r = new JsonObject();
            r.addProperty("transport", "rg-http-v1");
            r.addProperty("kid", KID);
            r.addProperty("rid", rid);
            r.addProperty("status", status);
            r.addProperty("seq", 0);
            r.addProperty("final", true);
            r.addProperty("type", type);
            r.addProperty("iv", enc(iv));
            r.addProperty("ct", enc(java.util.Arrays.copyOf(out, out.length - 16)));
            r.addProperty("tag", enc(java.util.Arrays.copyOfRange(out, out.length - 16, out.length)));
            return new String[]{String.valueOf(status), r.toString()};
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("envelope: " + e);
        }
    }

    /** A reply sent as it is, without the {code, data} wrapping (the reg reply is read at top level). */
    static final class Raw {
        final JsonObject json;
        Raw(JsonObject json) { this.json = json; }
    }

    static final class ApiError extends RuntimeException {
        final int status;
        ApiError(String code, int status) { super(code); this.status = status; }
    }

    Object act(String act, JsonObject p, String token, byte[] file, JsonObject fileInfo) {
        synchronized (b) {
            switch (act) {
                case "support_upload": {
                    Session s = null;
                    for (Session o : sessions.values()) if (!o.revoked && token.equals(o.upload)) s = o;
                    if (s == null && !token.isEmpty()) throw new ApiError("AUTH_REQUIRED", 401);
                    if (file == null || fileInfo == null || file.length != fileInfo.get("size").getAsLong()) throw new ApiError("UPLOAD_INVALID", 400);
                    String id = "f" + (files.size() + 1);
                    files.put(id, file);
                    JsonObject info = new JsonObject();
                    info.addProperty("file_id", id);
                    info.addProperty("name", BackendServer.str(fileInfo, "name"));
                    info.addProperty("size", file.length);
                    info.addProperty("userid", s == null ? "" : s.userid); // "": sent without a session (account recovery)
                    info.addProperty("state", "ready");
                    this.fileInfo.put(id, info);
                    JsonObject r = new JsonObject();
                    r.addProperty("file_id", id);
                    r.addProperty("state", "ready");
                    r.addProperty("name", BackendServer.str(fileInfo, "name"));
                    r.addProperty("size", file.length);
                    return r;
                }
                case "email": {
                    String email = BackendServer.str(p, "email"), psw = BackendServer.str(p, "psw");
                    BackendServer.Account a = b.byEmail(email);
                    if (a == null) throw new ApiError("ACCOUNT_NOT_FOUND", 404);
                    if (!a.password.equals(psw)) throw new ApiError("PASSWORD_INCORRECT", 403);
                    return newSession(a, p);
                }
                case "auth_refresh": {
                    Session s = byRefresh.get(BackendServer.str(p, "refresh_token"));
                    if (s == null || s.revoked) throw new ApiError("DEVICE_AUTH_REVOKED", 401);
                    String req = BackendServer.str(p, "request_id");
                    if (!req.equals(s.lastRefreshRequest)) {
                        byAccess.remove(s.access);
                        byRefresh.remove(s.refresh);
                        issue(s);
                        s.lastRefreshRequest = req;
                    }
                    return tokens(s);
                }
                case "auth_qr_create": {
                    // A 64-hex approval code, or an 8-letter device code for login_method=device_code.
                    boolean device = "device_code".equals(BackendServer.str(p, "login_method"));
                    StringBuilder cb = new StringBuilder();
                    for (int i = 0; i < (device ? 8 : 64); i++) cb.append(device ? "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(b.random.nextInt(32)) : "0123456789abcdef".charAt(b.random.nextInt(16)));
                    String code = cb.toString();
                    JsonObject q = new JsonObject();
                    q.addProperty("code", code);
                    q.addProperty("poll_secret", UUID.randomUUID().toString().replace("-", ""));
                    // The device-code panel shows the code for the fixed device page; the QR panel encodes the approval
                    // link that DeviceQrApprovalActivity opens (galmevex://device-login?code=<64 hex>).
                    q.addProperty("verification_url", device ? "https://login.example/device/" : "galmevex://device-login?code=" + code);
                    q.addProperty("expires_in", 300);
                    q.addProperty("created", System.currentTimeMillis());
                    q.addProperty("status", "pending");
                    // What the approving device's sheet shows about the device that waits.
                    q.addProperty("device_name", BackendServer.str(p, "device_name"));
                    q.addProperty("platform", BackendServer.str(p, "platform"));
                    qr.put(code, q);
                    return q;
                }
                case "reg": {
                    // Sign-up: the user name is the e-mail; a name is taken once ("bad"), a malformed form gets "erro".
                    String name = BackendServer.str(p, "username").trim(), psw = BackendServer.str(p, "psw");
                    JsonObject row = new JsonObject();
                    if (!name.contains("@") || psw.isEmpty()) row.addProperty("username", "erro");
                    else if (b.byEmail(name) != null) row.addProperty("username", "bad");
                    else {
                        BackendServer.Account a = b.addAccount(name, psw, 3 * BackendServer.DAY);
                        String imei = BackendServer.str(p, "imei");
                        if (!imei.isEmpty()) a.devices.add(imei);
                        b.referral.redeem(a, BackendServer.str(p, "ref_code"));
                        row.addProperty("username", a.email);
                        row.addProperty("userid", Long.parseLong(a.userid));
                    }
                    return new Raw(BackendServer.sys(row));
                }
                case "auth_social_begin": {
                    String provider = BackendServer.str(p, "provider"), proof = BackendServer.str(p, "creation_proof");
                    if (!provider.equals("apple") && !provider.equals("google") || proof.isEmpty()) throw new ApiError("INVALID_REQUEST", 400);
                    String id = hex(16), nonce = hex(32);
                    JsonObject s = new JsonObject();
                    s.addProperty("provider", provider);
                    s.addProperty("creation_proof", proof);
                    s.addProperty("created", System.currentTimeMillis());
                    social.put(id, s);
                    JsonObject r = new JsonObject();
                    r.addProperty("challenge_id", id);
                    r.addProperty("nonce", nonce);
                    r.addProperty("expires_in", 600);
                    r.addProperty("poll_interval", 2);
                    if (provider.equals("google")) {
                        r.addProperty("flow", "native_id_token");
                        r.addProperty("client_id", "100000000000-galmevexlocal.apps.googleusercontent.com");
                    } else {
                        r.addProperty("flow", "web_callback");
                        r.addProperty("authorization_url", "https://appleid.apple.com/auth/authorize?response_type=code&nonce=" + nonce
                                + "&state=" + id + "&redirect_uri=" + java.net.URLEncoder.encode("https://login.example/auth/social/callback", StandardCharsets.UTF_8));
                    }
                    return r;
                }
                case "auth_social_exchange": {
                    JsonObject s = social.get(BackendServer.str(p, "challenge_id"));
                    if (s == null || !BackendServer.str(s, "creation_proof").equals(BackendServer.str(p, "creation_proof"))
                            || s.get("created").getAsLong() + 600_000 < System.currentTimeMillis()) throw new ApiError("SOCIAL_REQUEST_EXPIRED", 410);
                    if (!BackendServer.str(p, "discard").isEmpty()) { social.remove(BackendServer.str(p, "challenge_id")); return new JsonObject(); }
                    String idToken = BackendServer.str(p, "identity_token");
                    if (!idToken.isEmpty()) { s.addProperty("subject", idToken); s.addProperty("email", ""); } // a native ID token names the identity itself
                    JsonObject r = new JsonObject();
                    if (!s.has("subject")) { r.addProperty("state", "pending"); return r; } // the browser has not come back yet
                    String identity = BackendServer.str(s, "provider") + ":" + BackendServer.str(s, "subject");
                    String userid = linkedIdentities.get(identity), choice = BackendServer.str(p, "account_choice");
                    String linkToken = BackendServer.str(p, "link_access_token");
                    if (userid == null && !linkToken.isEmpty()) {
                        // Linking to the account whose password was just verified (its session's access token).
                        Session ls = byAccess.get(linkToken);
                        if (ls == null || ls.revoked) throw new ApiError("AUTH_REQUIRED", 401);
                        userid = ls.userid;
                    }
                    BackendServer.Account match = userid == null ? b.byEmail(BackendServer.str(s, "email")) : null;
                    // The provider's e-mail belongs to an existing account: a password account must be proven first
                    // (its password, then link_access_token); a password-less one offers bind or keep apart.
                    if (userid == null && match != null && choice.isEmpty() && !match.password.isEmpty()) throw new ApiError("ACCOUNT_LINK_REQUIRED", 409);
                    if (userid == null && match != null && choice.isEmpty()) {
                        JsonObject m = new JsonObject();
                        m.addProperty("user_id", Long.parseLong(match.userid));
                        m.addProperty("username", match.email);
                        m.addProperty("expiration", BackendServer.date(match.expiresAt));
                        r.addProperty("state", "account_link_required");
                        r.addProperty("provider", BackendServer.str(s, "provider"));
                        r.add("matched_account", m);
                        r.addProperty("can_confirm_binding", true);
                        return r;
                    }
                    BackendServer.Account a = userid != null ? b.accounts.get(userid) : "bind".equals(choice) && match != null ? match
                            : b.addAccount(BackendServer.str(s, "email").isEmpty() || match != null ? identity : BackendServer.str(s, "email"), "", BackendServer.DAY);
                    linkedIdentities.put(identity, a.userid);
                    social.remove(BackendServer.str(p, "challenge_id"));
                    return newSession(a, p);
                }
                case "auth_qr_poll":
                case "auth_qr_cancel": {
                    JsonObject q = null;
                    for (JsonObject o : qr.values()) if (BackendServer.str(o, "poll_secret").equals(BackendServer.str(p, "poll_secret"))) q = o;
                    if (q == null) throw new ApiError("QR_NOT_FOUND", 404);
                    if (q.get("created").getAsLong() + 300_000 < System.currentTimeMillis()) q.addProperty("status", "expired");
                    if (act.equals("auth_qr_cancel")) q.addProperty("status", "cancelled");
                    // The login side reads "state": pending, denied, cancelled, expired, or consumed with the new
                    // session's credentials (handed out once; a second poll finds it consumed).
                    JsonObject r = new JsonObject();
                    String status = BackendServer.str(q, "status");
                    if ("approved".equals(status)) {
                        if (q.has("claimed")) throw new ApiError("QR_ALREADY_CONSUMED", 409);
                        q.addProperty("claimed", true);
                        r.add("credentials", newSession(b.accounts.get(BackendServer.str(q, "userid")), p));
                        status = "consumed";
                    }
                    r.addProperty("state", status);
                    return r;
                }
            }
            if (act.startsWith("journal_")) {
                Session js = token == null ? null : byAccess.get(token);
                return b.journal.handle(act, p, js == null || js.revoked ? null : js.userid);
            }
            Session s = byAccess.get(token);
            // Account recovery comes from a user who cannot sign in: its ticket has no account and is answered at contact_email.
            boolean recovery = token.isEmpty() && act.equals("ticket_create") && "account_recovery".equals(BackendServer.str(p, "category"));
            BackendServer.Account a;
            if (recovery) {
                a = new BackendServer.Account("", "", "", true, 0);
            } else if (s == null && act.startsWith("auth_profile_") && p.has("guest_profile_token")) {
                // A guest's profile calls carry the guest profile token of its login reply and its user id.
                a = b.accounts.get(b.guestProfiles.getOrDefault(BackendServer.str(p, "guest_profile_token"), ""));
                if (a == null || !a.userid.equals(BackendServer.str(p, "userid"))) throw new ApiError("PROFILE_GUEST_EXPIRED", 403);
            } else {
                if (s == null || s.revoked) throw new ApiError("AUTH_REQUIRED", 401);
                if (s.accessExpiresAt <= System.currentTimeMillis()) throw new ApiError("ACCESS_EXPIRED", 401);
                a = b.accounts.get(s.userid);
            }
            switch (act) {
                case "auth_bootstrap": {
                    String imei = BackendServer.str(p, "imei");
                    if (!imei.isEmpty()) a.devices.add(imei);
                    JsonObject reply = BackendServer.sys(b.sysRow(a));
                    reply.add("server", b.serverList());
                    reply.add("product", BackendServer.products());
                    return BackendServer.encrypt(reply.toString(), BackendServer.LOGIN_KEY);
                }
                case "auth_me":
                case "auth_profile_me": {
                    JsonObject acc = new JsonObject();
                    acc.addProperty("id", a.userid);
                    acc.addProperty("user_id", Long.parseLong(a.userid));
                    acc.addProperty("email", a.email);
                    acc.addProperty("nickname", a.nickname);
                    acc.addProperty("avatar_url", a.avatarUrl);
                    acc.addProperty("expiration", BackendServer.date(a.expiresAt));
                    acc.addProperty("code", BackendServer.userCode(a));
                    acc.addProperty("code_changed", a.code != null ? 1 : 0);
                    JsonObject r = new JsonObject();
                    r.add("account", acc);
                    r.addProperty("user_id", Long.parseLong(a.userid));
                    // "set": the account has no password yet and may set one; "change": it has one.
                    r.addProperty("password_mode", a.password.isEmpty() ? "set" : "change");
                    JsonArray providers = new JsonArray();
                    for (Map.Entry<String, String> e : linkedIdentities.entrySet())
                        if (e.getValue().equals(a.userid)) providers.add(e.getKey().substring(0, e.getKey().indexOf(':')));
                    r.add("linked_providers", providers);
                    if (s != null) r.addProperty("device_id", Long.parseLong(s.deviceId));
                    if ("1".equals(BackendServer.str(p, "include_usage"))) r.add("usage24", b.usage24(a));
                    return r;
                }
                case "auth_profile_code": {
                    // The invite code is set once: 4-30 of letters, digits, _ and -; expected_code must be the code shown.
                    String code = BackendServer.str(p, "new_code");
                    if (!code.matches("[A-Za-z0-9_-]{4,30}")) throw new ApiError("PROFILE_INVALID_CODE", 400);
                    if (a.code != null) throw new ApiError("PROFILE_CODE_USED", 403);
                    if (!BackendServer.userCode(a).equals(BackendServer.str(p, "expected_code"))) throw new ApiError("PROFILE_CODE_CONFLICT", 409);
                    for (BackendServer.Account o : b.accounts.values())
                        if (BackendServer.userCode(o).equalsIgnoreCase(code)) throw new ApiError("PROFILE_CODE_IN_USE", 409);
                    a.code = code;
                    JsonObject acc = new JsonObject();
                    acc.addProperty("id", a.userid);
                    acc.addProperty("code", code);
                    acc.addProperty("code_changed", 1);
                    JsonObject r = new JsonObject();
                    r.add("account", acc);
                    return r;
                }
                case "auth_profile_update": {
                    // Nickname of 1-32 characters and/or a JPEG avatar of at most 40 KB; the avatar gets a new URL each time.
                    if (p.has("nickname")) {
                        String nick = BackendServer.str(p, "nickname").trim();
                        if (nick.isEmpty() || nick.length() > 32) throw new ApiError("PROFILE_INVALID_NICKNAME", 400);
                        a.nickname = nick;
                    }
                    if (p.has("avatar_jpeg")) {
                        byte[] jpeg;
                        try { jpeg = Base64.getDecoder().decode(BackendServer.str(p, "avatar_jpeg")); } catch (IllegalArgumentException e) { jpeg = new byte[0]; }
                        if (jpeg.length < 3 || jpeg.length > 40960 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) throw new ApiError("PROFILE_INVALID_AVATAR", 400);
                        a.avatar = jpeg;
                        a.avatarUrl = "https://images.example/avatars/" + a.userid + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
                    }
                    JsonObject acc = new JsonObject();
                    acc.addProperty("id", a.userid);
                    acc.addProperty("nickname", a.nickname);
                    acc.addProperty("avatar_url", a.avatarUrl);
                    JsonObject r = new JsonObject();
                    r.add("account", acc);
                    return r;
                }
                case "ticket_create":
                case "ticket_reply": {
                    // A message needs text or at least one of the sender's uploaded files; a repeated request_id gives the first reply again.
                    JsonArray att = new JsonArray();
                    if (p.has("file_ids")) for (JsonElement e : p.getAsJsonArray("file_ids")) {
                        JsonObject f = this.fileInfo.get(e.getAsString());
                        if (f == null || !BackendServer.str(f, "userid").equals(a.userid)) throw new ApiError("FILE_NOT_FOUND", 404);
                        f.addProperty("state", "attached");
                        att.add(f.deepCopy());
                    }
                    String body = BackendServer.str(p, "body").trim();
                    if (body.isEmpty() && att.size() == 0) throw new ApiError("TICKET_EMPTY", 400);
                    JsonObject t;
                    if (act.equals("ticket_create")) {
                        for (JsonObject o : tickets.values())
                            if (BackendServer.str(o, "request_id").equals(BackendServer.str(p, "request_id")) && BackendServer.str(o, "userid").equals(a.userid)) return ticketReply(o);
                        long id = tickets.size() + 1;
                        t = new JsonObject();
                        t.addProperty("id", id);
                        t.addProperty("ticket_no", String.format("T%06d", id));
                        t.addProperty("userid", a.userid);
                        t.addProperty("request_id", BackendServer.str(p, "request_id"));
                        t.addProperty("contact_email", BackendServer.str(p, "contact_email"));
                        t.addProperty("subject", body.isEmpty() ? "-" : body.split("\n")[0]);
                        t.addProperty("status", 1);
                        t.addProperty("unread", 0);
                        t.add("replies", new JsonArray());
                        tickets.put(id, t);
                    } else {
                        t = tickets.get(p.has("ticket_id") ? p.get("ticket_id").getAsLong() : -1);
                        if (t == null || !BackendServer.str(t, "userid").equals(a.userid)) throw new ApiError("TICKET_NOT_FOUND", 404);
                        if (t.get("status").getAsInt() == 3) throw new ApiError("TICKET_CLOSED", 409);
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("id", t.getAsJsonArray("replies").size() + 1);
                    r.addProperty("sender_type", "user");
                    r.addProperty("content", body);
                    r.addProperty("created_utc", BackendServer.date(System.currentTimeMillis()));
                    r.add("attachments", att);
                    t.getAsJsonArray("replies").add(r);
                    if (!t.has("created_utc")) t.addProperty("created_utc", r.get("created_utc").getAsString());
                    t.addProperty("updated_utc", r.get("created_utc").getAsString());
                    return ticketReply(t);
                }
                case "ticket_list": {
                    JsonArray list = new JsonArray();
                    for (JsonObject t : tickets.values()) {
                        if (!BackendServer.str(t, "userid").equals(a.userid)) continue;
                        JsonObject o = t.deepCopy();
                        o.remove("replies");
                        list.add(o);
                    }
                    JsonObject r = new JsonObject();
                    r.add("tickets", list);
                    return r;
                }
                case "ticket_get":
                case "ticket_mark_read": {
                    JsonObject t = tickets.get(p.has("ticket_id") ? p.get("ticket_id").getAsLong() : -1);
                    if (t == null || !BackendServer.str(t, "userid").equals(a.userid)) throw new ApiError("TICKET_NOT_FOUND", 404);
                    if (act.equals("ticket_mark_read")) t.addProperty("unread", 0);
                    JsonObject r = new JsonObject();
                    r.add("ticket", t);
                    r.add("replies", t.get("replies")); // the detail page reads the messages beside the ticket
                    JsonArray att = new JsonArray(); // and the files of all of them
                    for (JsonElement e : t.getAsJsonArray("replies")) att.addAll(e.getAsJsonObject().getAsJsonArray("attachments"));
                    r.add("attachments", att);
                    return r;
                }
                case "ticket_unread": {
                    // The unread answers of all this account's tickets.
                    int unread = 0;
                    for (JsonObject t : tickets.values()) if (BackendServer.str(t, "userid").equals(a.userid)) unread += t.get("unread").getAsInt();
                    JsonObject r = new JsonObject();
                    r.addProperty("unread", unread);
                    return r;
                }
                case "support_file_get": {
                    // An uploaded file of this account; preview=1 adds a JPEG of a photo, at most 160 px a side (base64).
                    JsonObject f = this.fileInfo.get(BackendServer.str(p, "file_id"));
                    if (f == null || !BackendServer.str(f, "userid").equals(a.userid)) throw new ApiError("FILE_NOT_FOUND", 404);
                    JsonObject r = f.deepCopy();
                    if (!BackendServer.str(p, "preview").equals("1")) return r;
                    try {
                        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(files.get(BackendServer.str(f, "file_id"))));
                        if (img != null) {
                            int side = Math.max(img.getWidth(), img.getHeight()), w = Math.max(1, img.getWidth() * 160 / side), h = Math.max(1, img.getHeight() * 160 / side);
                            java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
                            small.createGraphics().drawImage(img, 0, 0, w, h, null);
                            java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
                            javax.imageio.ImageIO.write(small, "jpg", jpg);
                            r.addProperty("preview_jpeg", Base64.getEncoder().encodeToString(jpg.toByteArray()));
                        }
                    } catch (java.io.IOException e) {
                        // not an image: no preview
                    }
                    return r;
                }
                case "auth_change_password":
                case "auth_social_set_password": {
                    // Change needs the old password, set only for an account without one; 6-100 characters. The
                    // session's tokens rotate and the account's other devices are signed out.
                    String np = BackendServer.str(p, "new_password");
                    if (act.equals("auth_change_password") ? !a.password.equals(BackendServer.str(p, "old_password")) : !a.password.isEmpty())
                        throw new ApiError(act.equals("auth_change_password") ? "PASSWORD_INCORRECT" : "PASSWORD_ALREADY_SET", 403);
                    if (np.codePointCount(0, np.length()) < 6 || np.length() > 200) throw new ApiError("PASSWORD_POLICY", 400);
                    a.password = np;
                    for (Session o : sessions.values()) if (o != s && o.userid.equals(a.userid)) o.revoked = true;
                    byAccess.remove(s.access);
                    byRefresh.remove(s.refresh);
                    issue(s);
                    JsonObject r = new JsonObject();
                    r.addProperty("changed", true);
                    r.addProperty("action", "session_rotated");
                    r.add("credentials", tokens(s));
                    return r;
                }
                case "del_account": {
                    // An account with a password must give it; the account and all its sessions go.
                    if (!"1".equals(BackendServer.str(p, "confirm_delete"))) throw new ApiError("DELETE_NOT_CONFIRMED", 400);
                    if (!a.password.isEmpty() && !a.password.equals(BackendServer.str(p, "psw"))) throw new ApiError("PASSWORD_INCORRECT", 403);
                    b.accounts.remove(a.userid);
                    for (Session o : sessions.values()) if (o.userid.equals(a.userid)) o.revoked = true;
                    JsonObject r = new JsonObject();
                    r.addProperty("result", "success");
                    return r;
                }
                case "auth_devices": {
                    JsonArray list = new JsonArray();
                    for (Session o : sessions.values()) {
                        if (!o.userid.equals(s.userid)) continue;
                        JsonObject d = new JsonObject();
                        d.addProperty("device_id", Long.parseLong(o.deviceId));
                        d.addProperty("auth_id", "auth-" + o.deviceId);
                        d.addProperty("device_name", o.deviceName);
                        d.addProperty("platform", o.platform);
                        d.addProperty("status", o.revoked ? 2 : 1);
                        d.addProperty("current", o == s);
                        list.add(d);
                    }
                    JsonObject r = new JsonObject();
                    r.add("devices", list);
                    return r;
                }
                case "auth_revoke_device":
                case "auth_logout": {
                    // The device list names each session by auth_id ("auth-" + device id).
                    Session t = act.equals("auth_logout") ? s : sessions.get(p.has("auth_id") ? BackendServer.str(p, "auth_id").replace("auth-", "") : BackendServer.str(p, "device_id"));
                    if (t == null || !t.userid.equals(s.userid)) throw new ApiError("DEVICE_NOT_FOUND", 404);
                    t.revoked = true;
                    JsonObject r = new JsonObject();
                    r.addProperty("device_id", Long.parseLong(t.deviceId));
                    r.addProperty("revoked", true);
                    return r;
                }
                case "account_sharing": return b.sharing.signedIn(a.userid, p);
                case "auth_qr_inspect":
                case "auth_qr_decide": {
                    JsonObject q = qr.get(BackendServer.str(p, "code"));
                    if (q == null || !"pending".equals(BackendServer.str(q, "status"))) throw new ApiError("QR_NOT_FOUND", 404);
                    if (q.get("created").getAsLong() + 300_000 < System.currentTimeMillis()) {
                        q.addProperty("status", "expired");
                        throw new ApiError("QR_EXPIRED", 410);
                    }
                    if (act.equals("auth_qr_decide")) {
                        boolean approve = "approve".equals(BackendServer.str(p, "decision"));
                        q.addProperty("status", approve ? "approved" : "denied");
                        if (approve) q.addProperty("userid", a.userid);
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("code", BackendServer.str(q, "code"));
                    r.addProperty("status", BackendServer.str(q, "status"));
                    r.addProperty("device_name", BackendServer.str(q, "device_name"));
                    r.addProperty("platform", BackendServer.str(q, "platform"));
                    return r;
                }
            }
            Map<String, String> legacy = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : p.entrySet()) if (e.getValue().isJsonPrimitive()) legacy.put(e.getKey(), e.getValue().getAsString());
            legacy.put(legacy.containsKey("id") ? "id" : "userid", a.userid);
            return b.legacy(act, legacy, null);
        }
    }

    /** The provider's redirect (https://login.example/auth/social/callback): the user signed in at the provider as subject/email. */
    String socialCallback(Map<String, String> p) {
        synchronized (b) {
            JsonObject s = social.get(p.getOrDefault("state", ""));
            if (s == null) throw new IllegalArgumentException("unknown sign-in");
            s.addProperty("subject", p.getOrDefault("sub", ""));
            s.addProperty("email", p.getOrDefault("email", ""));
            return "You can return to the app.";
        }
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", b.random.nextInt(256)));
        return sb.toString();
    }

    JsonObject newSession(BackendServer.Account a, JsonObject p) {
        Session s = new Session();
        s.userid = a.userid;
        s.deviceId = String.valueOf(nextDevice++);
        s.imei = BackendServer.str(p, "imei");
        s.deviceName = BackendServer.str(p, "device_name");
        s.platform = BackendServer.str(p, "platform");
        if (!s.imei.isEmpty()) a.devices.add(s.imei);
        sessions.put(s.deviceId, s);
        issue(s);
        return tokens(s);
    }

    void issue(Session s) {
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        s.upload = UUID.randomUUID().toString().replace("-", "");
        s.accessExpiresAt = System.currentTimeMillis() + ACCESS_TTL;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
    }

    static JsonObject ticketReply(JsonObject t) {
        JsonObject r = new JsonObject();
        r.addProperty("accepted", true);
        r.addProperty("ticket_id", t.get("id").getAsLong());
        r.add("ticket", t);
        return r;
    }

    /** A support agent's answer to a ticket (the support desk's side): it counts as unread until ticket_mark_read. */
    void supportReply(long ticketId, String content) {
        synchronized (b) {
            JsonObject t = tickets.get(ticketId);
            JsonObject r = new JsonObject();
            r.addProperty("id", t.getAsJsonArray("replies").size() + 1);
            r.addProperty("sender_type", "admin");
            r.addProperty("content", content);
            r.addProperty("created_utc", BackendServer.date(System.currentTimeMillis()));
            r.add("attachments", new JsonArray());
            t.getAsJsonArray("replies").add(r);
            t.addProperty("status", 2);
            t.addProperty("updated_utc", r.get("created_utc").getAsString());
            t.addProperty("unread", t.get("unread").getAsInt() + 1);
        }
    }

    static JsonObject tokens(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", Long.parseLong(s.userid));
        o.addProperty("device_id", Long.parseLong(s.deviceId));
        // The session's own id and how often its credentials were reissued (0 for a new sign-in).
        o.addProperty("auth_id", "auth-" + s.deviceId);
        o.addProperty("auth_generation", 0);
        o.addProperty("access_token", s.access);
        o.addProperty("refresh_token", s.refresh);
        o.addProperty("upload_token", s.upload);
        o.addProperty("expires_in", (s.accessExpiresAt - System.currentTimeMillis()) / 1000);
        o.addProperty("access_expires_at_ms", s.accessExpiresAt);
        return o;
    }

    static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] aad, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        c.updateAAD(aad);
        return c.doFinal(data);
    }

    static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac m = Mac.getInstance("HmacSHA256");
        m.init(new SecretKeySpec(key, "HmacSHA256"));
        return m.doFinal(data);
    }

    static byte[] concat(byte[] a, byte[] c) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + c.length);
        System.arraycopy(c, 0, r, a.length, c.length);
        return r;
    }

    static byte[] b64(String s) { return Base64.getUrlDecoder().decode(s); }

    static String enc(byte[] d) { return Base64.getUrlEncoder().withoutPadding().encodeToString(d); }
}
