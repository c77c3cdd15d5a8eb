// Stand-in for the account-sharing website (https://sharing.example/rs-ext/api/account-sharing.php, called by
// app.ui.SharingWebClient / SharingApiClient): form POSTs with an action; a session cookie RG_WEB_SHARE (Secure,
// Path=/rs-ext/) and a 48-hex CSRF token that every action but "status" must carry. Real state: sessions bound
// to an account after "authenticate" (account_id + the account's password; login empty or the account's e-mail),
// and a per-session budget (over 60 requests a minute: 429 with Retry-After). Served: status, authenticate;
// the member actions answer invalid_request until their shapes are written.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.util.HashMap;
import java.util.Map;

final class Sharing {
    static final class Session {
        String userid, csrf;
        long windowStart;
        int count;
    }

    final BackendServer server;
    final Map<String, Session> sessions = new HashMap<>();

    Sharing(BackendServer server) {
        this.server = server;
    }

    /** {status, reply JSON}; sets the session cookie and Retry-After on the exchange. */
    synchronized String[] handle(Map<String, String> p, HttpExchange ex) {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        String id = cookie.startsWith("RG_WEB_SHARE=") ? cookie.substring(13) : null;
        Session s = id == null ? null : sessions.get(id);
        if (s == null) {
            id = hex(24);
            s = new Session();
            sessions.put(id, s);
        }
        long now = System.currentTimeMillis();
        if (now - s.windowStart >= 60_000L) { s.windowStart = now; s.count = 0; }
        if (++s.count > 60) {
            ex.getResponseHeaders().set("Retry-After", String.valueOf((s.windowStart + 60_000L - now + 999) / 1000));
            return reply(429, false, "rate_limited", null);
        }
        String action = p.getOrDefault("action", "");
        if (!"status".equals(action) && (s.csrf == null || !s.csrf.equals(p.get("csrf")))) return reply(403, false, "csrf_invalid", null);
        if ("authenticate".equals(action)) {
            BackendServer.Account a = server.accounts.get(p.getOrDefault("account_id", ""));
            String login = p.getOrDefault("login", "");
            if (a == null || a.guest || !a.password.equals(p.get("password")) || !(login.isEmpty() || login.equalsIgnoreCase(a.email))) {
                s.userid = null;
                return reply(401, false, "invalid_credentials", null);
            }
            s.userid = a.userid;
        } else if (!"status".equals(action)) {
            return reply(400, false, "invalid_request", null);
        }
        s.csrf = hex(24);
        ex.getResponseHeaders().add("Set-Cookie", "RG_WEB_SHARE=" + id + "; Path=/rs-ext/; Secure; HttpOnly");
        JsonObject o = new JsonObject();
        o.addProperty("authenticated", s.userid != null);
        o.addProperty("csrf", s.csrf);
        if (s.userid != null) {
            JsonObject state = new JsonObject(), profile = new JsonObject();
            profile.addProperty("id", s.userid);
            state.add("profile", profile);
            o.add("state", state);
        }
        return reply(200, true, "ready", o);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", server.random.nextInt(256)));
        return sb.toString();
    }

    static String[] reply(int status, boolean ok, String code, JsonObject o) {
        if (o == null) o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("code", code);
        return new String[]{String.valueOf(status), o.toString()};
    }
}
