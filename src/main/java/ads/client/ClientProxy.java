/*
 * Gives BinderProxy an IInterface type and passes the binder, descriptor and transaction code
 * through unchanged.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderProxy;

public final class ClientProxy extends BinderProxy implements IInterface {
    public ClientProxy(IBinder iBinder, String descriptor,
            int interfaceBinderTransactionCode) {
        super(iBinder, descriptor, interfaceBinderTransactionCode);
    }
}
