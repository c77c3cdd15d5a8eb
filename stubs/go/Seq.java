// Stand-in for gomobile's go.Seq: the V2Ray core stand-in needs no Go runtime, so it only keeps the context.
package go;

import android.content.Context;

public class Seq {
    static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
