package app.coroutines

import android.content.Context
import app.ads.AppSettings
import java.util.TimeZone
import org.json.JSONObject

/** The fields the e-mail login URL carries, sent with auth_bootstrap (sign-in and session refresh). */
fun bootstrapParams(context: Context): JSONObject = JSONObject()
    .put("app", "android_galmevex")
    .put("source", "web")
    .put("lang", AppSettings.getAppLocale(context).language)
    .put("ver", "20.22.3")
    .put("ser", 2523)
    .put("phone", AppSettings.getDeviceModelName())
    .put("ip", AppSettings.ipAddress ?: "")
    .put("imei", AppSettings.getDeviceId(context))
    .put("timezone", TimeZone.getDefault().id)
    .put("lei", "v2ray")
    .put("ads_test_mode", "0")
