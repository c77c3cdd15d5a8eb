// Stand-in name for MutableLiveData (R8 name androidx.lifecycle.z_2); a real MutableLiveData.
// e mirrors the held value (LiveData.mData), k is LiveData.NOT_SET.
package androidx.lifecycle;

public class z_2 extends MutableLiveData<Object> {
    public static final Object k = LiveData.NOT_SET;
    public volatile Object e = k;

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        e = value;
    }

    /** observe */
    public final void d(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }

    /** postValue */
    public final void h(Object value) {
        postValue(value);
    }
}
