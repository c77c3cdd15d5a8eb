/*
 * J19, the LAN proxy switch and port: switched on while the core's loopback inbounds run, the relay
 * serves the LAN port and really relays an HTTP proxy request and a SOCKS5 greeting; switched off it
 * closes. Rules: a change on a stale revision is refused, and the port dialog's save rule refuses
 * ports out of range, any change while serving, and reports a saved port.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.VpnService;
import app.account.SettingsAction;
import app.relay.ProxyEndpoints;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import lanproxy.PortChangeResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import portconfig.PortUpdater;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    private Application app;
    private ServerSocket httpInbound;
    private ServerSocket socksInbound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The core's two loopback inbounds: the HTTP one answers a proxy request, the SOCKS5 one
        // accepts a greeting with "no authentication".
        httpInbound = inbound(0, new byte[0], "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
        socksInbound = inbound(0, new byte[]{5, 1, 0}, new byte[]{5, 0});
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.INSTANCE.stop();
        httpInbound.close();
        socksInbound.close();
    }

    @Test
    public void switchOnRelaysHttpAndSocks5OnTheLanPort() throws Exception {
        FeatureFlags flags = FeatureFlags.INSTANCE;
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals(PortChangeResult.SAVED, PortUpdater.update(" " + port, () -> !flags.isDisconnected(app), new SettingsAction(app, 3)));
        VpnService service = Robolectric.setupService(VpnService.class);
        assertFalse(flags.start(app, service, new ProxyEndpoints(socksInbound.getLocalPort(), httpInbound.getLocalPort())));

        assertTrue(flags.update(app, true, flags.getRevision(app)));
        assertTrue(flags.isEnabled(app));
        assertFalse(flags.isPortConfigurable(app));
        String reply = new String(exchange(port, "GET http://example.test/ HTTP/1.1\r\nHost: example.test\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 40), StandardCharsets.US_ASCII);
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("ok"));
        byte[] socks = exchange(port, new byte[]{5, 1, 0}, 2);
        assertEquals(5, socks[0]);
        assertEquals(0, socks[1]);
        assertTrue(FeatureFlags.traffic.total.get() > 0);
        assertEquals(PortChangeResult.CONNECTED, PortUpdater.update("20000", () -> !flags.isDisconnected(app), new SettingsAction(app, 3)));

        assertTrue(flags.update(app, false, flags.getRevision(app)));
        assertNull(FeatureFlags.engine);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("the relay still listens");
        } catch (java.net.ConnectException expected) {
        }
    }

    @Test
    public void staleRevisionAndPortsOutOfRangeAreRefused() {
        FeatureFlags flags = FeatureFlags.INSTANCE;
        long revision = flags.getRevision(app);
        assertTrue(flags.update(app, false, revision));
        // A confirm dialog opened before that change carries the old revision.
        assertFalse(flags.update(app, true, revision));
        assertFalse(flags.isEnabled(app));

        for (String text : new String[]{"80", "1023", "65536", "70000", "", "port"}) {
            assertEquals(text, PortChangeResult.INVALID_PORT, PortUpdater.update(text, () -> false, new SettingsAction(app, 3)));
        }
        assertEquals(FeatureFlags.DEFAULT_PORT, flags.getPort(app));
        assertEquals(PortChangeResult.SAVED, PortUpdater.update("65535", () -> false, new SettingsAction(app, 3)));
        assertEquals(65535, flags.getPort(app));
    }

    /** A one-client-at-a-time loopback server on port (0: any): reads expect.length bytes (or a request head), answers reply. */
    public static ServerSocket inbound(int port, byte[] expect, byte[] reply) throws Exception {
        ServerSocket server = new ServerSocket(port, 5, java.net.InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    if (expect.length > 0) {
                        in.readNBytes(expect.length);
                    } else {
                        int last = 0, b;
                        while ((b = in.read()) >= 0 && !(last == '\n' && b == '\r')) last = b;
                        in.read();
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(reply);
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public static byte[] exchange(int port, byte[] request, int length) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request);
            return socket.getInputStream().readNBytes(length);
        }
    }
}
