// Stand-in name for ActivityResultCallback (R8 name androidx.activity.result.b_2); the app implements a(result).
package androidx.activity.result;

public interface b_2 extends ActivityResultCallback<Object> {
    void a(Object result);

    @Override
    default void onActivityResult(Object result) {
        a(result);
    }
}
