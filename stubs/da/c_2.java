// Stand-in for Google UMP's OnConsentInfoUpdateSuccessListener (R8 name da.c_2).
package da;

public interface c_2 {
    void a();
}
