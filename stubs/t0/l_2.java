// Stand-in name for androidx.credentials' GetCredentialResponse (R8 name t0.l_2); a() = getCredential.
package t0;

public class l_2 {
    private final Object credential;

    public l_2(Object credential) {
        this.credential = credential;
    }

    public final Object a() {
        return credential;
    }
}
