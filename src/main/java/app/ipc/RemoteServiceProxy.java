/*
 * Exposes a remote IBinder as a RemoteService, leaving all behaviour to BinderProxy.
 */
package app.ipc;

import android.os.IBinder;

public final class RemoteServiceProxy extends binder.BinderProxy implements RemoteService {
    public RemoteServiceProxy(IBinder input, String descriptor, int i) {
        super(input, descriptor, i);
    }
}
