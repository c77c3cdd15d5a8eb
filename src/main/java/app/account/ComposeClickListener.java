/*
 * Opens the activity's compose screen for a fixed id whenever the view this listener is attached
 * to is clicked, boxing the id into a Long for showComposeScreen.
 */
package app.account;

import android.view.View;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class ComposeClickListener implements View.OnClickListener {
    public final AccountManagementActivity activity;
    public final long id;

    public ComposeClickListener(AccountManagementActivity accountManagementActivity, long id) {
        this.activity = accountManagementActivity;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        int initialIndex = AccountManagementActivity.initialIndex;
        this.activity.showComposeScreen(Long.valueOf(this.id));
    }
}
