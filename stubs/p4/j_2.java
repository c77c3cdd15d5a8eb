// Stand-in name for Volley's Response.Listener (R8 name p4.j_2); the app implements a(response) for string responses.
package p4;

import com.android.volley.Response;

public interface j_2<T> extends Response.Listener<String> {
    void a(String response);

    @Override
    default void onResponse(String response) {
        a(response);
    }
}
