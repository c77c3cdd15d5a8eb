package app.callbacks

import app.callbacks.k_2
import android.app.Dialog
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Process
import android.os.StrictMode
import android.os.SystemClock
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import app.account2.AuthFlowCallback2
import app.account2.AvatarCropView
import app.account2.DelayedTask
import app.core.BaseDialogFragment
import app.core.ConnectionState
import app.core.EmailVerifyCallback
import app.core.FetchTask
import app.core.ProbeReporter
import app.core.RequestParams
import app.core.Scheduler
import app.events.UpdateDispatcher
import app.ui.BrowserFragment
import app.ui.DeferredActionFragment
import app.v2ray.LanTcpMultiplexer
import app.v2ray.MultiplexedConnection
import ha.n_2
import ha.o_2
import kotlin.jvm.internal.Ref
import kotlin.math.min
import org.json.JSONObject
import org.galmevex.android.client.auth.ProfileAvatarActivity
import org.galmevex.android.client.ui.HomeActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.nio.channels.SelectionKey
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException

/**
 * Runs one of several actions chosen by kind. Each case casts target and payload to its own types,
 * so a kind paired with the wrong objects fails with ClassCastException when run.
 */
class ProbeTask(val kind: Int, val target: Any?, val payload: Any?) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                ((target as k_2).c() as q1.h_2).b(payload as u0.d_2)
            }

            1 -> {
                ((target as k_2).c() as q1.h_2).c(payload as t0.l_2)
            }

            2 -> {
                ((target as k_2).c() as q1.h_2).b((payload as Ref.ObjectRef<*>).element)
            }

            3 -> {
                ((target as c1.b_2).d() as q1.h_2).b(payload as u0.d_2)
            }

            4 -> {
                ((target as c1.b_2).d() as q1.h_2).b((payload as Ref.ObjectRef<*>).element)
            }

            5 -> {
                ((target as c1.b_2).d() as q1.h_2).c(payload as t0.l_2)
            }

            6 -> {
                ((target as c1.b_2).d() as q1.h_2).b(payload as u0.f_2)
            }

            7 -> {
                (target as g0.b_2).f(payload as Typeface)
            }

            8 -> {
                val holder = target as o_2
                val dataObject = payload as ta.a_2
                // b equal to o_2.d means nothing has been provided yet. A second call fails here
                // before taking the lock.
                check(holder.b === o_2.d) { "provide() can be called only once." }
                var queue: bb.b_2?
                synchronized(holder) {
                    queue = holder.a
                    holder.a = null
                    holder.b = dataObject
                }
                queue!!.a(dataObject)
            }

            9 -> {
                val pendingQueue = target as n_2
                val task = payload as ta.a_2
                synchronized(pendingQueue) {
                    // While b is null, tasks are queued without being evaluated. Once b is set,
                    // each task's value is added directly, inside the lock.
                    if (pendingQueue.b == null) pendingQueue.a.add(task)
                    else pendingQueue.b!!.add(task.get())
                }
            }

            10 -> {
                val command = target as ia.a_2
                val runnable = payload as Runnable
                // The priority and StrictMode policy apply to the current thread and stay in
                // effect after the runnable returns.
                Process.setThreadPriority(command.q)
                command.r?.let { policy -> StrictMode.setThreadPolicy(policy) }
                runnable.run()
            }

            11 -> {
                val callable = target as Callable<*>
                val promise = (payload as r3.g_2).p as ia.i
                // Only Exception is routed to k; an Error thrown by call escapes run.
                try {
                    val result = callable.call()
                    promise.j(result)
                } catch (error: Exception) {
                    promise.k(error)
                }
            }

            12 -> {
                val activity = target as ProfileAvatarActivity
                val avatarView = payload as AvatarCropView
                // Taking dpToPx(n) = n, a 400x700 body gives min(360, 570, 520) = 360. The 120
                // minimum wins even when it exceeds the space available.
                val availableWidth = activity.body.width - activity.dpToPx(40)
                val availableHeight = activity.body.height - activity.dpToPx(130)
                var size = min(availableWidth, min(availableHeight, activity.dpToPx(520)))
                val minimumSize = activity.dpToPx(120)
                if (size < minimumSize) size = minimumSize
                avatarView.layoutParams = LinearLayout.LayoutParams(size, size)
            }

            13 -> {
                val cropView = target as UpdateDispatcher
                val result = payload as Map<*, *>
                // Listeners are notified before observers, all with the same map.
                for (callback in cropView.listeners) {
                    callback.onUpdate(result)
                }
                for (callback in cropView.observers) {
                    callback.onUpdate(result)
                }
            }

            14 -> {
                (target as tg.g_2).E(payload as ug.d_2)
            }

            15 -> {
                val socketChannel = target as LanTcpMultiplexer
                val serverSocketChannel = payload as ServerSocketChannel
                try {
                    while (!socketChannel.stopped) {
                        // The 100 ms timeout makes the stop flag and idle checks run even with no
                        // traffic.
                        socketChannel.selector.select(100)
                        val selectedKeys = socketChannel.selector.selectedKeys()
                        val keyIterator = selectedKeys.iterator()
                        while (keyIterator.hasNext()) {
                            val key: SelectionKey = keyIterator.next()
                            // The selector never clears its selected set, so without this removal
                            // the key would be handled again after the next select.
                            keyIterator.remove()
                            if (!key.isValid) continue
                            if (key.channel() === serverSocketChannel) {
                                // Accepts at most 64 connections per wakeup so other keys still
                                // get served. Pending connections left over are reported again on
                                // the next select.
                                for (j in 0..63) {
                                    val accepted: SocketChannel? = serverSocketChannel.accept()
                                    if (accepted == null) break
                                    socketChannel.register(accepted)
                                }
                            } else {
                                val handler = key.attachment() as LanTcpMultiplexer.Endpoint
                                val processor = handler.connection
                                if (processor.closed) {
                                    continue
                                }
                                try {
                                    if (key.isConnectable) {
                                        val channel = key.channel() as SocketChannel
                                        channel.finishConnect()
                                    }
                                    if (key.isReadable) {
                                        socketChannel.handleRead(processor, handler.side)
                                    }
                                    // isValid is checked again because the key may have been
                                    // cancelled during the read, and isWritable throws
                                    // CancelledKeyException on a cancelled key.
                                    if (key.isValid && key.isWritable) {
                                        socketChannel.handleWrite(processor, handler.side)
                                    }
                                    if (!processor.closed) {
                                        LanTcpMultiplexer.updateInterestOps(processor)
                                    }
                                } catch (error: Exception) {
                                    processor.close()
                                }
                            }
                        }
                        val now = System.nanoTime()
                        var snapshot: List<MultiplexedConnection>
                        // Copied under the lock so connections can be closed while iterating
                        // without holding it.
                        synchronized(socketChannel.lock) {
                            snapshot = socketChannel.connections.toList()
                        }
                        // Close connections that never got established or have been idle too long
                        for (processor in snapshot) {
                            // An unestablished connection is closed 15 s after openedAt. Any
                            // connection is closed after 300 s (5 min) without activity, whichever
                            // limit is reached first.
                            if ((!processor.established && now - processor.openedAt >= java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(
                                    15000L
                                ))
                                || (now - processor.lastActivityAt) >= java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(
                                    300000L
                                )
                            ) {
                                processor.close()
                            }
                        }
                    }
                } catch (error: Exception) {
                    // Any failure ends the selector loop; cleanup happens below
                } finally {
                    // Reached on stop or on any error, so the multiplexer and its selector are
                    // always closed. Errors from closing the selector are dropped.
                    socketChannel.close()
                    try {
                        socketChannel.selector.close()
                    } catch (ignored: Throwable) {
                    }
                }
            }

            16 -> {
                val activity = target as DeferredActionFragment
                val callback = payload as Function0<*>
                // The callback is dropped unless both p() and actionsEnabled are true.
                if (activity.p() && activity.actionsEnabled) {
                    callback()
                }
            }

            17 -> {
                val activity = target as HomeActivity
                val state = payload as ConnectionState
                activity.verifyConnection(state, -1L)
            }

            18 -> {
                val activity = target as HomeActivity
                val dialog = payload as Dialog?
                if (activity.loadingDialog === dialog) {
                    activity.dismissLoadingDialog()
                }
            }

            19 -> {
                val fragment = target as BrowserFragment
                val url = payload as String
                if (fragment.p()) {
                    val navigationUri = Uri.parse(url)
                    if (fragment.launchUri(navigationUri)) {
                        fragment.S(false, false)
                    }
                }
            }

            20 -> {
                val fragment = target as BrowserFragment
                val webView = payload as WebView
                if (fragment.p()) {
                    fragment.closeWebView(webView)
                }
            }

            21 -> {
                val callback = target as Ref.ObjectRef<*>
                val attemptToken = callback.element as String
                val reportRef = payload as Ref.ObjectRef<*>
                val reportBody = reportRef.element as JSONObject

                var connection: HttpURLConnection? = null
                var accepted = false
                var rejectionStatus = 0
                var rejectionToken = ""

                try {
                    connection =
                        URL("https://probe.example/api/server_test.ashx").openConnection() as HttpURLConnection
                    connection.connectTimeout = 10000
                    connection.readTimeout = 15000
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    // Redirects are not followed, so a 3xx counts as neither accepted nor rejected
                    // and goes to the 60 s retry.
                    connection.instanceFollowRedirects = false
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("X-Acme-Probe-Schema", "2")

                    val payloadBytes = reportBody.toString().toByteArray(Charsets.UTF_8)
                    connection.outputStream.use { output -> output.write(payloadBytes) }
                    val status = connection.responseCode
                    // These statuses mark the report as rejected rather than failed. The error
                    // body is cut to 4096 chars and the reason to 80. A missing or unparsable body
                    // leaves the reason empty.
                    if (status in listOf(400, 409, 413, 415, 422)) {
                        rejectionToken = runCatching {
                            val text = connection.errorStream
                                ?.bufferedReader(Charsets.UTF_8)
                                ?.use { it.readText().take(4096) }
                                ?: "{}"
                            JSONObject(text).optString("error")
                                .take(80)
                        }.getOrDefault("")
                        rejectionStatus = status
                    }

                    if (status == HttpURLConnection.HTTP_OK) {
                        val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use {
                            it.readText().take(4096)
                        }
                        val response = JSONObject(text)
                        // All three must hold: the accepted flag, report_id echoing the token, and
                        // stored_results equal to the number of results sent (5 sent needs 5
                        // stored). A body without a results array makes getJSONArray throw, which
                        // is caught as not accepted.
                        val acceptSignallyGood =
                            response.optBoolean("accepted") &&
                                    response.optString("report_id") == attemptToken &&
                                    response.optInt("stored_results") == reportBody.getJSONArray("results").length()

                        if (acceptSignallyGood) {
                            accepted = true
                        } else {
                            accepted = false
                        }
                    }
                } catch (ignored: Exception) {
                    accepted = false
                } finally {
                    connection?.disconnect()
                }

                // uploading is cleared on every outcome, under the same lock that guards reports.
                synchronized(ProbeReporter.lock) {
                    ProbeReporter.uploading = false
                    if (accepted) {
                        ProbeReporter.reports.optJSONObject(attemptToken)?.put("_sent", true)
                    }
                    if (rejectionStatus != 0) {
                        ProbeReporter.reports.optJSONObject(attemptToken)?.put("_rejected", rejectionStatus)
                        if (rejectionToken.isNotEmpty()) {
                            ProbeReporter.reports.optJSONObject(attemptToken)?.put("_rejection_reason", rejectionToken)
                        }
                    }
                    if (rejectionStatus != 0) {
                        val snapshot = ProbeReporter.reports.optJSONObject(attemptToken)
                        if (snapshot != null) {
                            val exhaustedBackoff = ProbeReporter.needsLatencyRetry(snapshot)
                            if (exhaustedBackoff) {
                                // Pushes the next latency retry out by 86,400,000 ms (24 h)
                                // whenever needsLatencyRetry returns true.
                                snapshot.put(
                                    "_latency_retry_after",
                                    System.currentTimeMillis() + (24 * 60 * 60 * 1000L)
                                )
                            }
                        }
                    }
                    if (accepted || rejectionStatus != 0) {
                        ProbeReporter.save()
                    }
                }
                // Runs after the lock is released. Network errors, other statuses and mismatched
                // replies retry through DelayedTask(4) after 60 s.
                if (accepted || rejectionStatus != 0) {
                    ProbeReporter.sendNext()
                } else {
                    ProbeReporter.executor.schedule(DelayedTask(4), 60, TimeUnit.SECONDS)
                }
            }

            22 -> {
                val callback = target as AuthFlowCallback2
                val completion = payload as Pair<*, *>
                callback.onComplete(completion.first, completion.second)
            }

            23 -> {
                fetchObservation()
            }

            24 -> {
                val scheduler = target as Scheduler
                val action = payload as Function0<*>
                scheduler.owner.execute(DispatchRunnable(22, action))
            }

            25 -> {
                val callback = payload as EmailVerifyCallback
                val runnable = target as AtomicBoolean
                // Whichever path flips the flag first delivers onResult(null); later attempts
                // sharing the flag do nothing.
                if (runnable.compareAndSet(false, true)) {
                    callback.onResult(null)
                }
            }

            26 -> {
                val locationManager = target as LocationManager
                val listener = payload as BaseDialogFragment
                try {
                    // Exceptions from removeUpdates are ignored.
                    locationManager.removeUpdates(listener)
                } catch (ignored: Exception) {
                }
            }

            27 -> {
                CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(
                    target as t0.d_2,
                    payload as Ref.ObjectRef<*>
                )
            }

            28 -> {
                CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(
                    target as t0.d_2,
                    payload as Exception
                )
            }

            else -> {
                (target as q1.h_2).b(payload)
            }
        }
    }

    private fun fetchObservation() {
        val detail = target as JSONObject
        val token = payload as String
        // elapsedRealtime is monotonic, so elapsed time is unaffected by wall-clock changes.
        val start = SystemClock.elapsedRealtime()
        val deviceIdSnapshot = ProbeReporter.deviceId()
        val connectionRef = AtomicReference<HttpURLConnection?>()
        val completed = AtomicBoolean(false)
        // The deadline fires after 12 s. Connect and read timeouts of 9 s each can add up to more
        // than that, so the deadline can run before the request finishes. It shares connectionRef
        // and completed with this request.
        val deadline =
            ProbeReporter.executor.schedule(FetchTask(connectionRef, completed, detail, start, deviceIdSnapshot, token), 12, TimeUnit.SECONDS)
        var status = 0
        var statusToken = ""
        var errorClass = "http_error"
        var errorKind: Exception? = null
        try {
            try {
                val query = "${RequestParams.query()}&diag_v=2&diag_id=${detail.getString("key")}"
                val connection = (URL(detail.getString("base") + query)
                    .openConnection() as HttpURLConnection).apply {
                    connectTimeout = 9000
                    readTimeout = 9000
                    useCaches = false
                    instanceFollowRedirects = false
                }
                // Stored before responseCode blocks, so the deadline task can reach the connection
                // while the request is still waiting.
                connectionRef.set(connection)
                status = connection.responseCode
                // A missing header becomes an empty string.
                statusToken = connection.getHeaderField("X-Acme-Observation").orEmpty()
                val responseBody = connection.inputStream.use { input ->
                    val availableLimit = 4096 * 64
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(4096)
                    while (true) {
                        val bytesRead = input.read(buffer)
                        if (bytesRead < 0) {
                            break
                        }
                        if (output.size() + bytesRead > availableLimit) {
                            throw IOException("response_too_large")
                        }
                        output.write(buffer, 0, bytesRead)
                    }
                    output.toByteArray()
                }.toString(Charsets.UTF_8)
                errorClass = when {
                    // With redirects off, a 3xx reads without throwing and lands here as
                    // http_error.
                    status !in 200..299 -> "http_error"
                    ProbeReporter.isValidResponse(responseBody) -> "success"
                    else -> "invalid_response"
                }
                ProbeReporter.reportResult(completed, detail, start, deviceIdSnapshot, token, responseBody, errorClass, status, statusToken, "")
            } catch (error: Exception) {
                errorKind = error
            }
            val error = errorKind
            if (error != null) {
                errorClass = when {
                    error is SocketTimeoutException -> "timeout"
                    error is UnknownHostException -> "dns_error"
                    error is SSLException -> "tls_error"
                    // HttpURLConnection throws from inputStream for 4xx and 5xx, so those statuses
                    // reach this branch and are reported as http_error.
                    status >= 400 -> "http_error"
                    else -> "connect_error"
                }
                ProbeReporter.reportResult(
                    completed,
                    detail,
                    start,
                    deviceIdSnapshot,
                    token,
                    null,
                    errorClass,
                    status,
                    statusToken,
                    error::class.java.simpleName
                )
            }
        } finally {
            // cancel(false) does not interrupt a deadline task that is already running.
            deadline.cancel(false)
            connectionRef.get()?.disconnect()
        }
    }

}
