// Stand-in name for androidx.credentials' merged GetCredential exceptions (R8 name u0.d_2; id 3 = GetCredentialUnknownException).
package u0;

public class d_2 extends e_2 {
    public final int id;

    public d_2(String message, int id) {
        super(message);
        this.id = id;
    }
}
