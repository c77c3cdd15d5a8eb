// Stand-in name for Volley's StringRequest (R8 name q4.c_2); a real StringRequest. retryPolicy / z are the
// Request's retry policy field (two builds), read back through getRetryPolicy().
package q4;

import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

public class c_2 extends StringRequest {
    public RetryPolicy retryPolicy;
    public RetryPolicy z;

    public c_2(int method, String url, p4.j_2 listener, p4.i errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (z != null) return z;
        if (retryPolicy != null) return retryPolicy;
        return super.getRetryPolicy();
    }
}
