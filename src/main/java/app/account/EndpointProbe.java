/*
 * Handles the result of one endpoint probe in a group that shares the remaining countdown. A
 * result counts only while its generation equals AuthSession.generation and AuthSession.pending is
 * set: a reachable result saves the URL under "api_url" and finishes the session as success, while
 * the failure that brings remaining.o to zero either finishes it as failure or starts fallback
 * probing.
 */
package app.account;

import android.content.Context;

import app.ads.AppSettings;

public final class EndpointProbe implements td.c_2 {
    public final int generation;
    public final Context context;
    public final String url;
    public final tg.x_2 task;
    public final ud.t_2 remaining;
    public final boolean fallback;

    public EndpointProbe(int generation, Context context, String url, tg.x_2 task, ud.t_2 remaining, boolean fallback) {
        this.generation = generation;
        this.context = context;
        this.url = url;
        this.task = task;
        this.remaining = remaining;
        this.fallback = fallback;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        String candidate = (String) obj;
        boolean reachable = ((Boolean) obj2).booleanValue();
        int current = AuthSession.generation;
        int generation = this.generation;
        // Results from another generation, or arriving after pending is cleared, do nothing and
        // only return gd.t_2.a.
        if (generation == current && AuthSession.pending) {
            Context context = this.context;
            tg.x_2 task = this.task;
            if (reachable) {
                // The URL saved is this probe's own url field, not the candidate string passed in.
                AppSettings.putPrefString(context, this.url, "api_url");
                AuthSession.finishPending(generation, true);
                task.a(null);
            } else if (--this.remaining.o == 0) {
                // Last probe failed: either give up or try the fallback endpoints.
                if (!this.fallback) {
                    AuthSession.finishPending(generation, false);
                    task.a(null);
                } else {
                    tg.u_2.n(AuthSession.scope, null, new FallbackProbeTask(generation, context, task, null), 3);
                }
            }
        }
        return gd.t_2.a;
    }
}
