// Stand-in name for androidx.credentials' NoCredentialException (R8 name u0.f_2).
package u0;

public class f_2 extends e_2 {
    public f_2(String message) {
        super(message);
    }
}
