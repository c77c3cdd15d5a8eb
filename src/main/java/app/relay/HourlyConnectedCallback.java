/*
 * Takes a LocationSnapshot and passes it, together with the stored service, user id and flag, to
 * ViewUtils.X under the event name "hourly_connected", with a LambdaFunction built with code 19 as
 * the last argument.
 */
package app.relay;

import app.ads.LocationSnapshot;
import app.net.LambdaFunction;
import app.util.ViewUtils;

import org.galmevex.android.client.service.TimerService;

public final class HourlyConnectedCallback implements td.b_2 {
    public final TimerService service;
    public final String userId;
    public final boolean flag;

    public HourlyConnectedCallback(TimerService service, String userId, boolean flag) {
        this.service = service;
        this.userId = userId;
        this.flag = flag;
    }

    @Override
    public Object w(Object location) {
        // The argument must be a LocationSnapshot; any other type fails here with
        // ClassCastException.
        LocationSnapshot locationSnapshot = (LocationSnapshot) location;
        boolean serviceActive = TimerService.serviceActive;
        LambdaFunction callback = new LambdaFunction(19);

        TimerService service = this.service;
        String userId = this.userId;
        boolean flag = this.flag;
        ViewUtils.X(service, "hourly_connected", locationSnapshot, userId, flag, callback);
        return gd.t_2.a;
    }
}
