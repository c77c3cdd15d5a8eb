/*
 * When invoked, reads server.json from the assets and parses it as a JSONObject, so invalid JSON
 * throws before Utils.deletejson runs. It then writes the re-serialised text with Utils.writejson.
 */
package org.pelletix.android.client.ui

import org.json.JSONObject
import org.pelletix.android.client.util.Utils

class ServerDetailsLoader( private val activity:HomeActivity ) : () -> Unit {
    override fun invoke() {
        val file=Utils.readTextFromAssets(activity,"server.json")
        val jsonObject=JSONObject(file)
        Utils.deletejson()
        Utils.writejson(activity,jsonObject.toString())
    }
}
