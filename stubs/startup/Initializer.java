// Stand-in for Firebase's start-up initializer (FirebaseApp.initializeApp), renamed startup.Initializer;
// Firebase is not served here: it keeps the application context so the push stand-in can use it.
package startup;

import android.content.Context;

public final class Initializer {
    public static final Initializer instance = new Initializer();
    public Context context;

    public void initialize(Context context) {
        if (this.context == null) this.context = context.getApplicationContext();
    }
}
