/*
 * Adds the home screen's China routing to a server's v2ray config before it is stored: when the geo
 * files exist and the routing switch is on (the same test that adds routing=1 to get_connect),
 * geosite:cn domains and geoip:cn / geoip:private addresses go to the "direct" outbound, added when
 * the config has none; the config's own rules follow. Otherwise, or when the config is not JSON, it
 * comes back unchanged.
 */
package routing

import android.content.Context
import app.ads.AppSettings
import app.ads.GeoFileManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RouteInjector {
    @JvmStatic
    fun inject(config: String, context: Context): String {
        if (!GeoFileManager.hasGeoFiles(context) || !AppSettings.isRoutingSwitchOn(context)) return config
        return try {
            val json = JSONObject(config)
            val outbounds = json.optJSONArray("outbounds") ?: JSONArray().also { json.put("outbounds", it) }
            if ((0 until outbounds.length()).none { outbounds.optJSONObject(it)?.optString("tag") == "direct" }) {
                outbounds.put(JSONObject().put("protocol", "freedom").put("tag", "direct"))
            }
            val routing = json.optJSONObject("routing") ?: JSONObject().also { json.put("routing", it) }
            val rules = JSONArray()
                .put(JSONObject().put("type", "field").put("domain", JSONArray().put("geosite:cn")).put("outboundTag", "direct"))
                .put(JSONObject().put("type", "field").put("ip", JSONArray().put("geoip:private").put("geoip:cn")).put("outboundTag", "direct"))
            routing.optJSONArray("rules")?.let { for (i in 0 until it.length()) rules.put(it.get(i)) }
            routing.put("rules", rules)
            json.toString()
        } catch (e: JSONException) {
            config
        }
    }
}
