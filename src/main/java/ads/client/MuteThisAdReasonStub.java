/*
 * Serves a fixed title and description to callers in the same process through the getters, and to
 * remote callers through a4's transaction handling. asInterface picks either the local object or a
 * proxy for a given binder.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ai_2;

public final class MuteThisAdReasonStub extends ai_2 implements MuteThisAdReason {
    public final String title;
    public final String description;

    public MuteThisAdReasonStub(String title, String description) {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        this.title = title;
        this.description = description;
    }

    /**
     * Returns null for a null binder, and the local object when the binder is in this process and
     * implements MuteThisAdReason. Otherwise it wraps the binder in a LinkChallenge with the same
     * descriptor and code 1.
     */
    public static MuteThisAdReason asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        return queryLocalInterface instanceof MuteThisAdReason ? (MuteThisAdReason) queryLocalInterface : new LinkChallenge(iBinder, "com.google.android.gms.ads.internal.client.IMuteThisAdReason", 1);
    }

    @Override // com.google.android.gms.internal.ads.ai_2
    public final boolean a4(int i, Parcel parcel, Parcel parcel2) {
        // Code 1 replies with the title and code 2 with the description, each after the
        // no-exception header. Any other code returns false without writing to the reply.
        if (i == 1) {
            parcel2.writeNoException();
            parcel2.writeString(this.title);
        } else if (i != 2) {
            return false;
        } else {
            parcel2.writeNoException();
            parcel2.writeString(this.description);
        }
        return true;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getDescription() {
        return this.description;
    }
}
