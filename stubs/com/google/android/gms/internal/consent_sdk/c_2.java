// Stand-in for Google UMP's component graph (R8 name consent_sdk.c_2; u(ctx) = the app's graph).
// Used here: c = request executor, e = form loader (p_2), g = timing queues (a0_2), h = ConsentInformation (z2),
// b/d/f/i_2 = form dependencies. Other builds use the same name for other holders, so fields stay untyped.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class c_2 {
    static c_2 graph;
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Object i_2;

    public static synchronized c_2 u(Context context) {
        if (graph == null) {
            c_2 root = new c_2();
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Executor executor = Executors.newSingleThreadExecutor();
            root.a = app;
            root.c = executor;
            root.d = b7_2.a(() -> null);
            root.f = b7_2.a(() -> f0_2.a);
            root.i_2 = new f_2();
            a0_2 timings = new a0_2();
            root.g = b7_2.a(() -> timings);
            b_2 forms = new b_2(root);
            p_2 loader = new p_2(forms, f0_2.b);
            loader.b = executor;
            root.e = b7_2.a(() -> loader);
            z2 info = new z2(root, loader, timings);
            root.h = b7_2.a(() -> info);
            graph = root;
        }
        return graph;
    }
}
