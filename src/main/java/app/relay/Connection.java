/*
 * Holds the state of one relayed TCP pair: the accepted client channel, the remote channel that is
 * opened on demand, both selector keys, end-of-stream and half-close flags, and one 16 KiB buffer
 * for each direction. close() runs under the owning server's lock, so it can overlap with the
 * server's own shutdown. It cancels both keys, closes both channels and removes the connection
 * from the owner's set.
 */
package app.relay;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public final class Connection implements Closeable {
    public final ProxyServer owner;
    public final SocketChannel clientChannel;
    public SocketChannel remoteChannel;
    public SelectionKey clientKey;
    public SelectionKey remoteKey;

    /**
     * Both timestamps come from System.nanoTime, so they only make sense as differences.
     */
    public final long createdAt;
    public long lastActivityAt;

    public boolean remoteReadSeen;
    public boolean clientEof;
    public boolean remoteEof;
    public boolean remoteOutputShutdown;
    public boolean clientOutputShutdown;

    /**
     * clientBuffer collects bytes read from the client for the remote, and remoteBuffer collects
     * bytes going the other way; between calls both stay in write mode, with the position equal to
     * the number of pending bytes.
     */
    public final ByteBuffer clientBuffer;
    public final ByteBuffer remoteBuffer;

    public volatile boolean closed;

    public Connection(ProxyServer owner, SocketChannel clientChannel) {
        this.owner = owner;
        this.clientChannel = clientChannel;
        this.createdAt = System.nanoTime();
        this.lastActivityAt = this.createdAt;

        this.clientBuffer = ByteBuffer.allocate(16 * 1024);
        this.remoteBuffer = ByteBuffer.allocate(16 * 1024);
    }

    @Override
    public void close() {
        synchronized (owner.lock) {
            // Checking closed under the lock turns a repeated or concurrent close into a no-op.
            if (closed) return;
            closed = true;

            if (clientKey != null) clientKey.cancel();
            if (remoteKey != null) remoteKey.cancel();

            // Each channel is closed in its own try block, so a failure on the client channel
            // still lets the remote close and the connection leave the owner's set.
            try {
                clientChannel.close();
            } catch (Throwable t) {
                ih.b_2.q(t);
            }
            try {
                if (remoteChannel != null) remoteChannel.close();
            } catch (Throwable t) {
                ih.b_2.q(t);
            }

            owner.connections.remove(this);
        }
    }
}
