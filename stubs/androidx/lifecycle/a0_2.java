// Stand-in name for Observer (R8 name androidx.lifecycle.a0_2); the app implements b(value) = onChanged.
package androidx.lifecycle;

public interface a0_2 extends Observer<Object> {
    void b(Object value);

    @Override
    default void onChanged(Object value) {
        b(value);
    }
}
