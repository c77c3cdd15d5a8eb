// Stand-in name for play-services-auth's BeginSignInResult (R8 name y7.l_2); o = its pending intent. Sign-in has
// no account here, so none is ever made by the stand-ins.
package y7;

import android.app.PendingIntent;

public final class l_2 {
    public final PendingIntent o;

    public l_2(PendingIntent pendingIntent) {
        this.o = pendingIntent;
    }
}
