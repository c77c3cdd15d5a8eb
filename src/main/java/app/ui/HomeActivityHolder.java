/*
 * Keeps a final reference to a HomeActivity behind the c_2 interface.
 */
package app.ui;

import o1.c_2;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeActivityHolder implements c_2 {
    public final HomeActivity activity;

    public HomeActivityHolder(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
