// Stand-in for the ads side of the backend: the login reply's ad policy (read by AdsManager.onLogin and
// AdConsentManager: "ad", "ads_session", free and reward minutes, interstitial switches, reward gate) and
// https://ads.example/api/app_ads.php (AdsManager.requestReward: Bearer ads session; JSON action impressions,
// reward_start, reward_earned, reward_status; reply {"ok":..,"data":{..}}). Sessions and impressions are real state.
// House ads: the campaign's media on https://appvendor.example/wp-content/uploads/appvendor-campaigns/<dir>/<file>
// ("img_url", with its "img_link"), which the app fetches through the API host's /app-campaign-media/<dir>/<file>.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Ads {
    /** Whether guests are served AdMob ads; off, every account gets "ad":"no". */
    public boolean admob;
    /** Whether a guest's connect waits for a confirmed rewarded ad (RewardGate). */
    public boolean rewardGate;
    /** Free minutes of a connection, and the minutes a watched rewarded ad adds. */
    public int freeMinutes = 30, rewardMinutes = 15;
    /** The house-ad campaign shown to guests: its media (dir/file.png, a banner drawn here) and its link; empty: none. */
    public String houseAd = "", houseAdLink = "";
    /** How often the campaign media was fetched. */
    public int mediaFetches;
    /** The impressions each account's app reported (events: id, format, unit, placement). */
    public final Map<String, List<JsonObject>> impressions = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>(), rewards = new HashMap<>();
    final Set<String> earned = new HashSet<>();

    /** The login reply's ad fields for account a. */
    synchronized void policy(BackendServer.Account a, JsonObject s) {
        boolean ads = admob && a.guest;
        s.addProperty("ad", ads ? "admob" : "no");
        s.addProperty("ad_one_time", String.valueOf(freeMinutes));
        s.addProperty("ad_reward_time", String.valueOf(rewardMinutes));
        if (a.guest && !houseAd.isEmpty()) {
            s.addProperty("img_url", "https://appvendor.example/wp-content/uploads/appvendor-campaigns/" + houseAd);
            s.addProperty("img_link", houseAdLink);
        }
        if (!ads) return;
        String session = null;
        for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getValue().equals(a.userid)) session = e.getKey();
        if (session == null) sessions.put(session = UUID.randomUUID().toString(), a.userid);
        s.addProperty("ads_session", session);
        s.addProperty("ad_reward_gate", rewardGate ? "yes" : "no");
        s.addProperty("ad_inter_startconnect_show", "yes");
        s.addProperty("ad_inter_endconnect_show", "yes");
    }

    /** GET /app-campaign-media/dir/file: the current campaign's banner (PNG), else 404. */
    void media(HttpExchange ex) throws IOException {
        byte[] out = new byte[0];
        String path = ex.getRequestURI().getPath().substring("/app-campaign-media/".length());
        synchronized (this) {
            if (!houseAd.isEmpty() && path.equals(houseAd)) {
                mediaFetches++;
                BufferedImage banner = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) banner.setRGB(x, y, y < 32 ? 0x2266cc : 0xffcc00);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(banner, "png", png);
                out = png.toByteArray();
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** app_ads.php: {status, reply}. */
    synchronized String[] handle(String authorization, String body) {
        String user = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (user == null) return new String[]{"401", "{\"ok\":false}"};
        JsonObject r = JsonParser.parseString(body).getAsJsonObject(), data = new JsonObject();
        String session = r.has("session") ? r.get("session").getAsString() : "";
        switch (r.get("action").getAsString()) {
            case "impressions":
                for (JsonElement e : r.getAsJsonArray("events")) impressions.computeIfAbsent(user, k -> new ArrayList<>()).add(e.getAsJsonObject());
                break;
            case "reward_start":
                rewards.put(session = UUID.randomUUID().toString(), user);
                data.addProperty("session", session);
                data.addProperty("unit", "ca-app-pub-0000000000000000/0000000000");
                break;
            case "reward_earned":
                if (user.equals(rewards.get(session))) earned.add(session);
                data.addProperty("confirmed", earned.contains(session));
                break;
            case "reward_status":
                data.addProperty("confirmed", earned.contains(session));
                break;
            default:
                return new String[]{"400", "{\"ok\":false}"};
        }
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.add("data", data);
        return new String[]{"200", o.toString()};
    }
}
