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

import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.TimeUnit
import app.relay.ChannelAttachment
import app.relay.ProxyServer

class MultiRunnable(val opcode: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (this.opcode) {
            18 -> {
                val connection = this.first as ProxyServer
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
                                        connection.accept(client)
                                        index++
                                    }
                                } else {
                                    // Every key other than the server's must carry an Endpoint
                                    // attachment naming its session and which side of it this
                                    // channel is.
                                    val binding = key.attachment() as ChannelAttachment
                                    val shared = binding.connection
                                    if (!shared.closed) {
                                        try {
                                            // A pending non-blocking connect is completed before
                                            // any read or write is attempted on the channel.
                                            if (key.isConnectable) {
                                                (key.channel() as SocketChannel).finishConnect()
                                            }
                                            if (key.isReadable) {
                                                connection.onReadable(shared, binding.client)
                                            }
                                            // Validity is checked again after the read because
                                            // isWritable throws CancelledKeyException on a
                                            // cancelled key.
                                            if (key.isValid && key.isWritable) {
                                                connection.writeBuffer(shared, binding.client)
                                            }
                                            if (!shared.closed) {
                                                ProxyServer.updateInterest(shared)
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
                            connection.connections.toList()
                        }
                        // close sessions that never connected within 15 s or stayed idle for 5 min
                        for (conn in snapshot) {
                            val idleNs = now - conn.createdAt
                            val busyNs = now - conn.lastActivityAt
                            // Examples: an unconnected session opened 16 s ago is closed; a
                            // connected one last active 4 min ago is kept; one idle for 6 min is
                            // closed whether connected or not.
                            if (!(!conn.remoteReadSeen && ((idleNs >= (TimeUnit.MILLISECONDS.toNanos(15000L))))) && busyNs < TimeUnit.MILLISECONDS.toNanos(300000L)) {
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
                    // handed to ih.b_2.q rather than thrown.
                    connection.close()
                    try {
                        connection.selector.close()
                    } catch (throwable: Throwable) {
                        ih.b_2.q(throwable)
                    }
                }
            }
        }
    }
}
