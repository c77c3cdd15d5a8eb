/*
 * Runs one of thirty unrelated tasks chosen by `opcode`, casting `first` and `second` to the types
 * that task expects; opcode 29 and any larger value run the SwitchTask branch. Many branches only
 * pass a stored value or error to a result holder, so the handoff happens on whatever thread or
 * handler runs this Runnable. Others complete a task source from a call's result or exception, set
 * thread priority and StrictMode before running a wrapped task, size an avatar view, fan config
 * values out to observers, and drive a LAN TCP selector loop until it closes. MultiCallback's
 * branch 3 removes an instance from a handler by identity, so a poster that wants to cancel must
 * keep the instance it posted.
 */
package app.tasks

import android.app.Dialog
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.StrictMode
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import app.events.ConfigDispatcher
import app.home.SupportChatDialog
import app.home.WebBrowserFragment
import app.account.AvatarCropView
import app.tasks.SwitchTask
import app.util.HomeEntry
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.galmevex.android.client.auth.ProfileAvatarActivity
import org.galmevex.android.client.service.LanTcpMultiplexer
import org.galmevex.android.client.ui.HomeActivity

class MultiRunnable(val opcode: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (this.opcode) {
            // Branches 0 to 6 pass the second value to B or C on the object returned by c() or d()
            // of the first value, differing only in holder type and in the method called.
            0 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).B(this.second as u0.d_2)
            }

            1 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).C(this.second as t0.l_2)
            }

            // The ref's element is read when the task runs, not when it is built, so a value
            // stored into the ref after posting is the one passed on.
            2 -> {
                val handler = this.first as a1.k_2
                (handler.c() as y2.i).B((this.second as Ref.ObjectRef<*>).element)
            }

            3 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B(this.second as u0.d_2)
            }

            4 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B((this.second as Ref.ObjectRef<*>).element)
            }

            5 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).C(this.second as t0.l_2)
            }

            6 -> {
                val handler = this.first as c1.b_2
                (handler.d() as y2.i).B(this.second as u0.f_2)
            }

            7 -> {
                val editor = this.first as cb.k_2
                val cur = this.second as Intent
                editor.a(cur)
            }

            8 -> {
                val messaging = this.first as FirebaseMessaging
                val source = this.second as o8.h_2
                try {
                    // An exception from a(), or from b() itself, is routed to source.a instead of
                    // escaping the running thread.
                    val token = messaging.a()
                    source.b(token)
                } catch (e: Exception) {
                    source.a(e)
                }
            }

            9 -> {
                val workerTask = this.first as cb.u_2
                val taskSrc = this.second as o8.h_2
                try {
                    // Same pattern as branch 8: the worker's result goes to b, and any exception
                    // goes to a.
                    taskSrc.b(workerTask.a())
                } catch (e: Exception) {
                    taskSrc.a(e)
                }
            }

            10 -> {
                val handle = this.first as g0.b_2
                handle.f(this.second as Typeface)
            }

            11 -> {
                val provider = this.first as ka.n_2
                val newProvider = this.second as wa.a_2
                // A second call throws before touching any state, because b no longer equals
                // ka.n_2.d once it has been set.
                if (provider.b !== ka.n_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending value is read and cleared, and the new provider installed, under the
                // provider's lock, so other threads synchronizing on it never see a half-done
                // swap.
                val pending = synchronized(provider) {
                    val current = provider.a
                    provider.a = null
                    provider.b = newProvider
                    current
                }
                pending!!
            }

            12 -> {
                val entries = this.first as ka.m_2
                val accessEntry = this.second as wa.a_2
                synchronized(entries) {
                    // While b is null the entry is queued in a; once b exists, get() is called
                    // immediately and its result stored, and the lock keeps an entry from slipping
                    // between the two states.
                    if (entries.b == null) {
                        entries.a.add(accessEntry)
                    } else {
                        entries.b.add(accessEntry.get())
                    }
                }
            }

            13 -> {
                val executor = this.first as la.a_2
                val runnable = this.second as Runnable
                // Priority and StrictMode policy are applied to the running thread before the
                // wrapped task and are not restored afterwards; a null policy leaves the current
                // one in place.
                android.os.Process.setThreadPriority(executor.q)
                val policy = executor.r
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }

            14 -> {
                val callable = this.first as Callable<*>
                val source = this.second as a9.g_2
                val taskCompletionSource = (source.p as la.i)
                try {
                    val result = callable.call()
                    // The call's result goes to j and any exception goes to k, so the source ends
                    // with exactly one outcome per run unless j or k itself throws.
                    taskCompletionSource.j(result)
                } catch (exception: Exception) {
                    taskCompletionSource.k(exception)
                }
            }

            15 -> {
                val activity = this.first as ProfileAvatarActivity
                val layoutParams: LinearLayout.LayoutParams

                val avatarView = this.second as AvatarCropView
                val width = activity.body.width - activity.dp(40)
                val height = activity.body.height - activity.dp(130)
                // With dp(n) = 3n, a body of 1080 by 1800 px gives 960 wide, 1410 high and a cap
                // of 1560, so 960 px square; a body not yet laid out has size 0, the differences
                // go negative, and the 360 px floor applies.
                val size = Math.min(width, Math.min(height, activity.dp(520)))
                val minSize = activity.dp(120)
                val finalSize = size.coerceAtLeast(minSize)
                layoutParams = LinearLayout.LayoutParams(finalSize, finalSize)
                avatarView.setLayoutParams(layoutParams)
            }

            16 -> {
                val dispatcher = this.first as ConfigDispatcher

                val values = this.second as Map<String?, String?>
                // Config observers always receive the map before settings observers, and both
                // receive the same map instance.
                for (observer in dispatcher.configObservers) {
                    observer.onUpdate(values)
                }
                for (observer in dispatcher.settingsObservers) {
                    observer.onUpdate(values)
                }
            }

            17 -> {
                val listener = this.first as wg.g_2
                val response = this.second as xg.d_2
                listener.E(response)
            }

            18 -> {
                val connection = this.first as LanTcpMultiplexer
                val channel = this.second as ServerSocketChannel
                try {
                    while (!connection.closed) {
                        // The 100 ms timeout lets the loop recheck `closed` and run the timeout
                        // sweep even when no channel is ready.
                        connection.selector.select(100L)
                        val iterator = connection.selector.selectedKeys().iterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // The selector never removes keys from the selected set by itself, so
                            // without this removal a handled key would be reported again on the
                            // next pass.
                            iterator.remove()
                            if (key.isValid) {
                                if (key.channel() === channel) {
                                    // accept at most 64 pending clients per wakeup
                                    var index = 0
                                    while (index < 64) {
                                        // Channels registered with a selector are non-blocking, so
                                        // accept returns null once the backlog is empty, which
                                        // ends the batch early; any remaining clients are taken on
                                        // the next wakeup.
                                        val client = channel.accept() ?: break
                                        connection.onAccept(client)
                                        index++
                                    }
                                } else {
                                    // Every key other than the server's must carry an Endpoint
                                    // attachment naming its session and which side of it this
                                    // channel is.
                                    val binding = key.attachment() as LanTcpMultiplexer.Endpoint
                                    val shared = binding.session
                                    if (!shared.closed) {
                                        try {
                                            // A pending non-blocking connect is completed before
                                            // any read or write is attempted on the channel.
                                            if (key.isConnectable) {
                                                (key.channel() as SocketChannel).finishConnect()
                                            }
                                            if (key.isReadable) {
                                                connection.readFrom(shared, binding.side)
                                            }
                                            // Validity is checked again after the read because
                                            // isWritable throws CancelledKeyException on a
                                            // cancelled key.
                                            if (key.isValid && key.isWritable) {
                                                connection.writeTo(shared, binding.side)
                                            }
                                            if (!shared.closed) {
                                                LanTcpMultiplexer.updateInterestOps(shared)
                                            }
                                        } catch (ignored: Exception) {
                                            // A failure in one session closes only that session,
                                            // and the selector loop carries on with the other
                                            // keys.
                                            shared.close()
                                        }
                                    }
                                }
                            }
                        }
                        val now = System.nanoTime()
                        // The sweep runs over a copy, so the lock is not held while sessions
                        // close, and changes to the shared list do not disturb the iteration.
                        val snapshot = synchronized(connection.lock) {
                            connection.sessions.toList()
                        }
                        // close sessions that never connected within 15 s or stayed idle for 5 min
                        for (conn in snapshot) {
                            val idleNs = now - conn.openedAt
                            val busyNs = now - conn.lastActiveAt
                            // Examples: an unconnected session opened 16 s ago is closed; a
                            // connected one last active 4 min ago is kept; one idle for 6 min is
                            // closed whether connected or not.
                            if (!(!conn.connected && ((idleNs >= (TimeUnit.MILLISECONDS.toNanos(15000L))))) && busyNs < TimeUnit.MILLISECONDS.toNanos(300000L)) {
                                continue
                            }
                            conn.close()
                        }
                    }
                } catch (io: Exception) {
                    // a failing selector ends the loop; cleanup happens below
                } finally {
                    // Whether the loop ends through `closed` or an exception, the multiplexer and
                    // its selector are always closed; a failure while closing the selector is
                    // handed to com.bumptech.glide.d_2.g rather than thrown.
                    connection.close()
                    try {
                        connection.selector.close()
                    } catch (throwable: Throwable) {
                        com.bumptech.glide.d_2.g(throwable)
                    }
                }
            }

            19 -> {
                val provider = this.first as t0.d_2
                val result = this.second as Ref.ObjectRef<*>
                // The provider and the result ref are handed to a static method on
                // CredentialProviderPlayServicesImpl, which runs the rest of the work.
                CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(
                    provider,
                    result
                )
            }

            20 -> {
                val provider = this.first as t0.d_2
                val error = this.second as Exception
                // The provider and the exception are handed to a static method on
                // CredentialProviderPlayServicesImpl in the same way.
                CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(
                    provider,
                    error
                )
            }

            21 -> {
                val output = this.first as SupportChatDialog
                val callback = this.second as Function0<*>
                // The callback is dropped without notice unless both u() and isActive hold when
                // the task runs.
                if (output.u()) {
                    if (output.isActive) {
                        callback.invoke()
                    }
                }
            }

            22 -> {
                val consumer = this.first as HomeActivity
                val child = this.second as HomeEntry
                consumer.openEntry(child, -1L)
            }

            23 -> {
                val screen = this.first as HomeActivity
                val dialog = this.second as Dialog
                // Only the dialog that is still active is dismissed, so a late post for a dialog
                // that was already replaced leaves the newer one open.
                if (screen.activeDialog === dialog) {
                    screen.dismissActiveDialog()
                }
            }

            24 -> {
                val fragment = this.first as WebBrowserFragment
                val currentUrl = this.second as String
                // Navigation is skipped when u() is false, and X(false, false) runs only when
                // handleNavigation returns true.
                if (!fragment.u()) {
                    return
                }

                val parsed = Uri.parse(currentUrl)
                if (!fragment.handleNavigation(parsed)) {
                    return
                }

                fragment.X(false, false)
            }

            25 -> {
                val fragment = this.first as WebBrowserFragment
                val webView = this.second as WebView
                // The WebView is configured only while u() holds on the fragment.
                if (!fragment.u()) {
                    return
                }

                fragment.configureWebView(webView)
            }

            26 -> {
                val handler = this.first as t0.d_2
                (handler as y2.i).B(this.second)
            }

            27 -> {
                val mutator = this.first as t0.d_2
                val err = this.second as t0.l_2
                (mutator as y2.i).C(err)
            }

            28 -> {
                val service = this.first as JobInfoSchedulerService
                val finishedInner = this.second as JobParameters
                // Passing false for wantsReschedule tells JobScheduler that the job is complete
                // and should not be rescheduled.
                service.jobFinished(finishedInner, false)
            }

            else -> {
                // Every opcode above 28 lands here, and the second value must be a Pair whose two
                // parts are passed to handle unchanged.
                val latest = this.first as SwitchTask
                val cur = this.second as Pair<*, *>
                latest.handle(cur.first, cur.second)
            }
        }
    }
}
