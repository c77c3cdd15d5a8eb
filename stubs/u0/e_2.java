// Stand-in name for androidx.credentials' GetCredentialException (R8 name u0.e_2); base of u0.c_2, d_2, f_2.
package u0;

public class e_2 extends Exception {
    public e_2(String message) {
        super(message);
    }
}
