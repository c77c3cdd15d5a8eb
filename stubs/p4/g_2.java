// Stand-in name for Volley's RequestQueue.RequestFilter (R8 name p4.g_2); a(request) = apply.
package p4;

public interface g_2 {
    boolean a(q4.c_2 request);
}
