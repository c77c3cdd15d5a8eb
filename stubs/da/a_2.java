// Stand-in for Google UMP's OnConsentFormDismissedListener (R8 name da.a_2).
package da;

public interface a_2 {
    void a(d_2 error);
}
