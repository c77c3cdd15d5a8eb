/*
 * Keeps a list of hosts as a JSON file in the app's internal storage, seeded once from a bundled
 * asset of the same name. On load, the file is seeded if needed, then each key of its "api_list"
 * object becomes one URL. On save, the whole file is overwritten with a new "api_list" object
 * built from the given list. Hosts are stored only as keys, so loading ignores the values.
 */
package org.pelletix.android.client.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import org.json.JSONException
import org.json.JSONObject

object ApiListManager {
    private const val FILE_NAME = "api_list.json"

    private fun localFile(context: Context): File =
        File(context.filesDir, FILE_NAME)

    /**
     * The asset is copied only when no local file exists, so a saved list is never replaced by the
     * bundled one. A failed copy is only logged.
     */
    fun ensureApiListExists(context: Context) {
        val file = localFile(context)
        if (!file.exists()) {
            try {
                context.assets.open(FILE_NAME).use { input ->
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
                Log.d("ApiListManager", "初始 $FILE_NAME 已复制到内部存储")
            } catch (e: Exception) {
                Log.e("ApiListManager", "复制初始 $FILE_NAME 失败: ${e.message}")
            }
        }
    }

    @Throws(JSONException::class)
    fun saveApiListToFile(context: Context, list: List<String>) {
        val jsonObject = JSONObject()
        // Each item becomes a key with an odd string value, so items 0, 1 and 2 get "1", "3" and
        // "5". A duplicate item collapses into one key holding the later value.
        list.forEachIndexed { index, item ->
            jsonObject.put(item, ((index + 1) * 2 - 1).toString())
        }
        val fullJson = JSONObject()
        fullJson.put("api_list", jsonObject)
        // writeText replaces the whole file, so hosts left out of the list are lost.
        localFile(context).writeText(fullJson.toString(), Charsets.UTF_8)
    }

    fun loadApiListFromFile(context: Context): List<String> {
        ensureApiListExists(context)
        val file = localFile(context)
        // The file can still be missing if the asset copy failed, and then the caller gets an
        // empty list.
        if (!file.exists()) return emptyList()
        try {
            val jsonString = file.readText()
            val jsonObject = JSONObject(jsonString)
            val apiListObject = jsonObject.getJSONObject("api_list")
            val urls = mutableListOf<String>()
            val keys = apiListObject.keys()
            while (keys.hasNext()) {
                var ipOrDomain = keys.next()
                if (ipOrDomain.endsWith(":")) {
                    ipOrDomain = ipOrDomain.dropLast(1)
                }
                // 判断是否为IP地址
                val isIp = ipOrDomain.matches(Regex("^\\d{1,3}(\\.\\d{1,3}){3}$"))
                val url = if (isIp) {
                    "http://$ipOrDomain:3306"
                } else {
                    "https://$ipOrDomain"
                }
                urls.add(url)
            }
            return urls
        } catch (e: Exception) {
            // Any read or parse error, including a missing "api_list" object, yields an empty list
            // and never a partial one.
            Log.e("ApiListManager", "解析 $FILE_NAME 失败: ${e.message}")
            return emptyList()
        }
    }
}
