// Stand-in name for androidx.credentials' GetCredentialCancellationException (R8 name u0.c_2).
package u0;

public class c_2 extends e_2 {
    public c_2(String message) {
        super(message);
    }
}
