// Stand-in for Google UMP's OnConsentFormDismissedListener under the renamed name app.consent.ConsentDismissCallback;
// its R8 form is da.a_2 (a = dismissed).
package app.consent;

public interface ConsentDismissCallback extends da.a_2 {
    void onDismissed(ConsentError error);

    @Override
    default void a(da.d_2 error) {
        onDismissed(error == null || error instanceof ConsentError ? (ConsentError) error : new ConsentError(error.b, error.a));
    }
}
