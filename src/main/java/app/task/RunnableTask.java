package app.task;

import app.relay.ChannelAttachment;
import app.relay.Connection;
import app.relay.ProxyServer;

import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * Runnables selected by id. Id 14 is the LAN relay's selector thread (ProxyServer.start): it accepts
 * clients, finishes the loopback connects, moves bytes both ways and updates each connection's
 * interest after every event; a connection whose channel fails is closed alone. The loop ends when
 * the server closes.
 */
public final class RunnableTask implements Runnable {
    public final int id;
    public final Object first;
    public final Object second;

    public RunnableTask(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (id != 14) return;
        ProxyServer server = (ProxyServer) first;
        ServerSocketChannel serverChannel = (ServerSocketChannel) second;
        while (!server.closed) {
            try {
                server.selector.select(1000L);
            } catch (Exception e) {
                break;
            }
            if (server.closed || !server.selector.isOpen()) break;
            Iterator<SelectionKey> keys = server.selector.selectedKeys().iterator();
            while (keys.hasNext()) {
                SelectionKey key = keys.next();
                keys.remove();
                if (!key.isValid()) continue;
                if (key.channel() == serverChannel) {
                    try {
                        SocketChannel client = serverChannel.accept();
                        if (client != null) server.accept(client);
                    } catch (Exception e) {
                        // One failed accept does not stop the relay.
                    }
                    continue;
                }
                ChannelAttachment attachment = (ChannelAttachment) key.attachment();
                Connection conn = attachment.connection;
                try {
                    if (key.isConnectable()) ((SocketChannel) key.channel()).finishConnect();
                    if (key.isValid() && key.isReadable()) server.onReadable(conn, attachment.client);
                    if (key.isValid() && key.isWritable()) server.writeBuffer(conn, attachment.client);
                    if (!conn.closed) ProxyServer.updateInterest(conn);
                } catch (Exception e) {
                    conn.close();
                }
            }
        }
    }
}
