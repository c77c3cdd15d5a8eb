/*
 * Receives the string result of an authentication request. It forwards that result, with the
 * token, code, value and extra captured at construction, to HomeActivity.onAuthenticated, but only
 * while requestId still marks the current request. Responses for superseded requests are dropped,
 * and gd.t_2.a is returned either way.
 */
package app.ui;

import java.util.ArrayList;

import gd.t_2;
import org.galmevex.android.client.ui.HomeActivity;
import td.b_2;
import ud.j_2;

public final class HomeCallback3
implements b_2 {
    public final HomeActivity activity;
    public final long requestId;
    public final String token;
    public final int code;
    public final String value;
    public final String extra;

    public HomeCallback3(HomeActivity activity, long requestId, String token, int code, String value, String extra) {
        this.activity = activity;
        this.requestId = requestId;
        this.token = token;
        this.code = code;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final Object w(Object input) {
        String response = (String)input;
        ArrayList list = HomeActivity.serverList;
        j_2.f(response, "it");
        if (this.activity.isCurrentRequest(this.requestId)) {
            this.activity.onAuthenticated(this.code, this.token, response, this.value, this.extra);
        }
        return t_2.a;
    }
}
