// Stand-in name for androidx.webkit's ProxyControllerImpl (R8 name v6.d_2); hands on to the real ProxyController.
// p = the boundary controller, c = setProxyOverride.
package v6;

import androidx.webkit.ProxyController;
import java.util.concurrent.Executor;

public class d_2 {
    public Object p;

    public final void c(x2.c_2 config, Executor executor, Runnable listener) {
        ProxyController.getInstance().setProxyOverride(config.config(), executor, listener);
    }
}
