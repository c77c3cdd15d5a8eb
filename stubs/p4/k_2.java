// Stand-in name for VolleyError (R8 name p4.k_2); a real VolleyError carrying the original error's response and message.
package p4;

import com.android.volley.VolleyError;

public class k_2 extends VolleyError {
    public k_2(VolleyError error) {
        super(error == null ? null : error.networkResponse);
        initCause(error);
    }

    @Override
    public String getMessage() {
        Throwable cause = getCause();
        return cause != null ? cause.getMessage() : super.getMessage();
    }
}
