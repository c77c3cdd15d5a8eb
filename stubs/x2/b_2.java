// Stand-in name for androidx.webkit ProxyConfig.ProxyRule (R8 name x2.b_2): the proxy URL.
package x2;

public class b_2 {
    public final String url;

    public b_2(String url) {
        this.url = url;
    }
}
