// Stand-in for Play In-App Update's service (R8 name v9.i). a = the Play Store connection: none here,
// so every update call ends at once with "no update available" (error -9 path of the callers).
package v9;

public class i {
    public static final l6.l2_2 e = new l6.l2_2("AppUpdateService");
    public w9.n_2 a;
}
