/*
 * Client-side proxy that sends a single createAdManager request to a remote creator and returns
 * the binder it gets back.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ContextHolder;

import binder.BinderProxy;

import com.google.android.gms.internal.ads.bi_2;
import com.google.android.gms.internal.ads.ns;

public final class AdManagerCreatorProxy extends BinderProxy {
    public AdManagerCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdManagerCreator", 1);
    }

    /**
     * Writes, in this order, the context holder, callback, name, creator, the fixed int 263305000
     * and type, then sends transaction 2, so the receiver must read in the same order. The reply
     * parcel is recycled once the binder is read.
     */
    public final IBinder createAdManager(ContextHolder contextHolder, AdCallback adCallback, String name, ns creator, int type) throws RemoteException {
        Parcel data = this.obtainData();
        bi_2.e(data, contextHolder);
        bi_2.c(data, adCallback);
        data.writeString(name);
        bi_2.e(data, creator);
        data.writeInt(263305000);
        data.writeInt(type);
        Parcel reply = transactAndReadResponse(data, 2);
        IBinder readStrongBinder = reply.readStrongBinder();
        reply.recycle();
        return readStrongBinder;
    }
}
