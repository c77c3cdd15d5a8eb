/*
 * Makes a fixed GET string request for the endpoint probes, taking their response and error
 * listeners.
 */
package org.pelletix.android.client.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class TestCallPostRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.GET, url, listener, errorListener)
