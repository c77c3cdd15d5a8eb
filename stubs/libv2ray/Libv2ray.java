// Stand-in for libv2ray's (AndroidLibXrayLite) Libv2ray entry points. measureOutboundDelay times a real TCP
// connect to the server the config's first proxy outbound names (vnext or servers), as the core's delay
// test would reach that server first.
package libv2ray;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

public class Libv2ray {
    static volatile String assetPath;

    public static void initCoreEnv(String envPath, String key) {
        assetPath = envPath;
    }

    public static void initV2Env(String envPath) {
        assetPath = envPath;
    }

    public static CoreController newCoreController(CoreCallbackHandler callback) {
        return new CoreController(callback);
    }

    public static long measureOutboundDelay(String config, String url) throws Exception {
        Outbound server = firstServer(config);
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.host, server.port), 10_000);
        }
        return Math.max(1, (System.nanoTime() - start) / 1_000_000);
    }

    static final class Outbound {
        String tag, host;
        int port;
    }

    /** The first outbound that names a server; throws as the core would when there is none. */
    static Outbound firstServer(String config) throws Exception {
        JSONArray outbounds = new JSONObject(config).optJSONArray("outbounds");
        for (int i = 0; outbounds != null && i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.getJSONObject(i);
            JSONObject settings = outbound.optJSONObject("settings");
            if (settings == null) continue;
            Outbound o = new Outbound();
            o.tag = outbound.optString("tag", "proxy");
            JSONArray list = settings.optJSONArray("vnext");
            if (list == null) list = settings.optJSONArray("servers");
            if (list != null && list.length() > 0) {
                o.host = list.getJSONObject(0).optString("address");
                o.port = list.getJSONObject(0).optInt("port");
            }
            if (o.host != null && !o.host.isEmpty() && o.port > 0) return o;
        }
        throw new Exception("config has no outbound server");
    }
}
