/*
 * Submits a support message. It first uploads every attachment of the activity that has no
 * uploadedId, reporting progress to the given views. It then creates a ticket, or replies to
 * ticketId, with the body, all uploaded file IDs and device diagnostics, and returns the
 * response's "data" object. Uploads must finish first because the file_ids list is built from the
 * uploadedId values they set. Any exception stops the submission, but IDs already assigned stay on
 * their attachments, so a later run skips those files.
 */
package app.account2;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import app.ads.AppSettings;
import config.ProbeRegistry;

public final class TicketSubmitTask extends md.h_2 implements td.c_2 {
    public final AccountManagementActivity activity;
    public final String body;
    public final ProgressBar progressBar;
    public final TextView progressText;
    /**
     * Its o value is sent as the ticket request's request_id.
     */
    public final ud.v_2 requestHolder;
    /**
     * null creates a new ticket. Otherwise the request is a reply and carries ticket_id.
     */
    public final Long ticketId;

    public TicketSubmitTask(AccountManagementActivity accountManagementActivity, Long l, ud.v_2 mutableRef, String str, ProgressBar progressBar, TextView textView, kd.c_2 continuation) {
        super(2, continuation);
        this.activity = accountManagementActivity;
        this.ticketId = l;
        this.requestHolder = mutableRef;
        this.body = str;
        this.progressBar = progressBar;
        this.progressText = textView;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        return ((TicketSubmitTask) m((tg.s_2) obj, (kd.c_2) obj2)).o(gd.t_2.a);
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        return new TicketSubmitTask(this.activity, this.ticketId, this.requestHolder, this.body, this.progressBar, this.progressText, continuation);
    }

    @Override
    public final Object o(Object obj) {
        try {
            JSONObject jSONObject;
            ih.b_2.V(obj);
            Iterator it = this.activity.attachments.iterator();
            long jLength = 0;
            while (it.hasNext()) {
                jLength += ((Attachment2) it.next()).file.length();
            }
            // The total is raised to at least 1 because UploadProgressUpdater divides by it. With
            // no attachments or only empty files, the total is 1.
            long j = jLength < 1 ? 1L : jLength;
            ud.u_2 longRef = new ud.u_2();
            for (Attachment2 attachment2 : (ArrayList<Attachment2>) this.activity.attachments) {
                // Files already uploaded are not sent again, but their bytes still count toward
                // progress.
                if (attachment2.uploadedId == null) {
                    ApiClient apiClient = AccountManagementActivity.getSessionStore(this.activity);
                    String serverURL = AccountManagementActivity.getApiUrl(this.activity);
                    File file = attachment2.file;
                    String str = attachment2.name;
                    String requestID = attachment2.requestID;
                    Bitmap thumbnail = attachment2.thumbnail;
                    String previewBase64 = null;
                    if (thumbnail != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The preview is a JPEG at quality 65 and is encoded without line breaks
                        // (Base64 flag 2). A preview over 48000 bytes is dropped, and the file is
                        // uploaded without preview_jpeg.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 65, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        if (byteArray.length <= 48000) {
                            previewBase64 = Base64.encodeToString(byteArray, 2);
                        }
                    }
                    AccountManagementActivity activity = this.activity;
                    UploadProgressUpdater progressFor = new UploadProgressUpdater(longRef, j, activity, this.progressBar, this.progressText);
                    // Fetching the session and uploading happen under the ApiClient's monitor, so
                    // other calls locked on that client cannot run in between.
                    synchronized (apiClient) {
                        String uploadHeader = apiClient.ensureSession(serverURL, null).optString("upload_token");
                        // When the upload_token fails the sg.g_2.d0 check, ProfileException
                        // "AUTH_REQUIRED" is thrown before any upload request is made.
                        if (sg.g_2.d0(uploadHeader)) {
                            throw new ProfileException("AUTH_REQUIRED", 6, 0, null);
                        }
                        JSONObject jSONObjectPut = new JSONObject().put("request_id", requestID);
                        if (previewBase64 != null) {
                            jSONObjectPut.put("preview_jpeg", previewBase64);
                        }
                        ApiCaller apiCaller = apiClient.sessionStore;
                        jSONObject = new JSONObject(ApiCaller.sendRequest(apiCaller, serverURL, "support_upload", jSONObjectPut, uploadHeader, "POST", file, str, progressFor, null, 256).text).getJSONObject("data");
                    }
                    // Only a state of "ready" or "attached" is accepted. Any other state throws
                    // and ends the whole submission.
                    if (hd.j_2.p0(new String[]{"ready", "attached"}).contains(jSONObject.optString("state"))) {
                        attachment2.uploadedId = jSONObject.getString("file_id");
                    } else {
                        throw new IllegalStateException("Upload not accepted");
                    }
                }
                // The running byte count grows only after each file is done. For example, with
                // files of 100 and 300 bytes, 150 bytes into the second file the bar shows (100 +
                // 150) * 90 / 400 = 56.
                longRef.o += attachment2.file.length();
            }
            JSONObject jSONObjectPut2 = new JSONObject().put("platform", "android");
            boolean z = AppSettings.enabled;
            JSONObject json = jSONObjectPut2.put("app_version", "20.20.8").put("build_no", String.valueOf(2508)).put("device_model", Build.MODEL).put("device_id", AppSettings.getDeviceId(this.activity)).put("user_uuid", AppSettings.getPrefString(this.activity, "uuid")).put("probes", sg.g_2.v0(4000, ProbeRegistry.collect()));
            ApiClient apiClient2 = AccountManagementActivity.getSessionStore(this.activity);
            String serverURL2 = AccountManagementActivity.getApiUrl(this.activity);
            String ticketEndpoint = this.ticketId == null ? "ticket_create" : "ticket_reply";
            JSONObject orPut = new JSONObject().put("request_id", this.requestHolder.o).put("body", this.body);
            ArrayList arrayList = this.activity.attachments;
            ArrayList arrayList2 = new ArrayList(hd.q_2.l0(arrayList));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                // Each uploadedId is set by now, because the loop above either skipped files that
                // had one, assigned one, or threw.
                arrayList2.add(((Attachment2) it2.next()).uploadedId);
            }
            JSONObject jSONObjectPut3 = orPut.put("file_ids", new JSONArray((Collection) arrayList2)).put("diagnostics", json);
            Long l = this.ticketId;
            if (l != null) {
                jSONObjectPut3.put("ticket_id", l.longValue());
            }
            // The response text must parse as JSON with a "data" object. Otherwise a JSONException
            // is thrown.
            String strRequestDefault$default = ApiClient.requestDefault$default(apiClient2, serverURL2, ticketEndpoint, jSONObjectPut3, "POST", null, 48).text;
            JSONObject jSONObject2 = new JSONObject(strRequestDefault$default);
            String actionText = "data";
            return jSONObject2.getJSONObject(actionText);
        } catch (Throwable error) {
            // Every Throwable, checked or not, leaves unchanged.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
