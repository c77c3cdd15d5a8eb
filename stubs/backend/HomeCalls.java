// Stand-in for the hosts the home screen names besides {api_url}: https://relay.example/api/location_report.ashx
// (the app-open location report; service.example's e-mail calls are EmailBind's), served over TLS on loopback
// (BackendServer.serveTls); plus the force-update directive of the login reply (clients older than minVersion)
// and the automatic pick nearest the reported location.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HomeCalls {
    /** Rough centre of each node's area, for the pick nearest the reported location. */
    static final Map<String, double[]> AREAS = new HashMap<>();
    static {
        String[] rows = {"us 38 -97", "de 51 10", "jp 36 138", "sg 1.35 103.8", "gb 54 -2", "fr 46 2", "nl 52 5.5",
                "ca 56 -106", "au -25 133", "kr 36 128", "hk 22.3 114.2"};
        for (String r : rows) { String[] f = r.split(" "); AREAS.put(f[0], new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])}); }
    }

    final BackendServer b;
    /** The last location each account reported with consent: {lat, lng}. */
    public final Map<String, double[]> locations = new HashMap<>();
    /** The oldest client version allowed to run; older clients get the update directive. Empty: none. */
    public String minVersion = "";

    HomeCalls(BackendServer b) { this.b = b; }

    /** The login reply's update fields for a client of version ver. */
    JsonObject gate(JsonObject reply, String ver) {
        if (!minVersion.isEmpty() && reply.has("sys") && compare(ver, minVersion) < 0) {
            JsonObject s = reply.getAsJsonArray("sys").get(0).getAsJsonObject();
            s.addProperty("update", "yes");
            s.addProperty("update_text", "Version " + minVersion + " or later is required.");
            s.addProperty("update_url", "https://vpn-client.example/download");
        }
        return reply;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** POST location_report.ashx (JSON): keeps the fix of a consenting account. */
    synchronized String locationReport(String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject(), o = new JsonObject();
        String user = r.has("userid") ? r.get("userid").getAsString() : "";
        BackendServer.Account a = b.accounts.get(user);
        boolean got = a != null && r.has("location_lat") && r.get("location_consent").getAsInt() == 1;
        if (got) locations.put(user, new double[]{r.get("location_lat").getAsDouble(), r.get("location_lng").getAsDouble()});
        else if (a != null && r.get("location_consent").getAsInt() == 0) locations.remove(user);
        o.addProperty("code", a == null ? 1 : 0);
        o.addProperty("location_received", got ? "yes" : "no");
        o.addProperty("next_location_report_after_sec", 3600);
        return o.toString();
    }

    /** The working node nearest the account's reported location, or null without one. */
    synchronized BackendServer.Node nearest(String user, Set<String> excluded) {
        double[] at = locations.get(user);
        BackendServer.Node best = null;
        double bestD = Double.MAX_VALUE;
        if (at != null) for (BackendServer.Node n : b.nodes) {
            double[] c = AREAS.get(n.area);
            if (c == null || !n.work || n.id.equals(BackendServer.FREE_SERVER) || excluded.contains(n.id)) continue;
            double d = Math.pow(c[0] - at[0], 2) + Math.pow(c[1] - at[1], 2);
            if (d < bestD) { bestD = d; best = n; }
        }
        return best;
    }
}
