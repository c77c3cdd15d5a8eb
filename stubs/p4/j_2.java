// Stand-in name for Volley's Response.Listener (R8 name p4.j_2); the app implements a(response) for string
// responses (raw and as j_2<String>).
package p4;

import com.android.volley.Response;

@SuppressWarnings("rawtypes")
public interface j_2<T> extends Response.Listener {
    void a(String response);

    @Override
    default void onResponse(Object response) {
        a((String) response);
    }
}
