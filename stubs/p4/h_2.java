// Stand-in name for Volley's RequestQueue.RequestFinishedListener (R8 name p4.h_2); a() = onRequestFinished
// (its unused request parameter was removed by R8).
package p4;

public interface h_2 {
    void a();
}
