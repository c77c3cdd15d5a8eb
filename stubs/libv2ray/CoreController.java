// Stand-in for libv2ray's (AndroidLibXrayLite) CoreController; the Xray core itself is not rebuilt. startLoop
// takes the JSON config the app builds (a config that does not parse, or names no server, fails as the core
// would), reports startup/shutdown and status through the app's CoreCallbackHandler, and queryStats hands out
// this app's traffic since the last query for the first outbound's tag (the proxy), nothing for other tags.
package libv2ray;

import android.net.TrafficStats;
import android.os.Process;

import java.util.HashMap;

public class CoreController {
    private final CoreCallbackHandler callback;
    private volatile boolean running;
    private String proxyTag = "proxy";
    private final HashMap<String, Long> counted = new HashMap<>();

    CoreController(CoreCallbackHandler callback) {
        this.callback = callback;
    }

    public boolean getIsRunning() {
        return running;
    }

    public synchronized void startLoop(String config, int tunFd) throws Exception {
        if (running) return;
        Libv2ray.Outbound server = Libv2ray.firstServer(config);
        proxyTag = server.tag;
        counted.clear();
        counted.put("uplink", traffic("uplink"));
        counted.put("downlink", traffic("downlink"));
        callback.startup();
        running = true;
        callback.onEmitStatus(0, "Started successfully, running");
    }

    public synchronized void stopLoop() throws Exception {
        if (!running) return;
        running = false;
        callback.shutdown();
        callback.onEmitStatus(0, "Core stopped");
    }

    /** Bytes since the last query for this tag and direction ("uplink" or "downlink"). */
    public synchronized long queryStats(String tag, String direct) {
        if (!running || !proxyTag.equals(tag) || !counted.containsKey(direct)) return 0;
        long now = traffic(direct);
        return Math.max(0, now - counted.put(direct, now));
    }

    private static long traffic(String direct) {
        int uid = Process.myUid();
        return Math.max(0, "uplink".equals(direct) ? TrafficStats.getUidTxBytes(uid) : TrafficStats.getUidRxBytes(uid));
    }
}
