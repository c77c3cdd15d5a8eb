// Stand-in for the credentials play-services bridge's HiddenActivity (not served). Sign-in has no account here:
// the activity answers nothing and closes at once.
package androidx.credentials.playservices.controllers.identityauth;

import android.app.Activity;
import android.os.Bundle;

public class HiddenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
