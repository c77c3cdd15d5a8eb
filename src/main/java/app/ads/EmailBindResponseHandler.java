/*
 * Listener pair of EmailBindManager.bindEmail's request to email_bind.php. Kind 0 reads the
 * reply's "code" (0 = sent; 404, 500 and others are refusals), kind 1 is the network error, which
 * counts as a failed request (null). Either way BackgroundTask (mode 2) shows the result on the
 * main thread: toasts, the e-mail prompt cooldown, the button state and the caller's action.
 */
package app.ads;

import android.util.Log;
import android.widget.Button;

import app.ui.BackgroundTask;
import functions.Action;
import org.galmevex.android.client.ui.HomeActivity;
import org.json.JSONObject;

public final class EmailBindResponseHandler implements p4.j_2, p4.i {
    public final int userId;
    public final int kind;
    public final Button button;
    public final HomeActivity activity;
    public final Action action;

    public EmailBindResponseHandler(int userId, int kind, Button button, HomeActivity activity, Action action) {
        this.userId = userId;
        this.kind = kind;
        this.button = button;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void a(String response) {
        Integer status;
        try {
            status = new JSONObject(response.trim()).getInt("code");
        } catch (Exception e) {
            status = null;
        }
        Log.d("EmailBindManager", "bindEmail response: " + response);
        activity.runOnUiThread(new BackgroundTask(status, activity, userId, action, button));
    }

    @Override
    public final void b(p4.k_2 error) {
        Log.e("EmailBindManager", "bindEmail error: " + error.getMessage());
        activity.runOnUiThread(new BackgroundTask(null, activity, userId, action, button));
    }
}
