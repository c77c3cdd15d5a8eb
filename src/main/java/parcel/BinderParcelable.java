/*
 * Sends itself across processes as a single strong binder, created lazily as an AuthHolderStub
 * that wraps this object; subclasses can override onResult, which does nothing here.
 */
package parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

public class BinderParcelable
    implements Parcelable
{

    public static final Creator CREATOR = new ParcelCreator(20);
    public AuthHolder binder;

    public BinderParcelable()
    {
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    public void onResult(int i, Bundle bundle)
    {
    }

    @Override
    public final void writeToParcel(Parcel out, int i)
    {
        // The binder is created once and reused for every parcel.
        synchronized (this)
        {
            // The lock stops two threads from both finding binder null and creating separate
            // stubs.
            if (binder == null)
            {
                binder = new AuthHolderStub(this);
            }
            out.writeStrongBinder(binder.asBinder());
        }
    }

}
