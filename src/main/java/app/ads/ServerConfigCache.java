/*
 * Loads a cached server configuration stored under a guid key. The key-value stores are held in
 * two static lazy holders.
 */
package app.ads;

import app.account.LazyProvider;
import com.tencent.mmkv.MMKV;
import gd.l_2;
import org.galmevex.android.client.dto.ServerConfig;

public abstract class ServerConfigCache {
    public static final l_2 primaryStore;
    public static final l_2 configStore;

    static {
        primaryStore = new l_2(new LazyProvider(17));
        configStore = new l_2(new LazyProvider(18));
    }

    /**
     * Returns null when the guid fails the check, when the store is missing, or when no usable
     * string is stored. Otherwise the stored text is parsed into a ServerConfig.
     */
    public static ServerConfig loadServerConfig(String str) {
        vd.j_2.f(str, "guid");
        if (!tg.g_2.A0(str)) {
            MMKV mmkv = (MMKV) configStore.getValue();
            String strB = mmkv != null ? mmkv.decodeString(str) : null;
            if (strB != null && !tg.g_2.A0(strB)) {
                return (ServerConfig) new eb.k_2().b(ServerConfig.class, strB);
            }
        }
        return null;
    }

    /**
     * Accepts a do=url probe answer: a request that failed or was cancelled delivers null, and an
     * empty or blank body is no answer either.
     */
    public static boolean usableProbe(String body) {
        return body != null && !body.trim().isEmpty();
    }
}
