// Stand-in name for the credentials bridge's CredentialProviderBaseController (R8 name z0.a_2).
// a(receiver, intent, type) = generateHiddenActivityIntent: tags the hidden-activity intent.
package z0;

import android.content.Intent;
import android.os.Parcelable;

public abstract class a_2 {
    public static void a(Object resultReceiver, Intent intent, String type) {
        intent.putExtra("TYPE", type);
        if (resultReceiver instanceof Parcelable) {
            intent.putExtra("RESULT_RECEIVER", (Parcelable) resultReceiver);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
