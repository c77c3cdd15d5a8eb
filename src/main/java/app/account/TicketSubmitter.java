/*
 * Uploads the activity's pending attachments one at a time, then posts the ticket text with their
 * file ids. The post either creates a ticket or replies to an existing one. C makes a fresh
 * instance through m and runs o, which does all the work and returns the server's data object.
 * Attachment objects keep state between attempts: an attachment that already holds a fileId is
 * skipped, so a retry after a failed upload goes on with the remaining files. Upload progress goes
 * through a shared byte counter into a ProgressReporter, which also receives the progress
 * bar and the status text.
 */
package app.account;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import app.ads.AppSettings;
import app.ads.ProbeManager;
import kotlin.jvm.internal.Ref;

public final class TicketSubmitter extends pd.h_2 implements wd.c_2 {
    /**
     * Supplies the attachment list, account store and API URL. Its attachment objects are changed
     * here, since each accepted upload stores its file id on them.
     */
    public final AccountManagementActivity activity;
    public final Long existingTicketId;
    /**
     * Read only after all uploads finish; its element becomes the request_id of the ticket
     * request.
     */
    public final Ref.ObjectRef requestIdRef;
    public final String text;
    public final ProgressBar sendProgress;
    public final TextView sendStatus;

    public TicketSubmitter(AccountManagementActivity activity, Long existingTicketId, Ref.ObjectRef requestIdRef, String text,
            ProgressBar sendProgress, TextView sendStatus, nd.c_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.existingTicketId = existingTicketId;
        this.requestIdRef = requestIdRef;
        this.text = text;
        this.sendProgress = sendProgress;
        this.sendStatus = sendStatus;
    }

    @Override
    public final Object C(Object scope, Object continuation) {
        // Builds a fresh copy through m and runs that copy's o with jd.t_2.a, so every call starts
        // from the constructor state.
        return ((TicketSubmitter) m((wg.s_2) scope, (nd.c_2) continuation)).o(jd.t_2.a);
    }

    @Override
    public final nd.c_2 m(Object value, nd.c_2 continuation) {
        // Copies every captured field; the value argument is not used.
        return new TicketSubmitter(activity, existingTicketId, requestIdRef, text, sendProgress, sendStatus, continuation);
    }

    @Override
    public final Object o(Object result) {
        try {
            w7.d_2.z(result);
            long total = 0L;
            for (Attachment attachment : (ArrayList<Attachment>) activity.attachments) {
                total += attachment.file.length();
            }
            // Keeps the total handed to each listener at least 1: with no attachments, or only
            // empty files, the sum of 0 becomes 1.
            long totalBytes = total < 1L ? 1L : total;
            // Running count of bytes in attachments already processed, shared by every listener
            // created in the loop below.
            ud.u_2 uploadedBytes = new ud.u_2();
            // Upload every attachment that has no server file id yet
            for (Attachment attachment : (ArrayList<Attachment>) activity.attachments) {
                // An attachment with a fileId was uploaded earlier, so nothing is sent for it and
                // only its size is added to the counter.
                if (attachment.uploadedUrl == null) {
                    AuthClient store = activity.apiClient();
                    String apiUrl = activity.apiUrl();
                    File file = attachment.file;
                    String name = attachment.name;
                    String requestId = attachment.requestId;
                    Bitmap thumbnail = attachment.thumbnail;
                    String preview;
                    if (thumbnail != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality is 65 of 100; the JPEG goes into the payload as a preview only
                        // if it is small enough.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 65, stream);
                        byte[] bytes = stream.toByteArray();
                        // A compressed thumbnail over 48000 bytes is dropped, and the upload goes
                        // ahead without preview_jpeg rather than failing.
                        if (bytes.length > 48000) {
                            bytes = null;
                        }
                        if (bytes != null) {
                            // Flag 2 is Base64.NO_WRAP, which gives a single line with no line
                            // breaks inside the JSON string.
                            preview = Base64.encodeToString(bytes, 2);
                        } else {
                            preview = null;
                        }
                    } else {
                        preview = null;
                    }
                    ProgressReporter listener = new ProgressReporter(uploadedBytes, totalBytes, activity,
                            sendProgress, sendStatus);
                    JSONObject uploaded;
                    // Holding the store's monitor across the token fetch and the upload keeps any
                    // other block synchronized on the same store from running between them.
                    synchronized (store) {
                        String uploadToken = store.ensureFreshToken(apiUrl, null).optString("upload_token");
                        // optString gives an empty string when the session has no upload_token.
                        // When vg.g_2.z0 holds for the value, the whole submission stops with
                        // AUTH_REQUIRED before anything is sent.
                        if (vg.g_2.z0(uploadToken)) {
                            throw new AuthException("AUTH_REQUIRED", 6, 0, null);
                        }
                        JSONObject payload = new JSONObject().put("request_id", requestId);
                        if (preview != null) {
                            payload.put("preview_jpeg", preview);
                        }
                        ApiClient2 api = store.requester;
                        String response = ApiClient2.sendRequest(api, apiUrl, "support_upload", payload, uploadToken,
                                "POST", file, name, listener, null, 256).text;
                        // getJSONObject throws if the response has no data object; that exception
                        // leaves o unchanged through rethrow$.
                        uploaded = new JSONObject(response).getJSONObject("data");
                    }
                    // Only the states ready and attached count as success. Any other state, or
                    // none, aborts the submission and leaves this attachment's fileId null, while
                    // earlier attachments keep the ids they got.
                    if (!kd.j_2.F0(new String[]{"ready", "attached"}).contains(uploaded.optString("state"))) {
                        throw new IllegalStateException("Upload not accepted");
                    }
                    attachment.uploadedUrl = uploaded.getString("file_id");
                }
                // Runs for uploaded and skipped attachments alike, so progress counts every
                // finished file. Example: files of 300 and 700 bytes give a total of 1000; after
                // the first, o is 300, and the second upload's listener starts from there.
                long done = uploadedBytes.o;
                uploadedBytes.o = attachment.file.length() + done;
            }
            // org.json removes a key that is put with a null value, so user_uuid is left out when
            // no uuid is stored.
            JSONObject diagnostics = new JSONObject().put("platform", "android")
                    .put("app_version", "20.22.0").put("build_no", String.valueOf(2520))
                    .put("device_model", Build.MODEL).put("device_id", AppSettings.getDeviceId(activity))
                    .put("user_uuid", AppSettings.getPrefString(activity, "uuid"))
                    .put("probes", vg.g_2.R0(4000, ProbeManager.buildReportText()));
            AuthClient store = activity.apiClient();
            String apiUrl = activity.apiUrl();
            // A null existingTicketId creates a ticket; otherwise the text is posted as a reply,
            // and ticket_id is added below.
            String endpoint = existingTicketId == null ? "ticket_create" : "ticket_reply";
            JSONObject request = new JSONObject().put("request_id", requestIdRef.element).put("body", text);
            ArrayList attachments = activity.attachments;
            // Every fileId here is non-null, since the loop above either set each one or threw
            // before this point. The ids follow the attachment order.
            ArrayList fileIds = new ArrayList<>(kd.q_2.l0(attachments));
            for (Attachment attachment : (ArrayList<Attachment>) attachments) {
                fileIds.add(attachment.uploadedUrl);
            }
            request.put("file_ids", new JSONArray(fileIds)).put("diagnostics", diagnostics);
            Number ticketId = existingTicketId;
            if (ticketId != null) {
                request.put("ticket_id", ticketId.longValue());
            }
            // Only the data object is returned, as the result of o.
            String response = AuthClient.requestDefaults(store, apiUrl, endpoint, request, "POST", null, 48).text;
            return new JSONObject(response).getJSONObject("data");
        } catch (Throwable undeclared$) {
            // Any failure, checked or not, reaches the caller as the original exception, not
            // wrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T is erased, so this throws the given Throwable unchanged while its
     * callers need no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
