/*
 * Reads a cached ServerConfig for a guid. configStore's value is cast to MMKV, the string stored
 * under the guid is read, and a non-blank string is parsed into ServerConfig; a blank guid, a null
 * store or a missing or blank entry gives null.
 */
package app.ads;

import com.tencent.mmkv.MMKV;

import app.account.ArgFactory;
import org.galmevex.android.client.dto.ServerConfig;

/**
 * 按 guid 从 MMKV 读取缓存的 ServerConfig。
 */
public abstract class ServerConfigStore {
    public static final gd.l_2 bootCache;
    public static final gd.l_2 configStore;

    static {
        gd.l_2 lazyValue = new gd.l_2(
                new ArgFactory(16)
        );
        bootCache = lazyValue;
        gd.l_2 lazyValue2 = new gd.l_2(
                new ArgFactory(17)
        );
        configStore = lazyValue2;
    }

    /**
     * 读取并解析 guid 对应的缓存 ServerConfig；guid 为空白或没有缓存时返回 null。
     */
    public static ServerConfig decodeServerConfig(String guid) {
        ud.j_2.f(guid, "guid");
        if (!sg.g_2.U(guid)) {
            // The store value may be null, in which case no lookup happens and null is returned.
            MMKV rdMgr = (MMKV) configStore.getValue();
            String accountData = null;
            if (rdMgr != null) {
                accountData = rdMgr.b(guid);
            }
            if (accountData != null && !sg.g_2.U(accountData)) {
                // 解析配置数据为 ServerConfig
                return (ServerConfig) new db.k_2().b(ServerConfig.class, accountData);
            }
        }
        return null;
    }
}
