// Stand-in for the support chat's web side and the fault report desk of the app's backend: the chat page
// {api_url}/chat/widget/chat.html (the page SupportChatDialog loads with its token; it talks to the app through
// window.AppBridge), the page's calls on /chat/api.php (open, send, messages, upload) and the fault report POST
// (https://reports.example/chat/fault_report.php, FaultReportSender). Real state: the chats of BackendServer
// (messages, what the user read), the files sent in each chat and the fault reports with their tickets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatService {
    /** A fault report as the desk keeps it: its ticket, the reply address and the report text. */
    public static final class Report {
        public final String ticket, email, body;
        Report(String ticket, String email, String body) { this.ticket = ticket; this.email = email; this.body = body; }
    }

    /** The chat page: opens its session with the token of its address, reports it to the app, reads and sends messages. */
    static final String PAGE = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Support</title></head><body><div id=\"log\"></div><input id=\"text\"><button id=\"send\">Send</button>"
            + "<button id=\"file\">File</button><script>\n"
            + "var q = new URLSearchParams(location.search), sid = null, seen = 0, bridge = window.AppBridge;\n"
            + "function api(act, form) { return fetch('../api.php?do=' + act, {method: 'POST', body: new URLSearchParams(form)}).then(function (r) { return r.json(); }); }\n"
            + "function show(m) { var d = document.createElement('div'); d.textContent = m.from + ': ' + m.text; document.getElementById('log').appendChild(d); }\n"
            + "function poll() { api('messages', {sid: sid}).then(function (r) { var fresh = r.data.messages.slice(seen); seen = r.data.messages.length;\n"
            + "  fresh.forEach(show); var theirs = fresh.filter(function (m) { return m.from === 'support'; });\n"
            + "  if (theirs.length && bridge && document.hidden) bridge.onNewMessage(theirs.length, theirs[theirs.length - 1].text); }); }\n"
            + "api('open', {token: q.get('token') || '', username: q.get('username') || ''}).then(function (r) { sid = r.data.sid;\n"
            + "  if (bridge) bridge.onSessionInit(sid); poll(); setInterval(poll, 5000); });\n"
            + "document.getElementById('send').onclick = function () { var t = document.getElementById('text'); api('send', {sid: sid, text: t.value}).then(poll); t.value = ''; };\n"
            + "document.getElementById('file').onclick = function () { if (bridge) bridge.chooseFile(); };\n"
            + "window.tianxunFileChosen = function (data, name, type, size) { if (data) api('upload', {sid: sid, data: data, name: name, type: type}).then(poll); };\n"
            + "</script></body></html>";

    final BackendServer server;
    final Map<String, List<byte[]>> files = new LinkedHashMap<>();
    public final Map<String, Report> reports = new LinkedHashMap<>();

    ChatService(BackendServer server) {
        this.server = server;
    }

    boolean handles(String path, String act) {
        return path.endsWith("/chat/widget/chat.html") || path.endsWith("/chat/fault_report.php")
                || path.endsWith("/chat/api.php") && List.of("open", "send", "messages", "upload").contains(act);
    }

    synchronized String handle(String path, String act, Map<String, String> p, String body) {
        if (path.endsWith(".html")) return PAGE;
        if (path.endsWith("/fault_report.php")) return report(JsonParser.parseString(body).getAsJsonObject()).toString();
        JsonObject o = new JsonObject(), d = new JsonObject();
        if (act.equals("open")) {
            String token = p.getOrDefault("token", "");
            // A token the backend did not issue opens nothing; no token opens a guest chat.
            if (!token.isEmpty() && !server.chatTokens.containsValue(token)) return fail("invalid token");
            d.addProperty("sid", server.openChat(token));
        } else {
            BackendServer.Chat c = server.chats.get(p.getOrDefault("sid", ""));
            if (c == null) return fail("unknown session");
            if (act.equals("send") || act.equals("upload")) {
                String text = act.equals("send") ? p.getOrDefault("text", "").trim() : "[file] " + p.getOrDefault("name", "file");
                if (text.isEmpty()) return fail("empty message");
                if (act.equals("upload")) files.computeIfAbsent(p.get("sid"), k -> new ArrayList<>()).add(Base64.getDecoder().decode(p.getOrDefault("data", "")));
                c.messages.add(new String[]{"user", text});
            } else { // messages: the whole chat; the page has now shown everything to the user
                JsonArray list = new JsonArray();
                for (String[] m : c.messages) {
                    JsonObject e = new JsonObject();
                    e.addProperty("from", m[0]);
                    e.addProperty("text", m[1]);
                    list.add(e);
                }
                c.read = c.messages.size();
                d.add("messages", list);
            }
        }
        o.addProperty("code", 0);
        o.add("data", d);
        return o.toString();
    }

    static String fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o.toString();
    }

    /** A report with a reply address and text gets a ticket; the same request id sent again gets the same ticket. */
    JsonObject report(JsonObject r) {
        String email = BackendServer.str(r, "email"), text = BackendServer.str(r, "body"), id = BackendServer.str(r, "request_id");
        JsonObject o = new JsonObject();
        o.addProperty("request_id", id);
        boolean ok = !id.isEmpty() && !text.trim().isEmpty() && email.matches("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$");
        o.addProperty("accepted", ok);
        if (ok) {
            Report kept = reports.computeIfAbsent(id, k -> new Report(String.format("TK-F-%026X", new java.math.BigInteger(104, server.random)), email, text));
            o.addProperty("ticket_no", kept.ticket);
        }
        return o;
    }
}
