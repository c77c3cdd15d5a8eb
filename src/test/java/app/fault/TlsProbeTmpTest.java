package app.fault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlsProbeTmpTest {
    @Test
    public void probe() throws Exception {
        for (java.security.Provider p : java.security.Security.getProviders()) System.out.println("PROVIDER " + p.getName() + " " + p.getClass().getName());
        try {
            javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE").init(null, null, null);
            javax.net.ssl.SSLContext c = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE"); c.init(null, null, null);
            c.getSocketFactory().createSocket();
            System.out.println("TLSOK");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
