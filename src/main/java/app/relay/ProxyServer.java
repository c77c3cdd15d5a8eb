/*
 * NIO relay that accepts TCP clients on a chosen address and pipes each one to a local endpoint on
 * 127.0.0.1. start binds a non-blocking server socket and launches a daemon selector thread.
 * accept filters clients and registers them. onReadable opens the remote side on a client's first
 * bytes, choosing a port by the first byte. writeBuffer moves bytes out of the paired buffers, and
 * updateInterest applies half-closes and recomputes each key's interest set. The lock guards the
 * closed flag and the connection set, which Connection.close also changes.
 */
package app.relay;

import app.access.ClientFilter;
import app.stats.TrafficCounter;
import app.task.CallbackHandler;
import app.tasks.MultiRunnable;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.LinkedHashSet;

public final class ProxyServer implements Closeable {
    public final ProxyEndpoints endpoints;
    public final ClientFilter filter;
    /**
     * Called with every client and remote socket; its answer is cast to Boolean and must be true,
     * or the connection is dropped.
     */
    public final CallbackHandler socketCheck;
    public final ByteCounter byteCounter;

    public final Object lock = new Object();
    /**
     * Insertion-ordered set of live connections, guarded by lock; accept limits it to 1024
     * entries.
     */
    public final LinkedHashSet<Connection> connections = new LinkedHashSet<>();

    public final Selector selector;
    public volatile ServerSocketChannel serverChannel;
    public volatile boolean closed;
    public volatile Thread selectorThread;

    public ProxyServer(ProxyEndpoints endpoints, ClientFilter filter, CallbackHandler socketCheck, TrafficCounter byteCounter) throws IOException {
        this.endpoints = endpoints;
        this.filter = filter;
        this.socketCheck = socketCheck;
        this.byteCounter = byteCounter;
        this.selector = Selector.open();
    }

    public void start(InetAddress bindAddress, int port) throws IOException {
        // A server can start at most once; a second start, or a start after close, throws.
        if (serverChannel != null) throw new IllegalStateException("Check failed.");
        if (closed) throw new IllegalStateException("Check failed.");

        ServerSocketChannel ssc = ServerSocketChannel.open();
        try {
            ssc.configureBlocking(false);
            ssc.socket().setReuseAddress(true);
            // The 1024 here is the listen backlog, which is separate from the 1024-connection cap
            // in accept.
            ssc.socket().bind(new InetSocketAddress(bindAddress, port), 1024);

            // The channel is registered before the thread starts, so the first select already sees
            // accept interest.
            ssc.register(selector, SelectionKey.OP_ACCEPT);
            serverChannel = ssc;

            Thread thread = new Thread(new MultiRunnable(18, this, ssc), "lan-proxy-selector");
            thread.setDaemon(true);
            thread.start();
            selectorThread = thread;

            ssc.socket().getLocalPort();
        } catch (Exception e) {
            ssc.close();
            close();
            throw e;
        }
    }

    public boolean isListening() {
        ServerSocketChannel ssc = serverChannel;
        // True only while the channel is open and bound and close has not begun.
        return ssc != null && ssc.isOpen() && ssc.socket().isBound() && !closed;
    }

    @Override
    public void close() {
        final Iterable<Connection> conns;

        synchronized (lock) {
            if (closed) return;
            closed = true;
            // closed is set under the lock so accept stops adding connections. The connections are
            // closed after the lock is released, and each Connection.close takes the lock on its
            // own.
            conns = (Iterable<Connection>) hd.o_2.r1(connections);
        }

        try {
            ServerSocketChannel ssc = serverChannel;
            if (ssc != null) ssc.close();
        } catch (Throwable t) {
            ih.b_2.q(t);
        }

        for (Connection c : conns) c.close();

        // wakeup releases a select that is in progress before the selector is closed.
        selector.wakeup();
        try {
            selector.close();
        } catch (Throwable t) {
            ih.b_2.q(t);
        }

        Thread st = selectorThread;
        // The join is skipped when close runs on the selector thread itself, which would otherwise
        // wait on itself for the full second.
        if (st != null && st != Thread.currentThread()) {
            try {
                st.join(1000L);
            } catch (Throwable t) {
                ih.b_2.q(t);
            }
        }
    }

    public void accept(SocketChannel clientChannel) {
        Connection conn = null;
        try {
            clientChannel.configureBlocking(false);

            String clientIp = clientChannel.socket().getInetAddress().getHostAddress();
            if (clientIp == null) clientIp = "";

            boolean allow;
            synchronized (lock) {
                // The closed flag, the 1024-connection cap and the filter's answer for the client
                // IP are checked together under the lock. A rejected client is simply closed.
                allow = !closed && connections.size() < 1024 && (Boolean) filter.w(clientIp);
            }
            if (!allow) {
                clientChannel.close();
                return;
            }

            boolean ok = (Boolean) socketCheck.w(clientChannel.socket());
            if (!ok) throw new IllegalStateException("Check failed.");
            clientChannel.socket().setTcpNoDelay(true);

            conn = new Connection(this, clientChannel);
            // closed is checked again because close may have run since the first check. Without
            // this, the connection could be added after close captured the set, and it would never
            // be closed.
            synchronized (lock) {
                if (closed) {
                    clientChannel.close();
                    return;
                }
                connections.add(conn);
            }

            // The client key starts with read interest only; the attachment's true marks this as
            // the client side, and the remote registers with false.
            conn.clientKey = clientChannel.register(selector, SelectionKey.OP_READ, new ChannelAttachment(conn, true));
        } catch (Exception e) {
            // Once the connection exists, its close also cancels keys and removes it from the set;
            // before that point only the channel needs closing.
            if (conn != null) {
                conn.close();
            } else {
                try {
                    clientChannel.close();
                } catch (Throwable t) {
                    ih.b_2.q(t);
                }
            }
        }
    }

    public void onReadable(Connection conn, boolean fromClient) throws IOException {
        SocketChannel fromCh = fromClient ? conn.clientChannel : conn.remoteChannel;
        if (fromCh == null) throw new IllegalStateException("Required value was null.");

        ByteBuffer buf = fromClient ? conn.clientBuffer : conn.remoteBuffer;
        // The read appends after any bytes not yet forwarded and returns 0 when the buffer has no
        // space left.
        int n = fromCh.read(buf);

        // End of stream only sets that side's EOF flag, and updateInterest half-closes the other
        // side later. A client EOF before any remote exists closes the connection at once.
        if (n < 0) {
            if (fromClient) conn.clientEof = true;
            else conn.remoteEof = true;

            if (fromClient && conn.remoteChannel == null) {
                conn.close();
            }
            return;
        }

        if (n == 0) return;

        conn.lastActivityAt = System.nanoTime();

        // Remote bytes are counted when they are written to the client in writeBuffer, and client
        // bytes are counted here on read, so each direction is counted once.
        if (!fromClient) {
            conn.remoteReadSeen = true;
            return;
        }

        byteCounter.add(n);

        // The remote channel is opened on the first client bytes, and only once.
        if (conn.remoteChannel != null) return;

        // The absolute get(0) reads the first byte without moving the position, so that byte stays
        // buffered and is still forwarded.
        byte first = buf.get(0);

        SocketChannel remote = SocketChannel.open();
        conn.remoteChannel = remote;
        remote.configureBlocking(false);

        // Bound to an ephemeral loopback port before connecting.
        remote.socket().bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));

        boolean ok = (Boolean) socketCheck.w(remote.socket());
        if (!ok) throw new IllegalStateException("Check failed.");
        remote.socket().setTcpNoDelay(true);

        // A first byte of 5 is a SOCKS5 greeting.
        int dst = (first == 5) ? endpoints.socks5Port : endpoints.fallbackPort;

        // For example, a first byte 0x05 routes to socks5Port, while any other first byte, such as
        // 'G', routes to fallbackPort. A connect that completes at once registers with no
        // interest; otherwise the key waits for OP_CONNECT.
        boolean connected = remote.connect(new InetSocketAddress("127.0.0.1", dst));
        int ops = connected ? 0 : SelectionKey.OP_CONNECT;

        ChannelAttachment att = new ChannelAttachment(conn, false);
        conn.remoteKey = remote.register(selector, ops, att);
    }

    public void writeBuffer(Connection conn, boolean toClient) throws IOException {
        SocketChannel toCh = toClient ? conn.clientChannel : conn.remoteChannel;
        if (toCh == null) throw new IllegalStateException("Required value was null.");

        // Data for the client comes from remoteBuffer, and data for the remote comes from
        // clientBuffer.
        ByteBuffer buf = toClient ? conn.remoteBuffer : conn.clientBuffer;

        // flip exposes the pending bytes. compact runs even if write throws, moves the unwritten
        // tail to the front and restores write mode. For example, 100 bytes pending with 60
        // written leaves position 40.
        buf.flip();
        int wrote;
        try {
            wrote = toCh.write(buf);
        } finally {
            buf.compact();
        }

        if (wrote > 0) {
            // Only bytes written to the client are counted here, matching the count taken on
            // client reads.
            if (toClient) byteCounter.add(wrote);
            conn.lastActivityAt = System.nanoTime();
        }
    }

    public static void updateInterest(Connection conn) throws IOException {
        SocketChannel remote = conn.remoteChannel;
        ByteBuffer cb = conn.clientBuffer;
        ByteBuffer rb = conn.remoteBuffer;

        // A side's EOF becomes shutdownOutput on the other side only once its buffer has drained
        // to position 0, so no pending bytes are cut off, and the flag makes the shutdown happen
        // once.
        if (conn.clientEof && cb.position() == 0) {
            if (remote != null && remote.isConnected() && !conn.remoteOutputShutdown) {
                remote.socket().shutdownOutput();
                conn.remoteOutputShutdown = true;
            }
        }

        if (conn.remoteEof && rb.position() == 0) {
            if (!conn.clientOutputShutdown) {
                conn.clientChannel.socket().shutdownOutput();
                conn.clientOutputShutdown = true;
            }
        }

        // EOF on both sides with both buffers empty leaves nothing to relay, so the connection is
        // closed.
        if (conn.clientEof && conn.remoteEof && cb.position() == 0 && rb.position() == 0) {
            conn.close();
            return;
        }

        if (conn.clientKey != null) {
            SelectionKey k = conn.clientKey.isValid() ? conn.clientKey : null;
            if (k != null) {
                int ops = 0;
                // The client is read only while it has not hit EOF and clientBuffer has space,
                // which throttles it once 16 KiB are pending. Write interest is set while
                // remoteBuffer holds bytes.
                if (!conn.clientEof && cb.hasRemaining()) ops |= SelectionKey.OP_READ;
                if (rb.position() > 0) ops |= SelectionKey.OP_WRITE;
                k.interestOps(ops);
            }
        }

        if (conn.remoteKey != null) {
            SelectionKey k = conn.remoteKey.isValid() ? conn.remoteKey : null;
            if (k != null) {
                // While the remote connect is pending, the key waits only for OP_CONNECT. After
                // that it follows the client rules with the two buffers swapped.
                boolean connecting = remote != null && remote.isConnectionPending();
                if (connecting) {
                    k.interestOps(SelectionKey.OP_CONNECT);
                } else {
                    int ops = 0;
                    if (!conn.remoteEof && rb.hasRemaining()) ops |= SelectionKey.OP_READ;
                    if (cb.position() > 0) ops |= SelectionKey.OP_WRITE;
                    k.interestOps(ops);
                }
            }
        }
    }
}
