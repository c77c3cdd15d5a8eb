/*
 * Reads a ServerConfig stored as a string under a guid key in MMKV and parses it with gb.k_2. It
 * returns null when g_2.z0 accepts the guid or the stored value, when the MMKV instance is null,
 * or when nothing is stored under the key.
 */
package app.fault;

import com.tencent.mmkv.MMKV;

import jd.l_2;
import org.galmevex.android.client.dto.ServerConfig;
import app.account.SettingsValueSupplier;
import vg.g_2;

public abstract class ServerConfigCache {
    public static final l_2 sharedLazy;
    /**
     * Built from SettingsValueSupplier selector 18. Its value may be null, and loadServerConfig
     * checks for that.
     */
    public static final l_2 mmkvLazy;

    static {
        SettingsValueSupplier sharedSupplier = new SettingsValueSupplier(17);
        l_2 sharedLazy_ = new l_2(sharedSupplier);
        sharedLazy = sharedLazy_;
        SettingsValueSupplier mmkvSupplier = new SettingsValueSupplier(18);
        l_2 mmkvLazy_ = new l_2(mmkvSupplier);
        mmkvLazy = mmkvLazy_;
    }

    public static ServerConfig loadServerConfig(String guid) {
        xd.k_2.f(guid, "guid");
        if (!g_2.z0(guid)) {
            MMKV mmkv = (MMKV) mmkvLazy.getValue();
            String stored = mmkv != null ? mmkv.decodeString(guid) : null;
            if (stored != null && !g_2.z0(stored)) {
                return (ServerConfig) new gb.k_2().b(ServerConfig.class, stored);
            }
        }
        return null;
    }
}
