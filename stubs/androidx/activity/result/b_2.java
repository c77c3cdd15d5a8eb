// Stand-in name for ActivityResultCallback (R8 name androidx.activity.result.b_2); builds name
// onActivityResult e or d, the app's callbacks implement one of them.
package androidx.activity.result;

public interface b_2 extends ActivityResultCallback<Object> {
    default void e(Object result) {
        d(result);
    }

    default void d(Object result) {
        e(result);
    }

    @Override
    default void onActivityResult(Object result) {
        e(result);
    }
}
