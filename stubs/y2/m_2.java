// Stand-in name for androidx.webkit's WebViewGlueCommunicator (R8 name y2.m_2): a_3 = the provider factory,
// whose getProxyController() hands on to the real ProxyController.
package y2;

import androidx.webkit.ProxyController;
import java.util.concurrent.Executor;
import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

public final class m_2 {
    public static final Factory a_3 = new Factory();

    private m_2() {
    }

    public static final class Factory {
        public ProxyControllerBoundaryInterface getProxyController() {
            return new ProxyControllerBoundaryInterface() {
                @Override
                public void setProxyOverride(String[][] rules, String[] bypassRules, Runnable listener, Executor executor) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void clearProxyOverride(Runnable listener, Executor executor) {
                    ProxyController.getInstance().clearProxyOverride(executor, listener);
                }
            };
        }
    }
}
