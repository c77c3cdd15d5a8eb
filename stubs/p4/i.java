// Stand-in name for Volley's Response.ErrorListener (R8 name p4.i); the app implements b(error).
package p4;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface i extends Response.ErrorListener {
    void b(k_2 error);

    @Override
    default void onErrorResponse(VolleyError error) {
        b(error instanceof k_2 ? (k_2) error : new k_2(error));
    }
}
