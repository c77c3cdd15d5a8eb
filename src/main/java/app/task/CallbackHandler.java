package app.task;

import android.net.VpnService;

import functions.Action1;

import java.net.Socket;

import lang.VoidResult;

import runtime.Checks;

// One-argument callback whose behaviour is selected by the tag.
public final class CallbackHandler implements Action1 {
    public final int tag;
    public final Object target;

    public CallbackHandler(int tag, Object obj) {
        this.tag = tag;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any Throwable, checked JSON errors included, leaves through rethrow unchanged and
        // undeclared.
        try {
            switch (this.tag) {
                case 7:
                    VpnService vpnService = (VpnService) this.target;
                    Socket socket = (Socket) obj;
                    Checks.paramNotNull(socket, "it");
                    // Protecting the socket routes its traffic outside this VPN. The returned
                    // false reports that the call failed.
                    return Boolean.valueOf(vpnService.protect(socket));
                default:
                    // Cases 0-6, 8-10 and the default (AccountShareView results) stand in CallbackHandler_parked.java.
                    return VoidResult.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
