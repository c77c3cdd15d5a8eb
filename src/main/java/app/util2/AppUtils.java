/*
 * View helpers shared by the home screen and the modal header: the tooltip text of a button
 * (a long press or mouse hover shows it), cleared when null is passed. uploadLocation posts one location
 * report (LocationUtils.buildReportJson) to the relay and hands the UploadResult to the callback.
 */
package app.util2;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ApiRequest;
import app.ads.LocationSnapshot;
import app.ads.LocationUploadCallback;
import app.ads.UploadResult;
import location.LocationUtils;

public final class AppUtils {
    private AppUtils() {
    }

    public static void setTooltipText(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }

    public static void uploadLocation(Context context, String trigger, LocationSnapshot snapshot, String serverId, boolean autoSelect, ud.b_2 callback) {
        JSONObject report;
        try {
            report = LocationUtils.buildReportJson(context, trigger, snapshot, serverId, autoSelect);
        } catch (JSONException e) {
            callback.w(new UploadResult(false, false));
            return;
        }
        // The same callback object takes the reply and the error; "available" is what the payload reports.
        LocationUploadCallback upload = new LocationUploadCallback(context, report.optInt("location_available") == 1, callback);
        com.bumptech.glide.c_2.G(context).a(new ApiRequest(report.toString(), upload, upload));
    }
}
