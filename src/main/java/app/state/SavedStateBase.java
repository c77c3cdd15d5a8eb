/*
 * A base Parcelable that carries a parent saved state, using EMPTY_STATE as the marker for no
 * state. Constructing with EMPTY_STATE stores null, and reading a null from a parcel stores
 * EMPTY_STATE.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

public abstract class SavedStateBase implements Parcelable {

    public static final Parcelable.Creator<SavedStateBase> CREATOR = new ParcelableCreator(1);
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public final Parcelable superState;

    /**
     * Leaves superState null, skipping the null check that the next constructor applies.
     */
    public SavedStateBase() {
        this.superState = null;
    }

    public SavedStateBase(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = parcelable != EMPTY_STATE ? parcelable : null;
    }

    public SavedStateBase(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable = parcel.readParcelable(classLoader);
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // superState may be null here, and the parcel constructor reads that null back as
        // EMPTY_STATE.
        parcel.writeParcelable(this.superState, flags);
    }
}
