// Stand-in for the referral backend (https://sampleapp.example/rs-ext/referral/native.php, called by
// net.jalvovia.ReferralApi): a form POST with action, vpsid (the account id), lang, app, source, ver, ser and
// cred (the account's password); replies {"ok", "code", "data"}. Real state: each account's invite code
// (made on first use) and a per-account request budget (over 30 requests a minute: 429 with Retry-After).
// Served: summary. Other actions answer invalid_request until their reply shapes are known.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

final class Referral {
    static final int BUDGET = 30;
    static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    final BackendServer server;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, long[]> windows = new HashMap<>();

    Referral(BackendServer server) {
        this.server = server;
    }

    /** {status, reply JSON, Retry-After or null} */
    synchronized String[] handle(Map<String, String> p) {
        String vpsid = p.getOrDefault("vpsid", "");
        BackendServer.Account a = server.accounts.get(vpsid);
        if (a == null || a.guest || !a.password.equals(p.get("cred"))) return reply(401, false, "reauthentication_required", null, null);
        long now = System.currentTimeMillis();
        long[] w = windows.computeIfAbsent(vpsid, k -> new long[]{now, 0});
        if (now - w[0] >= 60_000L) { w[0] = now; w[1] = 0; }
        if (++w[1] > BUDGET) return reply(429, false, "rate_limited", null, String.valueOf((w[0] + 60_000L - now + 999) / 1000));
        if (!"summary".equals(p.get("action"))) return reply(400, false, "invalid_request", null, null);
        return reply(200, true, "ready", summary(a, p.getOrDefault("lang", "en")), null);
    }

    JsonObject summary(BackendServer.Account a, String lang) {
        String code = codes.computeIfAbsent(a.userid, k -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(ALPHABET.charAt(server.random.nextInt(ALPHABET.length())));
            return sb.toString();
        });
        String url = "https://invite.example/s/" + code;
        JsonObject d = new JsonObject();
        d.addProperty("account_id", a.userid);
        d.addProperty("ref_code", code);
        d.addProperty("code_changed", false);
        d.addProperty("can_change_code", true);
        d.addProperty("invite_url", url);
        d.addProperty("share_text", "Join me with my invite code " + code + ": " + url);
        d.addProperty("terms_text", "Rewards are granted after the invited account's first purchase.");
        JsonArray rewards = new JsonArray();
        String[] plans = {"monthly", "quarterly", "semiannual", "annual"};
        int[] days = {3, 7, 15, 30};
        for (int i = 0; i < plans.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("plan", plans[i]);
            r.addProperty("referrer_days", days[i]);
            r.addProperty("referred_days", days[i]);
            rewards.add(r);
        }
        d.add("rewards", rewards);
        d.addProperty("content_language", lang);
        return d;
    }

    static String[] reply(int status, boolean ok, String code, JsonObject data, String retryAfter) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("code", code);
        if (data != null) o.add("data", data);
        if (retryAfter != null) o.addProperty("retry_after", Long.parseLong(retryAfter));
        return new String[]{String.valueOf(status), o.toString(), retryAfter};
    }
}
