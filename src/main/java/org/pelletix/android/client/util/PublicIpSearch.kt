/*
 * Finds the device's public IPv4 address by requesting every given URL at once and returning the
 * first valid answer in list order. Each URL gets its own async request. Failures are logged and
 * give null, and an empty list returns null.
 */
package org.pelletix.android.client.util

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.searchPublicIp(
    urls: List<String>,
): String? {
    val deferredResults = urls.map { url ->
        async {
            var conn: HttpURLConnection? = null
            try {
                val urlObj = URL(url)
                conn = (urlObj.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 3000
                    readTimeout = 3000
                    requestMethod = "GET"
                    connect()
                }
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val ipPattern = """\b(?:\d{1,3}\.){3}\d{1,3}\b"""
                    val result = BufferedReader(
                        InputStreamReader(conn.inputStream, Charsets.UTF_8)
                    ).use { it.readText() }
                        .trim()
                    if (result.matches(Regex(ipPattern))) {
                        Log.d("DEBUG_IP", "IP 获取成功: $result 来自 $url")
                        return@async result
                    }
                }
            } catch (e: Exception) {
                Log.e("DEBUG_IP", "请求失败: $url 原因: ${e.message}")
            } finally {
                conn?.disconnect()
            }
            null
        }
    }

    // 按顺序等待，返回第一个非空结果
    for (deferred in deferredResults) {
        // Awaiting in list order means a slow first URL delays the result even if a later one has
        // already answered.
        val result = deferred.await()
        if (result != null) {
            return result
        }
    }
    return null
}
