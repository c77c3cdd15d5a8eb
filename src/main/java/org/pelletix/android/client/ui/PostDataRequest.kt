/*
 * A Volley POST request whose body is the given JSON object encoded as UTF-8 text and labelled
 * with the application/json content type. The response is delivered as a String.
 */
package org.pelletix.android.client.ui

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

class PostDataRequest(
    url: String,
    private val jsonBody: JSONObject,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Method.POST, url, listener, errorListener) {
    override fun getBodyContentType(): String {
        return "application/json"
    }

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        return jsonBody.toString().toByteArray(Charsets.UTF_8)
    }
}
