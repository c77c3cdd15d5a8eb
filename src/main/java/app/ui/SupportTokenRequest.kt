/*
 * The chat token request of SupportChatDialog: a form POST of vps_id and password to
 * {api_url}/chat/api.php?do=get_token. A reply with code 0 hands data.chat_token to onSuccess; any
 * other reply, an unreadable one or a network error hands the reason to onError.
 */
package app.ui

import com.android.volley.Request
import org.json.JSONObject

class SupportTokenRequest(
    url: String,
    private val vpsId: String,
    private val password: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit,
) : q4.c_2(
    Request.Method.POST,
    url,
    p4.j_2<String> { response ->
        val reply = runCatching { JSONObject(response) }.getOrNull()
        if (reply != null && reply.optInt("code", -1) == 0) {
            onSuccess(reply.optJSONObject("data")?.optString("chat_token", "") ?: "")
        } else {
            onError(reply?.optString("msg") ?: "unreadable reply")
        }
    },
    p4.i { error -> onError(error.toString()) },
) {
    override fun getParams(): Map<String, String> = mapOf("vps_id" to vpsId, "password" to password)
}
