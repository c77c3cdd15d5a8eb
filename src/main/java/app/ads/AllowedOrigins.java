package app.ads;

import java.net.URI;
import java.util.List;
import java.util.Locale;

public abstract class AllowedOrigins {

    public static final List allowedHosts = id.p_2.O(new String[]{"gateway.example:443", "*.gateway.example:443", "relay.example:443", "*.relay.example:443", "service.example:443", "*.service.example:443"});

    // Returns the allowed hosts plus the "host:port" origin of the given URL when it is a valid http(s) URL
    public static List normalizeOrigin(String str) {
        String origin = null;
        parse: {
            Object result;
            try {
                String string = str != null ? tg.g_2.U0(str).toString() : null;
                URI uri = new URI(string == null ? "" : string);
                String scheme = uri.getScheme();
                String lowerCase;
                if (scheme != null) {
                    Locale locale = Locale.ROOT;
                    vd.j_2.e(locale, "ROOT");
                    lowerCase = scheme.toLowerCase(locale);
                    vd.j_2.e(lowerCase, "toLowerCase(...)");
                } else {
                    lowerCase = null;
                }
                if (!id.o_2.Z(id.p_2.O(new String[]{"http", "https"}), lowerCase) || uri.getUserInfo() != null) {
                    break parse;
                }
                String host = uri.getHost();
                if (host == null) {
                    break parse;
                }
                Locale locale2 = Locale.ROOT;
                vd.j_2.e(locale2, "ROOT");
                String lowerCase2 = host.toLowerCase(locale2);
                vd.j_2.e(lowerCase2, "toLowerCase(...)");
                if (tg.g_2.A0(lowerCase2)) {
                    lowerCase2 = null;
                }
                if (lowerCase2 == null) {
                    break parse;
                }
                int port;
                if (uri.getPort() == -1) {
                    port = vd.j_2.a(lowerCase, "https") ? 443 : 80;
                } else {
                    port = uri.getPort();
                }
                if (1 > port || port >= 65536) {
                    break parse;
                }
                // IPv6 literals are wrapped in brackets
                if (tg.g_2.r0(lowerCase2, ':') && !tg.g_2.K0(lowerCase2, '[')) {
                    StringBuilder stringBuilder = new StringBuilder("[");
                    stringBuilder.append(lowerCase2);
                    stringBuilder.append("]");
                    lowerCase2 = stringBuilder.toString();
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(lowerCase2);
                stringBuilder2.append(":");
                stringBuilder2.append(port);
                result = stringBuilder2.toString();
            } catch (Throwable th) {
                result = w7.d_2.e(th);
            }
            if (!(result instanceof hd.i)) {
                origin = (String) result;
            }
        }
        return id.o_2.w0(id.o_2.a0(id.o_2.q0(AllowedOrigins.allowedHosts, id.p_2.P(origin))));
    }
}
