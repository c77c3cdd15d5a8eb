/*
 * Turns a bound service's binder into a CustomTabsClient and hands it to the subclass through a().
 * A same-process binder supplies its local d_2 object; otherwise a b_2 wrapping the binder is
 * used, and a null binder gives a client with a null service.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import b.b_2;
import b.c_2;
import b.d_2;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public Context o;

    public abstract void a(CustomTabsClient customTabsClient);

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        d_2 customTabsService;
        // o must be set before binding starts; a connection that arrives with no context fails
        // here with IllegalStateException.
        if (this.o == null) {
            throw new IllegalStateException("Custom Tabs Service connected before an applicationcontext has been provided.");
        }
        int ignored = c_2.o;
        if (service == null) {
            customTabsService = null;
        } else {
            IInterface queryLocalInterface = service.queryLocalInterface(d_2.b_3);
            if (queryLocalInterface != null && (queryLocalInterface instanceof d_2)) {
                customTabsService = (d_2) queryLocalInterface;
            } else {
                b_2 proxy = new b_2();
                proxy.o = service;
                customTabsService = proxy;
            }
        }
        a(new CustomTabsClient(customTabsService, componentName));
    }
}
