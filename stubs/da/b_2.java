// Stand-in for Google UMP's OnConsentInfoUpdateFailureListener (R8 name da.b_2).
package da;

public interface b_2 {
    void b(d_2 error);
}
