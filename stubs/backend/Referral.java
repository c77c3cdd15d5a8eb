// Stand-in for the referral backend (https://sampleapp.example/rs-ext/referral/native.php, called by
// net.jalvovia.ReferralApi): a form POST with action, vpsid (the account id), lang, app, source, ver, ser and
// cred (the account's password); replies {"ok", "code", "data"}. Real state: each account's invite code
// (made on first use), its one allowed code change (update_code / cancel_code, replayed by request_id),
// the accounts that signed up with it (history) and a per-account request budget (over 30 requests a
// minute: 429 with Retry-After); qr gives the current code's invite link to draw.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Referral {
    static final int BUDGET = 30;
    static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    final BackendServer server;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, long[]> windows = new HashMap<>();
    final Map<String, String> owners = new HashMap<>();
    final Map<String, Boolean> changed = new HashMap<>();
    final Map<String, JsonObject> mutations = new HashMap<>();
    final Map<String, List<JsonObject>> invitees = new HashMap<>();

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
        String action = p.getOrDefault("action", ""), lang = p.getOrDefault("lang", "en");
        if (action.equals("summary")) return reply(200, true, "ready", summary(a, lang), null);
        if (action.equals("history")) return history(a, p.get("cursor"));
        if (action.equals("qr")) {
            // The QR of the current code's invite link; asked for another code: code_conflict.
            JsonObject s = summary(a, lang), d = new JsonObject();
            if (!s.get("ref_code").getAsString().equals(p.get("expected_code"))) return reply(409, false, "code_conflict", null, null);
            d.addProperty("ref_code", s.get("ref_code").getAsString());
            d.addProperty("qr_payload", s.get("invite_url").getAsString());
            return reply(200, true, "ready", d, null);
        }
        if (!action.equals("update_code") && !action.equals("cancel_code")) return reply(400, false, "invalid_request", null, null);
        // A code change: expected_code must be the current code; a request_id seen before replays its first result.
        String expected = p.getOrDefault("expected_code", ""), wanted = p.getOrDefault("new_code", ""), key = wanted.toUpperCase(Locale.ROOT);
        JsonObject done = mutations.get(a.userid + "/" + p.get("request_id"));
        if (done != null) {
            JsonObject d = done.deepCopy();
            d.addProperty("replayed", true);
            return reply(200, true, "ready", d, null);
        }
        String current = code(a);
        if (!key.matches("[A-Z0-9]{4,16}")) return reply(400, false, "invalid_code", null, null);
        if (!expected.equalsIgnoreCase(current)) return reply(409, false, "code_conflict", null, null);
        if (key.equalsIgnoreCase(current)) return reply(400, false, "same_code", null, null);
        String state = "cancelled", failure = null;
        if (action.equals("update_code")) {
            if (changed.getOrDefault(a.userid, false)) return reply(403, false, "code_change_used", null, null);
            if (owners.containsKey(key)) { state = "rejected"; failure = "code_in_use"; }
            else {
                owners.remove(current.toUpperCase(Locale.ROOT));
                owners.put(key, a.userid);
                codes.put(a.userid, wanted);
                changed.put(a.userid, true);
                state = "applied";
            }
        }
        JsonObject d = summary(a, lang);
        d.addProperty("mutation_state", state);
        d.addProperty("replayed", false);
        d.addProperty("requires_reauthentication", state.equals("applied"));
        if (failure != null) d.addProperty("failure_code", failure);
        mutations.put(a.userid + "/" + p.get("request_id"), d);
        return reply(200, true, "ready", d, null);
    }

    /** A sign-up with a friend's invite code: the new account joins the code owner's history; an unknown code adds nothing. */
    synchronized boolean redeem(BackendServer.Account invitee, String code) {
        String owner = owners.get(code == null ? "" : code.trim().toUpperCase(Locale.ROOT));
        if (owner == null || owner.equals(invitee.userid)) return false;
        JsonObject m = new JsonObject();
        m.addProperty("id", invitee.userid);
        m.addProperty("username", invitee.email);
        m.addProperty("joined_at", BackendServer.date(System.currentTimeMillis()));
        m.addProperty("paid", false);
        m.addProperty("reward_status", "none");
        m.addProperty("reward_days", 0);
        invitees.computeIfAbsent(owner, k -> new ArrayList<>()).add(m);
        return true;
    }

    /** The accounts that signed up with this account's code, 20 a page; the cursor is the next page's offset. */
    String[] history(BackendServer.Account a, String cursor) {
        List<JsonObject> all = invitees.getOrDefault(a.userid, new ArrayList<>());
        int from = cursor == null ? 0 : Integer.parseInt(cursor), to = Math.min(all.size(), from + 20);
        JsonArray list = new JsonArray();
        for (JsonObject m : all.subList(Math.min(from, to), to)) list.add(m);
        JsonObject d = new JsonObject();
        d.add("list", list);
        if (to < all.size()) d.addProperty("next_cursor", String.valueOf(to));
        else d.add("next_cursor", com.google.gson.JsonNull.INSTANCE);
        return reply(200, true, "ready", d, null);
    }

    /** The account's invite code, made (8 letters of ALPHABET) the first time it is asked for. */
    String code(BackendServer.Account a) {
        return codes.computeIfAbsent(a.userid, k -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(ALPHABET.charAt(server.random.nextInt(ALPHABET.length())));
            owners.put(sb.toString(), k);
            return sb.toString();
        });
    }

    JsonObject summary(BackendServer.Account a, String lang) {
        String code = code(a);
        String url = "https://invite.example/s/" + code;
        JsonObject d = new JsonObject();
        d.addProperty("account_id", a.userid);
        d.addProperty("ref_code", code);
        d.addProperty("code_changed", changed.getOrDefault(a.userid, false));
        d.addProperty("can_change_code", !changed.getOrDefault(a.userid, false));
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
