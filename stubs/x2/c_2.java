// Stand-in name for androidx.webkit ProxyConfig (R8 name x2.c_2): proxy rules and bypass rules; config() builds the real one.
package x2;

import androidx.webkit.ProxyConfig;
import java.util.List;

public class c_2 {
    public final List<b_2> rules;
    public final List<String> bypassRules;

    public c_2(List<b_2> rules, List<String> bypassRules) {
        this.rules = rules;
        this.bypassRules = bypassRules;
    }

    public final ProxyConfig config() {
        ProxyConfig.Builder builder = new ProxyConfig.Builder();
        for (b_2 rule : rules) builder.addProxyRule(rule.url);
        for (String bypass : bypassRules) builder.addBypassRule(bypass);
        return builder.build();
    }
}
