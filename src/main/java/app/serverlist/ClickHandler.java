/*
 * Dispatches a row click by kind, reading first and second as that kind's arguments. Kind 1 takes
 * a ServerListAdapter and a ServerInfo, clears HomeActivity's active tests, then selects the
 * server in manual mode. Any other kind throws IllegalArgumentException naming the kind, and every
 * throwable leaves through sneakyThrow.
 */
package app.serverlist;

import android.view.View;

import app.ads.RoundMode;
import app.model.ServerInfo;

import org.galmevex.android.client.ui.HomeActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    /**
     * Its meaning depends on kind; for kind 1 it is the adapter whose homeActivity receives the
     * selection.
     */
    public final Object first;
    public final Object second;

    public ClickHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.kind) {
                case 1:
                    ServerListAdapter serverListAdapter = (ServerListAdapter) this.first;
                    ServerInfo server = (ServerInfo) this.second;
                    HomeActivity homeActivity2 = serverListAdapter.homeActivity;
                    homeActivity2.clearActiveTests();
                    homeActivity2.selectServer(server, RoundMode.MANUAL, null);
                    return;
                // Case 0 (region pick: its sort key SortKeySelector is missing), 2-10 and the default wait in
                // ClickHandler_parked.java.
                default:
                    throw new IllegalArgumentException("ClickHandler " + this.kind);
            }
        } catch (Throwable t) {
            // Rethrows the caught throwable unchanged, including the IllegalArgumentException;
            // sneakyThrow never returns, so this throw statement only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
