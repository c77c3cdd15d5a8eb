// Stand-in for the app backend's release journal (client_secure journal_* calls, see SecureApi): entries (id, title,
// summary, body, published_utc, platforms, version), comments, entry and comment likes, reports, blocks and the
// accepted terms are real state; list and comments page by id cursors; comments need the current terms version.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static backend.BackendServer.str;

public final class Journal {
    final BackendServer b;
    public final List<JsonObject> entries = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final Map<String, Set<String>> likedBy = new HashMap<>();
    public final Map<String, Set<String>> blocks = new HashMap<>();
    public final List<String[]> reports = new ArrayList<>();
    public final Set<String> termsAccepted = new LinkedHashSet<>();
    public static final String TERMS_VERSION = "2026-1";

    public synchronized JsonObject addEntry(String title, String summary, String body, String platforms, String version) {
        JsonObject e = new JsonObject();
        e.addProperty("id", entries.size() + 1);
        e.addProperty("title", title);
        e.addProperty("summary", summary);
        e.addProperty("body", body);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        e.addProperty("published_utc", f.format(new Date()));
        e.addProperty("platforms", platforms);
        e.addProperty("version", version);
        entries.add(e);
        return e;
    }

    /** The client_secure journal_* calls (SecureApi hands them on, with or without a session); viewer is the signed-in user id or null (public reads only). */
    public synchronized JsonObject handle(String act, JsonObject p, String viewer) {
        JsonObject r = new JsonObject();
        if (act.equals("journal_list")) {
            long cursor = str(p, "cursor").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(p, "cursor"));
            int limit = Math.min(20, str(p, "limit").isEmpty() ? 10 : Integer.parseInt(str(p, "limit")));
            JsonArray list = new JsonArray();
            String next = null;
            for (int i = entries.size() - 1; i >= 0; i--) {
                JsonObject e = entries.get(i).deepCopy();
                if (e.get("id").getAsLong() >= cursor) continue;
                if (list.size() == limit) { next = list.get(limit - 1).getAsJsonObject().get("id").getAsString(); break; }
                e.remove("body");
                list.add(e);
            }
            r.add("entries", list);
            r.addProperty("next_cursor", next);
            return r;
        }
        if (act.equals("journal_detail") || act.equals("journal_comments") || act.equals("journal_like")) {
            JsonObject e = entry(str(p, "id"));
            if (act.equals("journal_detail")) { r.add("entry", e.deepCopy()); return r; }
            if (act.equals("journal_like")) {
                if (viewer == null) throw new SecureApi.ApiError("AUTH_REQUIRED", 401);
                likedBy.computeIfAbsent("e" + str(p, "id"), k -> new LinkedHashSet<>()).add(viewer);
            }
            Set<String> likes = likedBy.getOrDefault("e" + str(p, "id"), Set.of());
            JsonObject state = new JsonObject();
            state.addProperty("id", e.get("id").getAsLong());
            state.addProperty("liked", viewer != null && likes.contains(viewer));
            state.addProperty("like_count", likes.size());
            if (act.equals("journal_like")) return state;
            long after = str(p, "after_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(p, "after_id"));
            int limit = Math.min(20, str(p, "limit").isEmpty() ? 10 : Integer.parseInt(str(p, "limit")));
            Set<String> blocked = viewer == null ? Set.of() : blocks.getOrDefault(viewer, Set.of());
            JsonArray list = new JsonArray();
            int count = 0;
            long next = 0;
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i);
                if (c.get("entry_id").getAsLong() != e.get("id").getAsLong() || blocked.contains(str(c, "userid"))) continue;
                count++;
                long id = c.get("id").getAsLong();
                if (id >= after) continue;
                if (list.size() == limit) { next = list.get(limit - 1).getAsJsonObject().get("id").getAsLong(); continue; }
                Set<String> cl = likedBy.getOrDefault("c" + id, Set.of());
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("content", str(c, "content"));
                o.addProperty("name", str(c, "name"));
                o.addProperty("created_utc", str(c, "created_utc"));
                o.addProperty("status", "approved");
                o.addProperty("is_own", str(c, "userid").equals(viewer));
                o.addProperty("liked", viewer != null && cl.contains(viewer));
                o.addProperty("can_like", viewer != null && !str(c, "userid").equals(viewer));
                o.addProperty("like_count", cl.size());
                list.add(o);
            }
            state.addProperty("comment_count", count);
            r.add("article_state", state);
            r.add("comments", list);
            r.addProperty("next_after_id", next);
            return r;
        }
        if (viewer == null) throw new SecureApi.ApiError("AUTH_REQUIRED", 401);
        switch (act) {
            case "journal_terms":
            case "journal_terms_accept": {
                if (act.equals("journal_terms_accept")) {
                    if (!TERMS_VERSION.equals(str(p, "version"))) throw new SecureApi.ApiError("TERMS_VERSION_UNSUPPORTED", 400);
                    termsAccepted.add(viewer);
                }
                r.addProperty("version", TERMS_VERSION);
                r.addProperty("url", "https://portal.example/ext/pages/community-guidelines.php");
                r.addProperty("accepted", termsAccepted.contains(viewer));
                return r;
            }
            case "journal_comment": {
                JsonObject e = entry(str(p, "id"));
                if (!termsAccepted.contains(viewer) || !TERMS_VERSION.equals(str(p, "terms_version"))) throw new SecureApi.ApiError("JOURNAL_TERMS_REQUIRED", 403);
                String content = str(p, "content").trim();
                if (content.isEmpty() || content.codePointCount(0, content.length()) > 2000) throw new SecureApi.ApiError("JOURNAL_INVALID_COMMENT", 400);
                // A repeated request id (a retried send) gives the comment it already made.
                for (JsonObject c : comments) if (str(p, "request_id").equals(str(c, "request_id")) && viewer.equals(str(c, "userid"))) { r.add("comment", c.deepCopy()); return r; }
                JsonObject c = new JsonObject();
                c.addProperty("id", comments.size() + 1);
                c.addProperty("entry_id", e.get("id").getAsLong());
                c.addProperty("userid", viewer);
                BackendServer.Account a = b.accounts.get(viewer);
                c.addProperty("name", a == null || a.guest ? "guest" + viewer : a.email.replaceAll("@.*", ""));
                c.addProperty("content", content);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                c.addProperty("created_utc", f.format(new Date()));
                c.addProperty("request_id", str(p, "request_id"));
                comments.add(c);
                r.add("comment", c.deepCopy());
                return r;
            }
            case "journal_comment_like":
            case "journal_comment_report":
            case "journal_user_block": {
                String id = str(p, "comment_id");
                JsonObject c = null;
                for (JsonObject o : comments) if (o.get("id").getAsString().equals(id)) c = o;
                if (c == null) throw new SecureApi.ApiError("JOURNAL_NOT_FOUND", 404);
                if (str(c, "userid").equals(viewer)) throw new SecureApi.ApiError("JOURNAL_OWN_COMMENT_ACTION_FORBIDDEN", 403);
                r.addProperty("comment_id", c.get("id").getAsLong());
                if (act.equals("journal_comment_like")) {
                    Set<String> cl = likedBy.computeIfAbsent("c" + id, k -> new LinkedHashSet<>());
                    cl.add(viewer);
                    r.addProperty("liked", true);
                    r.addProperty("like_count", cl.size());
                } else if (act.equals("journal_comment_report")) {
                    if (!Set.of("spam", "harassment", "offensive", "other").contains(str(p, "reason"))) throw new SecureApi.ApiError("JOURNAL_INVALID_REPORT", 400);
                    reports.add(new String[]{id, viewer, str(p, "reason")});
                    r.addProperty("reported", true);
                } else {
                    blocks.computeIfAbsent(viewer, k -> new LinkedHashSet<>()).add(str(c, "userid"));
                    r.addProperty("blocked", true);
                }
                return r;
            }
            default:
                throw new SecureApi.ApiError("UNKNOWN_ACTION", 400);
        }
    }

    JsonObject entry(String id) {
        for (JsonObject e : entries) if (e.get("id").getAsString().equals(id)) return e;
        throw new SecureApi.ApiError("JOURNAL_NOT_FOUND", 404);
    }

    Journal(BackendServer b) { this.b = b; }
}
