// Stand-in name for androidx.credentials' CredentialManagerCallback (R8 name t0.d_2), as a type. Sign-in here
// is a stand-in with no account (see t0.c_2), so no provider ever answers through it.
package t0;

public interface d_2 {
}
