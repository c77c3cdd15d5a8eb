// Stand-in for the app's backend servers: {api_url}/api/user.ashx?do=... (legacy API with AES-CBC replies,
// keyed with the placeholder key/IV literals the app's readers hold), /chat/api.php and the client_secure
// API (rg-http-v1 envelope, see SecureApi). A small in-memory server on loopback: accounts, guest
// devices, sessions, server list and connections are real state; every answer is computed from them.
// Also the rating page (/rating/, rating_link when rating_show is on) and the login reply's switches as state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {
    /** Key/IV per reply, as the reading code holds them (placeholders as they stand). */
    public static String[] LOGIN_KEY = {"REPLACE_WITH_KEY", "REPLACE_WITH_IV_"};       // app.ads.AesDecrypter (do=email, auth_bootstrap)
    public static String[] CONNECT_KEY = {"AES_KEY_16_BYTES", "AES_IV_16_BYTES_"};     // HomeActivity.5 handleConnectResponse (do=get_connect)
    public static String[] HEARTBEAT_KEY = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_"};   // TimerService / AESUtil (do=check_connect)
    public static String[] RECORD_KEY = {"YOUR_AES_KEY_16B", "YOUR_AES_IV__16B"};      // RecordDecryptTask (do=recharge_record, plain GET)
    public static String[] RECORD_SECURE_KEY = {"KEY_PLACEHOLDER1", "IV_PLACEHOLDER16"}; // AuthResponseHandler (same call through client_secure)
    public static String[] RATING_KEY = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_HERE"};     // app.ui.ResponseCallback (do=rating&enc=1, a one-item array)
    public static final String FREE_SERVER = "33333";
    static final long DAY = 86_400_000L;

    public static final class Account {
        public final String userid, uuid = UUID.randomUUID().toString();
        public String email, password, imei, nickname = "", avatarUrl = "";
        public byte[] avatar;
        public final boolean guest;
        public long expiresAt;
        public final Set<String> devices = new LinkedHashSet<>();
        public final List<String[]> records = new ArrayList<>();
        /** The invite code once the user set it (else the id in base 36), and the bytes its connections carried ({time, bytes}). */
        public String code;
        public final List<long[]> traffic = new ArrayList<>();
        Account(String userid, String email, String password, boolean guest, long expiresAt) {
            this.userid = userid; this.email = email; this.password = password; this.guest = guest; this.expiresAt = expiresAt;
        }
    }

    public static final class Node {
        public final String id, name, area; public boolean work = true;
        Node(String id, String name, String area) { this.id = id; this.name = name; this.area = area; }
    }

    /** One live connection per account: the node it holds, the device and the last heartbeat. */
    public static final class Connection {
        public String serverid, imei; public long startedAt, lastSeen; public boolean stopped; public String stopNotice = "";
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> guestsByImei = new HashMap<>();
    public final List<Node> nodes = new ArrayList<>();
    public final Map<String, Connection> connections = new HashMap<>();
    public final Map<String, String> chatTokens = new HashMap<>();
    /** Support chats by the page's session id (chat_sid): the chat token, messages (from, text), how many the user read. */
    public static final class Chat {
        public final String token; public final List<String[]> messages = new ArrayList<>(); public int read;
        Chat(String token) { this.token = token; }
    }
    public final Map<String, Chat> chats = new HashMap<>();
    /** App notices (id, title, body, published seconds), the notice proof per account and what each account read. */
    public final List<String[]> notices = new ArrayList<>();
    public final Map<String, String> noticeProofs = new HashMap<>();
    public final Map<String, Set<String>> noticesRead = new HashMap<>();
    /** The push token each account's notice fetch last carried. */
    public final Map<String, String> noticePushTokens = new HashMap<>();
    public final Map<String, Long> readyDevices = new HashMap<>();
    public final Map<String, Integer> ratings = new HashMap<>();
    /** Guest profile tokens (token to the guest's user id), handed out in the guest's login reply. */
    public final Map<String, String> guestProfiles = new HashMap<>();
    /**
     * Switches of the login reply, today's values by default; a run or a test sets them: cn_fee ("yes": web pay),
     * rating_show ("yes": the rating page of this backend as rating_link), rating ("True": the rating prompt after a connect),
     * open_show / v2ray_show ("no": V2Ray / OpenVPN only), share_url (JSON {title, desc, url, text} or text), update_url_user.
     */
    public String cnFee = "", ratingShow = "no", rating = "False", openShow = "yes", v2rayShow = "yes", shareUrl = "", updateUrlUser = "";
    final SecureRandom random = new SecureRandom();
    final SecureApi secure = new SecureApi(this);
    final Referral referral = new Referral(this);
    final Sharing sharing = new Sharing(this);
    public final HomeCalls home = new HomeCalls(this);
    public final EmailBind email = new EmailBind(this);
    public final Ads ads = new Ads();
    public final ChatService chat = new ChatService(this);
    public final GooglePurchases purchases = new GooglePurchases(this);
    int nextUserId = 10001;
    HttpServer server;
    String scheme = "http";

    public BackendServer() {
        String[][] list = {{"101", "United States", "us"}, {"102", "Germany", "de"}, {"103", "Japan", "jp"},
                {"104", "Singapore", "sg"}, {"105", "United Kingdom", "gb"}, {"106", "France", "fr"},
                {"107", "Netherlands", "nl"}, {"108", "Canada", "ca"}, {"109", "Australia", "au"},
                {"110", "Korea", "kr"}, {"111", "Hong Kong", "hk"}, {FREE_SERVER, "Free", "us"}};
        for (String[] n : list) nodes.add(new Node(n[0], n[1], n[2]));
    }

    public synchronized Account addAccount(String email, String password, long validMillis) {
        Account a = new Account(String.valueOf(nextUserId++), email, password, false, System.currentTimeMillis() + validMillis);
        accounts.put(a.userid, a);
        return a;
    }

    /** A recharge: the plan is extended by the given days from now or from its current end, and recorded. */
    public synchronized void recharge(Account a, String plan, int days) {
        long now = System.currentTimeMillis();
        a.expiresAt = Math.max(now, a.expiresAt) + days * DAY;
        a.records.add(new String[]{plan, "T" + now + a.userid, date(now)});
    }

    /** The bytes a node counted for the account's connection, kept with their time. */
    public void traffic(Account a, long bytes) {
        synchronized (a.traffic) { a.traffic.add(new long[]{System.currentTimeMillis(), bytes}); }
    }

    /** The account's usage of the past 24 hours ({window_hours, bytes}). */
    static JsonObject usage24(Account a) {
        long since = System.currentTimeMillis() - DAY, bytes = 0;
        synchronized (a.traffic) { for (long[] t : a.traffic) if (t[0] > since) bytes += t[1]; }
        JsonObject u = new JsonObject();
        u.addProperty("window_hours", 24);
        u.addProperty("bytes", String.valueOf(bytes));
        return u;
    }

    synchronized Account guestFor(String imei) {
        Account a = guestsByImei.get(imei);
        if (a == null) {
            a = new Account(String.valueOf(nextUserId++), "", "imei", true, System.currentTimeMillis() + DAY);
            a.imei = imei;
            accounts.put(a.userid, a);
            guestsByImei.put(imei, a);
        }
        a.devices.add(imei);
        return a;
    }

    synchronized Account byEmail(String email) {
        for (Account a : accounts.values()) if (!a.guest && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return listen(server);
    }

    /** HTTPS on loopback with the key pair of a PKCS12 key store (for hosts the code names, *.example). */
    public int startTls(int port, String keyStore, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) { ks.load(in, pass); }
        server = https(InetAddress.getLoopbackAddress(), port, ks, pass);
        scheme = "https";
        return listen(server);
    }

    /**
     * Serves this backend's calls over TLS also on that address and port, for the named hosts (resolved to the
     * address by the host's name table), with a self-signed certificate for them made by the JDK's keytool; a
     * backend that listened nowhere yet makes it its own. Returns an SSL context trusting the certificate.
     */
    public SSLContext serveTls(String address, int port, String... hosts) throws Exception {
        File ks = File.createTempFile("example-hosts", ".p12");
        ks.delete();
        StringBuilder san = new StringBuilder();
        for (String h : hosts) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "hosts",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + hosts[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12"), trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { keys.load(in, "changeit".toCharArray()); }
        trust.load(null, null);
        trust.setCertificateEntry("hosts", keys.getCertificate("hosts"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsServer https = https(InetAddress.getByName(address), port, keys, "changeit".toCharArray());
        if (server == null) { server = https; scheme = "https"; }
        listen(https);
        return client;
    }

    static HttpsServer https(InetAddress address, int port, KeyStore keys, char[] pass) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return https;
    }

    int listen(HttpServer listener) {
        listener.createContext("/", this::handle);
        listener.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        listener.start();
        return listener.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = new BackendServer();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3306;
        port = args.length > 2 ? b.startTls(port, args[1], args[2].toCharArray()) : b.start(port);
        System.out.println(b.scheme + "://127.0.0.1:" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (ex.getRequestURI().getPath().startsWith("/app-campaign-media/")) { ads.media(ex); return; }
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath(), act = p.getOrDefault("do", "");
        int status = 200;
        String reply;
        try {
            if ("client_secure".equals(act)) {
                String text = new String(body, StandardCharsets.UTF_8), file = null;
                if (type.startsWith("multipart/form-data")) { // envelope part, then the sealed file chunks (NDJSON)
                    String[] parts = text.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)));
                    text = parts[1].substring(parts[1].indexOf("\r\n\r\n") + 4).trim();
                    file = parts[2].substring(parts[2].indexOf("\r\n\r\n") + 4);
                }
                String[] r = secure.handle(text, file);
                status = Integer.parseInt(r[0]);
                reply = r[1];
            } else if (chat.handles(path, act)) reply = chat.handle(path, act, p, new String(body, StandardCharsets.UTF_8));
            else if (path.endsWith("/chat/api.php")) reply = ("unread".equals(act) ? chatUnread(p) : chatToken(p)).toString();
            else if (path.endsWith("/notice/api.php")) reply = notice(act, com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()).toString();
            else if (path.endsWith("/auth/social/callback")) reply = secure.socialCallback(p);
            else if (path.endsWith("/api/user.ashx")) reply = legacy(act, p, ex);
            else if (path.endsWith("/google/app.ashx")) reply = purchases.verify(new String(body, StandardCharsets.UTF_8));
            else if (path.endsWith("/api/location_report.ashx")) reply = home.locationReport(new String(body, StandardCharsets.UTF_8));
            else if (path.endsWith("/api/email_status.php") || path.endsWith("/api/email_bind.php")) reply = email.handle(path, p);
            else if (path.endsWith("/api_list.json")) reply = apiList();
            else if (path.endsWith("/api/app_ads.php")) { String[] r = ads.handle(ex.getRequestHeaders().getFirst("Authorization"), new String(body, StandardCharsets.UTF_8)); status = Integer.parseInt(r[0]); reply = r[1]; }
            else if (path.endsWith("/rating/")) reply = ratingPage(p);
            else if (path.startsWith("/pay/")) reply = Checkout.page(path.substring(5), p.getOrDefault("plan", ""));
            else if (path.endsWith("/generate_204")) { status = 204; reply = ""; } // the connectivity check a connected tunnel passes
            else if (path.endsWith("/net-test/")) reply = "<!doctype html><title>Network test</title><p>Your address: " + ex.getRemoteAddress().getAddress().getHostAddress();
            else if (path.endsWith("/rs-ext/api/account-sharing.php")) {
                String[] r = sharing.handle(p, ex);
                status = Integer.parseInt(r[0]);
                reply = r[1];
            }
            else if (path.endsWith("/rs-ext/referral/native.php")) {
                String[] r = referral.handle(p);
                status = Integer.parseInt(r[0]);
                reply = r[1];
                if (r[2] != null) ex.getResponseHeaders().set("Retry-After", r[2]);
            }
            else { status = 404; reply = "not found"; }
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e.getMessage());
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html; charset=utf-8" : reply.startsWith("{") || reply.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    String legacy(String act, Map<String, String> p, HttpExchange ex) {
        switch (act) {
            case "url": {
                JsonObject o = new JsonObject();
                o.addProperty("code", 0);
                o.addProperty("api_url", ex == null ? "" : scheme + "://" + ex.getRequestHeaders().getFirst("Host"));
                o.addProperty("ser", p.getOrDefault("ser", ""));
                o.addProperty("phone", p.getOrDefault("phone", ""));
                o.addProperty("time", System.currentTimeMillis() / 1000);
                return o.toString();
            }
            case "email": return encrypt(home.gate(login(p.getOrDefault("email", ""), p.getOrDefault("psw", ""), p.getOrDefault("imei", "")), p.getOrDefault("ver", "")).toString(), LOGIN_KEY);
            case "reg": return register(p).toString();
            case "get_connect": return encrypt(connect(p).toString(), CONNECT_KEY);
            case "check_connect": return encrypt(heartbeat(p).toString(), HEARTBEAT_KEY);
            case "app_ready": return appReady(p).toString();
            case "server": return ovpnList(p.getOrDefault("id", "")).toString();
            case "recharge_record": return encrypt(records(p.getOrDefault("userid", "")).toString(), ex == null ? RECORD_SECURE_KEY : RECORD_KEY);
            case "rating": return "1".equals(p.get("enc")) ? encrypt("[" + rate(p) + "]", RATING_KEY) : rate(p).toString();
            default: throw new IllegalArgumentException("unknown action " + act);
        }
    }

    /** The API list naming this server: a bare IP means http on port 3306 to the app, any other key https. */
    String apiList() {
        int port = server.getAddress().getPort();
        JsonObject hosts = new JsonObject();
        hosts.addProperty(port == 3306 ? "127.0.0.1" : "127.0.0.1:" + port, scheme + "://127.0.0.1:" + port);
        JsonObject o = new JsonObject();
        o.add("api_list", hosts);
        return o.toString();
    }

    /** The user code the app shows: the one the user set, else the id in base 36, upper case. */
    static String userCode(Account a) {
        return a.code != null ? a.code : Long.toString(Long.parseLong(a.userid), 36).toUpperCase(Locale.ROOT);
    }

    /** The rating page (rating_link): the account's stars and the average; a pick (result=1..5) is stored as do=rating stores it. */
    synchronized String ratingPage(Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        if (!accounts.containsKey(user)) throw new IllegalArgumentException("unknown account");
        String note = p.containsKey("result") ? rate(p).get("code").getAsInt() == 0 ? "<p>Thank you for rating us.</p>" : "<p>Pick 1 to 5 stars.</p>" : "";
        StringBuilder html = new StringBuilder("<!doctype html><title>Rate us</title><h1>Rate us</h1>").append(note);
        html.append("<p>Your rating: ").append(ratings.containsKey(user) ? ratings.get(user) + " stars" : "none").append("</p><p>Average: ")
                .append(String.format(Locale.ROOT, "%.1f", ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0))).append("</p>");
        html.append("<form method=post action=\"/rating/?userid=").append(user).append("\">");
        for (int i = 1; i <= 5; i++) html.append("<button name=result value=").append(i).append(">").append(i).append(" \u2605</button>");
        return html.append("</form>").toString();
    }

    static String encrypt(String text, String[] keyIv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding"); // PKCS7 on 16-byte blocks
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyIv[0].getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(keyIv[1].getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String date(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(t));
    }

    /** do=email: password login, or the guest device login when email and psw are "imei". */
    public synchronized JsonObject login(String email, String psw, String imei) {
        Account a;
        if ((email.isEmpty() || email.equals("imei")) && (psw.isEmpty() || psw.equals("imei"))) {
            a = imei.isEmpty() ? null : guestFor(imei);
            if (a == null) return sys(error("User_erro"));
        } else {
            a = byEmail(email);
            if (a == null) return sys(error("User_erro"));
            if (!a.password.equals(psw)) return sys(error("erro"));
            if (!imei.isEmpty()) a.devices.add(imei);
        }
        JsonObject reply = sys(sysRow(a));
        reply.add("server", serverList());
        reply.add("product", products());
        return reply;
    }

    static JsonObject error(String username) {
        JsonObject o = new JsonObject();
        o.addProperty("username", username);
        return o;
    }

    static JsonObject sys(JsonObject row) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(row);
        o.add("sys", a);
        return o;
    }

    JsonObject sysRow(Account a) {
        long now = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        s.addProperty("username", a.guest ? "guest" + a.userid : a.email);
        s.addProperty("userid", a.userid);
        s.addProperty("notification_session", noticeProofs.computeIfAbsent(a.userid, k -> UUID.randomUUID().toString()));
        s.addProperty("login", a.guest ? "no" : "yes");
        s.addProperty("uuid", a.uuid);
        s.addProperty("username_open", "u" + a.userid);
        s.addProperty("password_open", a.uuid.substring(0, 8));
        s.addProperty("port", String.valueOf(server.getAddress().getPort()));
        s.addProperty("expiration", date(a.expiresAt));
        s.addProperty("timestamp", String.valueOf(now / 1000));
        s.addProperty("linktime", String.valueOf(Math.max(0, (a.expiresAt - now) / 60_000)));
        s.addProperty("limit", a.expiresAt > now ? "no" : "yes");
        s.addProperty("invitcode", userCode(a));
        s.addProperty("invitnumber", "0");
        s.addProperty("open_show", openShow);
        s.addProperty("v2ray_show", v2rayShow);
        s.addProperty("cn_fee", cnFee);
        s.addProperty("share_url", shareUrl);
        s.addProperty("update_url_user", updateUrlUser);
        s.addProperty("update", "no");
        s.addProperty("rating_show", ratingShow);
        s.addProperty("rating", rating);
        if ("yes".equals(ratingShow)) s.addProperty("rating_link", "http://127.0.0.1:" + server.getAddress().getPort() + "/rating/?userid=" + a.userid);
        if (a.guest) {
            String token = null;
            for (Map.Entry<String, String> e : guestProfiles.entrySet()) if (e.getValue().equals(a.userid)) token = e.getKey();
            if (token == null) guestProfiles.put(token = UUID.randomUUID().toString().replace("-", ""), a.userid);
            s.addProperty("guest_profile_token", token);
        }
        s.addProperty("net_test_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/net-test/");
        ads.policy(a, s);
        s.addProperty("notice", "");
        s.addProperty("kf_url", "/chat/widget/chat.html");
        return s;
    }

    JsonObject serverList() {
        JsonArray list = new JsonArray();
        int i = 0;
        for (Node n : nodes) {
            JsonObject o = new JsonObject();
            long online = connections.values().stream().filter(c -> !c.stopped && c.serverid.equals(n.id)).count();
            JsonObject cfg = new JsonObject();
            cfg.addProperty("v", "2");
            cfg.addProperty("ps", n.name);
            cfg.addProperty("add", "127.0.0.1");
            cfg.addProperty("port", String.valueOf(server.getAddress().getPort()));
            cfg.addProperty("net", "tcp");
            cfg.addProperty("tls", "");
            o.addProperty("id", n.id);
            o.addProperty("xu", String.valueOf(++i));
            o.addProperty("area", n.area);
            o.addProperty("default_select", i == 1 ? "1" : "0");
            o.addProperty("name", n.name);
            o.addProperty("server_name", n.name);
            o.addProperty("server_burden", String.valueOf(Math.min(100, online * 10)));
            o.addProperty("protocol", "v2ray");
            o.addProperty("online", String.valueOf(online));
            o.addProperty("ovpn_timestamp", "ovpn_" + n.id);
            o.addProperty("ovpn", "1");
            o.addProperty("work", n.work ? "1" : "0");
            // The node's TLS endpoint, which the app's latency probe times (tcp_tls): a name the host resolves to
            // a loopback TLS listener (the tests serve it on 127.0.0.2:443).
            o.addProperty("addr", "node.example");
            o.addProperty("port", "443");
            o.addProperty("host", "node.example");
            o.addProperty("config", cfg.toString());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("serverList", list);
        return o;
    }

    public static JsonObject products() {
        JsonArray list = new JsonArray();
        String[][] plans = {{"m1", "1 Month", "4.99", "1"}, {"x1", "3 Months", "12.99", "3"}, {"x12-iplc", "6 Months", "23.99", "6"}, {"x12", "12 Months", "39.99", "12"}};
        for (String[] pl : plans) {
            JsonObject o = new JsonObject();
            o.addProperty("speedtest_productid_new", pl[0]);
            o.addProperty("title", pl[1]);
            String month = String.format(Locale.ROOT, "%.2f", Double.parseDouble(pl[2]) / Integer.parseInt(pl[3]));
            for (String k : new String[]{"price_month", "price_month_alipay"}) o.addProperty(k, month);
            for (String k : new String[]{"total", "total_alipay", "price", "usd"}) o.addProperty(k, pl[2]);
            o.addProperty("devices", "3");
            o.addProperty("device", "3");
            for (String k : new String[]{"stripe_card", "paypal", "alipay", "bitpay", "wechatpay", "dana", "applepay", "googlepay"}) {
                o.addProperty("check_url_" + k, "/pay/" + k + "?plan=" + pl[0]);
            }
            o.addProperty("price_detail", pl[1] + " / " + pl[2] + " USD");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("productList", list);
        return o;
    }

    /** do=reg: a new password account (email and psw), bound to the sending device. */
    synchronized JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), psw = p.getOrDefault("psw", "");
        JsonObject o = new JsonObject();
        if (!email.contains("@") || psw.length() < 6) { o.addProperty("code", 1); o.addProperty("msg", "invalid"); return o; }
        if (byEmail(email) != null) { o.addProperty("code", 2); o.addProperty("msg", "exists"); return o; }
        Account a = addAccount(email, psw, 3 * DAY);
        String imei = p.getOrDefault("imei", "");
        if (!imei.isEmpty()) a.devices.add(imei);
        o.addProperty("code", 0);
        o.addProperty("userid", a.userid);
        return o;
    }

    /** do=get_connect: picks the node (manual, or automatic excluding bad ones) and hands out its config. */
    synchronized JsonArray connect(Map<String, String> p) {
        JsonObject r = new JsonObject();
        JsonArray out = new JsonArray();
        out.add(r);
        Account a = accounts.get(p.getOrDefault("userid", ""));
        String imei = p.getOrDefault("imei", "");
        if (a == null || !a.devices.contains(imei)) {
            r.addProperty("note", "unknown user or device");
            return out;
        }
        String wanted = "v2ray".equals(p.get("lei")) ? p.getOrDefault("serverid", "") : p.getOrDefault("lei", "");
        boolean auto = "1".equals(p.get("gps_auto_select")) || "auto".equals(p.get("server_selection_source"));
        Set<String> excluded = new LinkedHashSet<>(List.of(p.getOrDefault("exclude_serverids", "").split(",")));
        String region = p.getOrDefault("selection_region", "");
        Node node = null;
        if (auto) {
            if ("1".equals(p.get("gps_auto_select"))) node = home.nearest(a.userid, excluded);
            if (node == null) for (Node n : nodes) {
                if (!n.work || n.id.equals(FREE_SERVER) || excluded.contains(n.id) || !region.isEmpty() && !region.equalsIgnoreCase(n.area)) continue;
                if (node == null || load(n) < load(node)) node = n;
            }
            if (node == null) {
                r.addProperty("selected_serverid", "0");
                r.addProperty("server_selection_reason", "auto_candidates_exhausted");
                return out;
            }
        } else {
            for (Node n : nodes) if (n.id.equals(wanted)) node = n;
            if (node == null || !node.work) {
                r.addProperty("note", "server " + wanted + " is not available");
                return out;
            }
        }
        r.addProperty("selected_serverid", node.id);
        r.addProperty("selected_server_name", node.name);
        r.addProperty("server_selection_reason", auto ? "auto" : "manual");
        if (a.expiresAt <= System.currentTimeMillis() && !node.id.equals(FREE_SERVER)) {
            r.addProperty("traffic_limit", "yes");
            r.addProperty("traffic_limit_text", "Your plan expired on " + date(a.expiresAt));
            return out;
        }
        r.addProperty("traffic_limit", "no");
        r.addProperty("username", a.guest ? "guest" + a.userid : a.email);
        r.addProperty("uuid", a.uuid);
        r.addProperty("username_open", "u" + a.userid);
        r.addProperty("v2ray_config", v2rayConfig(a, node, "1".equals(p.get("routing"))));
        Connection c = new Connection();
        c.serverid = node.id;
        c.imei = imei;
        c.startedAt = c.lastSeen = System.currentTimeMillis();
        Connection old = connections.put(a.userid, c);
        if (old != null && !old.stopped && !old.imei.equals(imei)) { old.stopped = true; old.stopNotice = "Signed in on another device"; }
        return out;
    }

    long load(Node n) {
        return connections.values().stream().filter(c -> !c.stopped && c.serverid.equals(n.id)).count();
    }

    String v2rayConfig(Account a, Node n, boolean routing) {
        JsonObject user = new JsonObject();
        user.addProperty("id", a.uuid);
        user.addProperty("alterId", 0);
        user.addProperty("security", "auto");
        JsonArray users = new JsonArray();
        users.add(user);
        JsonObject vnext = new JsonObject();
        vnext.addProperty("address", "127.0.0.1");
        vnext.addProperty("port", server.getAddress().getPort());
        vnext.add("users", users);
        JsonArray vnexts = new JsonArray();
        vnexts.add(vnext);
        JsonObject settings = new JsonObject();
        settings.add("vnext", vnexts);
        JsonObject stream = new JsonObject();
        stream.addProperty("network", "tcp");
        JsonObject proxy = new JsonObject();
        proxy.addProperty("tag", "proxy");
        proxy.addProperty("protocol", "vmess");
        proxy.add("settings", settings);
        proxy.add("streamSettings", stream);
        JsonObject direct = new JsonObject();
        direct.addProperty("tag", "direct");
        direct.addProperty("protocol", "freedom");
        JsonArray outbounds = new JsonArray();
        outbounds.add(proxy);
        outbounds.add(direct);
        JsonObject socksSettings = new JsonObject();
        socksSettings.addProperty("udp", true);
        JsonObject socks = new JsonObject();
        socks.addProperty("tag", "socks");
        socks.addProperty("port", 10808);
        socks.addProperty("listen", "127.0.0.1");
        socks.addProperty("protocol", "socks");
        socks.add("settings", socksSettings);
        JsonArray inbounds = new JsonArray();
        inbounds.add(socks);
        JsonObject log = new JsonObject();
        log.addProperty("loglevel", "warning");
        JsonObject cfg = new JsonObject();
        cfg.addProperty("remarks", n.name);
        cfg.add("log", log);
        cfg.add("inbounds", inbounds);
        cfg.add("outbounds", outbounds);
        JsonObject routingObj = new JsonObject();
        routingObj.addProperty("domainStrategy", routing ? "IPIfNonMatch" : "AsIs");
        routingObj.add("rules", new JsonArray());
        cfg.add("routing", routingObj);
        return cfg.toString();
    }

    /** do=check_connect: the 60 s heartbeat; stop_connect when the plan ran out or the connection was taken over. */
    synchronized JsonArray heartbeat(Map<String, String> p) {
        JsonObject r = new JsonObject();
        JsonArray out = new JsonArray();
        out.add(r);
        Account a = accounts.get(p.getOrDefault("id", ""));
        Connection c = a == null ? null : connections.get(a.userid);
        String notice = "";
        if (a == null) notice = "Unknown account";
        else if (c == null || !c.imei.equals(p.getOrDefault("imei", ""))) notice = c != null && c.stopped ? c.stopNotice : "No connection on this device";
        else if (c.stopped) notice = c.stopNotice;
        else if (a.expiresAt <= System.currentTimeMillis() && !c.serverid.equals(FREE_SERVER)) notice = "Your plan expired on " + date(a.expiresAt);
        if (c != null && notice.isEmpty()) c.lastSeen = System.currentTimeMillis();
        else if (c != null && c.imei.equals(p.getOrDefault("imei", ""))) c.stopped = true;
        r.addProperty("stop_connect", notice.isEmpty() ? "no" : "yes");
        r.addProperty("notice", notice);
        return out;
    }

    /** do=app_ready (enc=0): records that the device's home screen is ready; plain JSON. */
    synchronized JsonObject appReady(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("userid", ""));
        String imei = p.getOrDefault("imei", "");
        JsonObject o = new JsonObject();
        boolean known = a != null && a.devices.contains(imei);
        o.addProperty("code", known ? 0 : 1);
        o.addProperty("msg", known ? "ok" : "unknown user or device");
        if (known) {
            readyDevices.put(a.userid + "|" + imei, System.currentTimeMillis());
            o.addProperty("userid", a.userid);
            o.addProperty("expiration", date(a.expiresAt));
            o.addProperty("server_time", System.currentTimeMillis() / 1000);
        }
        return o;
    }

    /** do=server&enc=1&id=: the OpenVPN profile of one node (read as plain JSON by HomeConfigCallback). */
    synchronized JsonObject ovpnList(String id) {
        JsonArray list = new JsonArray();
        for (Node n : nodes) {
            if (!n.id.equals(id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("name", n.name);
            o.addProperty("ovpn", "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + server.getAddress().getPort()
                    + "\nnobind\npersist-key\npersist-tun\nauth-user-pass\ncipher AES-256-GCM\nverb 3\n# node " + n.id + " " + n.name + "\n");
            list.add(o);
        }
        JsonObject s = new JsonObject();
        s.add("serverList", list);
        JsonObject o = new JsonObject();
        o.add("server", s);
        return o;
    }

    /** do=recharge_record: the account's recharges, newest first. */
    synchronized JsonArray records(String userid) {
        JsonArray out = new JsonArray();
        Account a = accounts.get(userid);
        if (a == null) return out;
        for (int i = a.records.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.addProperty("name", a.records.get(i)[0]);
            o.addProperty("trade_no", a.records.get(i)[1]);
            o.addProperty("time_start", a.records.get(i)[2]);
            out.add(o);
        }
        return out;
    }

    /** do=rating&userid=&result=N: stores the user's 1-5 rating; answers with the average over all users. */
    synchronized JsonObject rate(Map<String, String> p) {
        JsonObject o = new JsonObject();
        int r;
        try { r = Integer.parseInt(p.getOrDefault("result", "")); } catch (NumberFormatException e) { r = 0; }
        if (!accounts.containsKey(p.getOrDefault("userid", "")) || r < 1 || r > 5) { o.addProperty("code", 1); return o; }
        ratings.put(p.get("userid"), r);
        o.addProperty("code", 0);
        o.addProperty("result", "success");
        o.addProperty("rating", r);
        o.addProperty("average", ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        return o;
    }

    /** /chat/api.php?do=get_token (POST vps_id, password): a chat token for a known account. */
    synchronized JsonObject chatToken(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("vps_id", ""));
        JsonObject o = new JsonObject();
        if (a == null || !a.password.equals(p.getOrDefault("password", ""))) {
            o.addProperty("code", 1);
            o.addProperty("msg", "invalid credentials");
            return o;
        }
        String token = chatTokens.computeIfAbsent(a.userid, k -> UUID.randomUUID().toString().replace("-", ""));
        JsonObject d = new JsonObject();
        d.addProperty("chat_token", token);
        o.addProperty("code", 0);
        o.add("data", d);
        return o;
    }

    /** A chat session opened with a chat token (as the chat page does on load); returns its sid. */
    public synchronized String openChat(String token) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        chats.put(sid, new Chat(token));
        return sid;
    }

    /** A message of the support side in the chat: unread for the user until the page reads it. */
    public synchronized void supportReply(String sid, String text) {
        chats.get(sid).messages.add(new String[]{"support", text});
    }

    /** The support desk answers support ticket id (unread until the app marks it read). */
    public void ticketReply(long id, String text) { secure.supportReply(id, text); }
    /** The support desk's tickets, oldest first (each with its replies). */
    public synchronized java.util.List<JsonObject> tickets() { return new ArrayList<>(secure.tickets.values()); }

    /** /chat/api.php?do=unread&sid=...: the support messages after the user's last read. */
    synchronized JsonObject chatUnread(Map<String, String> p) {
        Chat c = chats.get(p.getOrDefault("sid", ""));
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("code", 1);
            o.addProperty("msg", "unknown session");
            return o;
        }
        JsonObject d = new JsonObject();
        d.addProperty("unread", c.messages.subList(c.read, c.messages.size()).stream().filter(m -> "support".equals(m[0])).count());
        o.addProperty("code", 0);
        o.add("data", d);
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Release journal state and its client_secure journal_* calls. */
    public final Journal journal = new Journal(this);

    public synchronized void addNotice(String title, String body) {
        notices.add(new String[]{String.valueOf(notices.size() + 1), title, body, String.valueOf(System.currentTimeMillis() / 1000)});
    }

    /** /notice/api.php?do=notices|receipt (JSON account_id, proof; a fetch may carry push_token): newest first, 20 a page ("before"/"since" ids), read receipts. */
    synchronized JsonObject notice(String act, JsonObject q) {
        String account = str(q, "account_id");
        if (account.isEmpty() || !str(q, "proof").equals(noticeProofs.get(account))) throw new IllegalArgumentException("invalid proof");
        Set<String> read = noticesRead.computeIfAbsent(account, k -> new LinkedHashSet<>());
        JsonObject o = new JsonObject();
        if ("receipt".equals(act)) {
            int id = Integer.parseInt(str(q, "notice_id"));
            if (id < 1 || id > notices.size()) throw new IllegalArgumentException("unknown notice");
            if ("read".equals(str(q, "event"))) read.add(String.valueOf(id));
            o.addProperty("code", 0);
            return o;
        }
        if (!"notices".equals(act)) throw new IllegalArgumentException("unknown action");
        if (q.has("push_token")) noticePushTokens.put(account, str(q, "push_token"));
        long before = q.has("before") ? Long.parseLong(str(q, "before")) : Long.MAX_VALUE, since = q.has("since") ? Long.parseLong(str(q, "since")) : 0;
        JsonArray data = new JsonArray();
        String next = null;
        for (int i = notices.size() - 1; i >= 0; i--) {
            String[] n = notices.get(i);
            long id = Long.parseLong(n[0]);
            if (id >= before || id <= since) continue;
            if (data.size() == 20) { next = data.get(19).getAsJsonObject().get("id").getAsString(); break; }
            JsonObject item = new JsonObject();
            item.addProperty("id", n[0]);
            item.addProperty("title", n[1]);
            item.addProperty("body", n[2]);
            item.addProperty("published_at", Long.parseLong(n[3]));
            item.addProperty("read", read.contains(n[0]));
            data.add(item);
        }
        o.add("data", data);
        o.addProperty("next_cursor", next);
        return o;
    }
}
