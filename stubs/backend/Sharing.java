// Stand-in for the account-sharing website (https://sharing.example/rs-ext/api/account-sharing.php, called by
// app.ui.SharingWebClient / SharingApiClient): form POSTs with an action; a session cookie RG_WEB_SHARE (Secure,
// Path=/rs-ext/) and a 48-hex CSRF token that every action but "status" must carry. Real state: sessions bound
// to an account after "authenticate" (account_id + the account's password; login empty or the account's e-mail),
// and a per-session budget (over 60 requests a minute: 429 with Retry-After). Served: status, authenticate, and the
// member actions of app.ui.AccountShareView (also for device sign-ins through client_secure "account_sharing"): lookup (an account by e-mail or id, with a one-time confirmation an
// add must carry), add, set_member_enabled, remove (by the plan owner), leave (by the member). Relations (owner,
// member, enabled, revision) are real state; each action answers the caller's sharing state: role owner /
// member / independent, can_share (a paid, unexpired plan), the owner's members or the member's owner, and the usage of
// the past 24 hours (BackendServer.usage24) of the account and of each member.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.google.gson.JsonArray;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Sharing {
    static final class Session {
        String userid, csrf;
        long windowStart;
        int count;
        final Map<String, String> confirmations = new HashMap<>();
    }

    /** One shared plan seat: the owner's plan serves member; revision counts its changes. */
    static final class Relation {
        final long id;
        final String owner, member;
        boolean enabled = true;
        long revision = 1;
        Relation(long id, String owner, String member) { this.id = id; this.owner = owner; this.member = member; }
    }

    final BackendServer server;
    final Map<String, Session> sessions = new HashMap<>();
    /** Relations by member user id (an account is a member of one plan at most). */
    final Map<String, Relation> relations = new LinkedHashMap<>();
    /** Each owner's state revision: an add must name the revision the owner last saw. */
    final Map<String, Long> revisions = new HashMap<>();
    long nextRelation = 1;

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
        long wait = spent(s);
        if (wait > 0) {
            ex.getResponseHeaders().set("Retry-After", String.valueOf(wait));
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
            if (s.userid == null) return reply(401, false, "authentication_required", null);
            String[] r = member(action, p, s);
            if (r != null) return r;
        }
        ex.getResponseHeaders().add("Set-Cookie", "RG_WEB_SHARE=" + id + "; Path=/rs-ext/; Secure; HttpOnly");
        return answer(action, p, s);
    }

    /**
     * The same actions for a device sign-in, through the signed-in API (client_secure "account_sharing", sent by
     * session.SessionListener): the token names the account, whose own session keeps the budget (over 60 a
     * minute: RATE_LIMITED, 429) and lookups; answers the website's reply body.
     */
    synchronized JsonObject signedIn(String userid, JsonObject params) {
        Session s = sessions.computeIfAbsent("device:" + userid, k -> new Session());
        s.userid = userid;
        if (spent(s) > 0) throw new SecureApi.ApiError("RATE_LIMITED", 429);
        Map<String, String> p = new HashMap<>();
        for (String k : params.keySet()) if (params.get(k).isJsonPrimitive()) p.put(k, params.get(k).getAsString());
        String action = p.getOrDefault("action", "");
        String[] r = "status".equals(action) || "authenticate".equals(action) ? null : member(action, p, s);
        return JsonParser.parseString((r != null ? r : answer(action, p, s))[1]).getAsJsonObject();
    }

    /** Counts a request against the session's budget; the seconds left to wait when it is spent, else 0. */
    static long spent(Session s) {
        long now = System.currentTimeMillis();
        if (now - s.windowStart >= 60_000L) { s.windowStart = now; s.count = 0; }
        return ++s.count > 60 ? (s.windowStart + 60_000L - now + 999) / 1000 : 0;
    }

    /** The success reply: a new CSRF token, the session's sign-in and state (and a lookup's accounts). */
    String[] answer(String action, Map<String, String> p, Session s) {
        s.csrf = hex(24);
        JsonObject o = new JsonObject();
        o.addProperty("authenticated", s.userid != null);
        o.addProperty("csrf", s.csrf);
        if (s.userid != null) {
            o.add("state", state(s.userid));
            if ("lookup".equals(action)) o.add("results", lookup(s, p.getOrDefault("query", "")));
        }
        return reply(200, true, "ready", o);
    }

    /** A member action; null when done (the caller answers the new state), else the refusal. */
    String[] member(String action, Map<String, String> p, Session s) {
        String user = s.userid;
        if (!user.equals(p.get("account_id"))) return reply(403, false, "forbidden", null);
        long revision = revisions.getOrDefault(user, 1L);
        if ("lookup".equals(action)) {
            return find(p.getOrDefault("query", "")) == null ? reply(404, false, "account_not_found", null) : null;
        }
        if ("add".equals(action)) {
            BackendServer.Account m = server.accounts.get(p.getOrDefault("member_id", ""));
            if (m == null || !p.getOrDefault("confirmation", "").equals(s.confirmations.remove(m.userid))) return reply(409, false, "confirmation_invalid", null);
            if (!String.valueOf(revision).equals(p.get("revision"))) return reply(409, false, "revision_conflict", null);
            String reason = bindReason(user, m);
            if (reason != null) return reply(409, false, reason, null);
            relations.put(m.userid, new Relation(nextRelation++, user, m.userid));
            revisions.put(user, revision + 1);
            return null;
        }
        Relation r = null;
        for (Relation x : relations.values()) if (String.valueOf(x.id).equals(p.get("relation_id"))) r = x;
        boolean mine = r != null && ("leave".equals(action) ? r.member.equals(user) : r.owner.equals(user));
        if (!mine || !(action.equals("set_member_enabled") || action.equals("remove") || action.equals("leave"))) return reply(400, false, "invalid_request", null);
        if (!String.valueOf(r.revision).equals(p.get("revision"))) return reply(409, false, "revision_conflict", null);
        if ("set_member_enabled".equals(action)) { r.enabled = "1".equals(p.get("enabled")); r.revision++; }
        else relations.remove(r.member);
        revisions.put(r.owner, revisions.getOrDefault(r.owner, 1L) + 1);
        return null;
    }

    BackendServer.Account find(String query) {
        for (BackendServer.Account a : server.accounts.values())
            if (!a.guest && (a.userid.equals(query) || a.email.equalsIgnoreCase(query) || BackendServer.userCode(a).equalsIgnoreCase(query))) return a;
        return null;
    }

    /** Why owner may not add m, or null. */
    String bindReason(String owner, BackendServer.Account m) {
        BackendServer.Account o = server.accounts.get(owner);
        if (relations.containsKey(owner)) return "member_cannot_share";
        if (o.guest) return "account_restricted";
        if (o.expiresAt <= System.currentTimeMillis()) return "owner_requires_active_plan";
        if (m.userid.equals(owner)) return "cannot_add_self";
        if (relations.containsKey(m.userid)) return "already_bound";
        for (Relation r : relations.values()) if (r.owner.equals(m.userid)) return "owner_has_members";
        if (m.expiresAt > System.currentTimeMillis()) return "member_has_own_plan";
        return null;
    }

    JsonArray lookup(Session s, String query) {
        JsonArray list = new JsonArray();
        BackendServer.Account m = find(query);
        JsonObject c = account(m);
        c.addProperty("id", m.userid);
        String reason = bindReason(s.userid, m);
        c.addProperty("can_bind", reason == null);
        if (reason != null) c.addProperty("reason", reason);
        String confirmation = hex(16);
        s.confirmations.put(m.userid, confirmation);
        c.addProperty("confirmation", confirmation);
        list.add(c);
        return list;
    }

    JsonObject state(String user) {
        BackendServer.Account a = server.accounts.get(user);
        Relation mine = relations.get(user);
        JsonObject state = new JsonObject(), profile = new JsonObject();
        profile.addProperty("id", user);
        state.add("profile", profile);
        state.addProperty("revision", revisions.getOrDefault(user, 1L));
        state.addProperty("usage_status", "ready");
        state.add("usage", BackendServer.usage24(a));
        JsonArray members = new JsonArray();
        for (Relation r : relations.values()) if (r.owner.equals(user)) {
            JsonObject m = new JsonObject();
            m.addProperty("relation_id", r.id);
            m.addProperty("revision", r.revision);
            m.addProperty("enabled", r.enabled);
            m.add("account", account(server.accounts.get(r.member)));
            m.add("usage", BackendServer.usage24(server.accounts.get(r.member)));
            members.add(m);
        }
        state.addProperty("role", mine != null ? "member" : members.size() > 0 ? "owner" : "independent");
        state.addProperty("can_share", "cannot_add_self".equals(bindReason(user, a)));
        if (mine != null) {
            BackendServer.Account o = server.accounts.get(mine.owner);
            state.add("owner", account(o));
            JsonObject rel = new JsonObject();
            rel.addProperty("id", mine.id);
            rel.addProperty("revision", mine.revision);
            rel.addProperty("enabled", mine.enabled);
            state.add("relation", rel);
            state.addProperty("pool_enabled", o.expiresAt > System.currentTimeMillis());
        } else state.add("members", members);
        return state;
    }

    static JsonObject account(BackendServer.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("username", a.email);
        o.addProperty("code", BackendServer.userCode(a));
        return o;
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
