/*
 * Receives Binder calls under the a_2 descriptor and turns each call code into a callback on
 * CallbackListener. onTransact reads the parcel fields in the order the caller wrote them. For
 * most codes it then posts a task to a main-looper Handler, so the listener runs on the UI thread
 * rather than on the binder thread that delivered the call. Code 7 is the exception: it calls the
 * listener directly, because its Bundle result must go back in the reply. When no listener was
 * given, the arguments are still read and the call still counts as handled, but nothing runs.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import b.a_2;

import app.routing.RoutingUtils;

import runnables.DispatchRunnable;

public final class CallbackStub extends Binder implements a_2 {
    public final CallbackListener callback;
    public final Handler handler;

    public CallbackStub(CallbackListener callbackListener) {
        // Registering this object with the descriptor lets a same-process queryLocalInterface for
        // that descriptor return this object directly instead of a proxy.
        attachInterface(this, a_2.a);
        this.callback = callbackListener;
        // The Handler is bound to the main looper whatever thread creates the stub.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        Bundle bundle = null;
        boolean validated = false;
        String descriptor = a_2.a;
        // Codes from 1 to 16777215 (IBinder.FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION) must
        // begin with the interface token; enforceInterface throws SecurityException when it does
        // not match the descriptor.
        if (code >= 1 && code <= 16777215) {
            parcel.enforceInterface(descriptor);
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION; replying with the descriptor lets the other
        // side check which interface this binder implements.
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        }
        CallbackListener callbackListener = this.callback;
        Handler handler = this.handler;
        switch (code) {
            case 2: {
                int value = parcel.readInt();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                // With no listener, the case breaks to the final return true, so the call is still
                // reported as handled.
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new androidx.activity.d_2(this, value, extras, 4));
                    return true;
                }
            }
            case 3: {
                String name = parcel.readString();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new CallbackTask(this, name, extras, 0));
                    return true;
                }
            }
            case 4: {
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener != null) {
                    handler.post(new DispatchRunnable(14, this, extras, false));
                }
                // Codes 4, 5 and 7 write the no-exception header even with no listener, while the
                // codes that only post a task write nothing to reply.
                reply.writeNoException();
                return true;
            }
            case 5: {
                String name = parcel.readString();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener != null) {
                    handler.post(new CallbackTask(this, name, extras, 1));
                }
                reply.writeNoException();
                return true;
            }
            case 6: {
                int value = parcel.readInt();
                Uri uri = (Uri) RoutingUtils.readNullableParcelable(parcel, Uri.CREATOR);
                // The boolean arrives as an int, so any nonzero value, such as 1 or -1, sets
                // validated.
                if (parcel.readInt() != 0) {
                    validated = true;
                }
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new UriTask(this, value, uri, validated, extras));
                    return true;
                }
            }
            case 7: {
                String name = parcel.readString();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener != null) {
                    // This runs on the binder thread, not the main thread, because the returned
                    // Bundle has to be written to reply before onTransact returns.
                    bundle = callbackListener.onExtraCallback(name, extras);
                }
                reply.writeNoException();
                if (bundle != null) {
                    // The result uses the nullable-parcelable layout: a 1 marker followed by the
                    // Bundle, or a lone 0 when the listener returned null or there is no listener.
                    reply.writeInt(1);
                    bundle.writeToParcel(reply, 1);
                    return true;
                }
                reply.writeInt(0);
                return true;
            }
            case 8: {
                int first = parcel.readInt();
                int second = parcel.readInt();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new ServiceNotificationTask(this, first, second, extras));
                    return true;
                }
            }
            case 9: {
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new ValidationTask(this, extras, 1));
                    return true;
                }
            }
            case 10: {
                // The five ints are read in order before the Bundle; if the order differs from the
                // sender's, every later field is read from the wrong position.
                int first = parcel.readInt();
                int second = parcel.readInt();
                int third = parcel.readInt();
                int fourth = parcel.readInt();
                int fifth = parcel.readInt();
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new ValidationTask(this, first, second, third, fourth, fifth, extras));
                    return true;
                }
            }
            case 11: {
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new ValidationTask(this, extras, 3));
                    return true;
                }
            }
            case 12: {
                Bundle extras = (Bundle) RoutingUtils.readNullableParcelable(parcel, Bundle.CREATOR);
                if (callbackListener == null) {
                    break;
                } else {
                    handler.post(new ValidationTask(this, extras, 0));
                    return true;
                }
            }
            default:
                // Unknown codes go to Binder.onTransact, which handles the system's built-in
                // transactions and returns false for the rest.
                return super.onTransact(code, parcel, reply, flags);
        }
        return true;
    }
}
