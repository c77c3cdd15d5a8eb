/*
 * Suspend lambda that changes the user's invite code, through the profile-code endpoint or through
 * AccountProfiles.updateProfile depending on viaProfile. It first compares the stored user id with
 * the one captured at construction, and if they differ it throws IllegalStateException before any
 * request is made. On the profile path the request, the profile sync and the saved code all happen
 * under AccountProfiles.requestLock, and the synced profile object is returned.
 */
package app.account;

import java.util.UUID;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import app.ads.AppSettings;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class InviteCodeChangeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String userId;
    public final AccountManagementActivity activity;
    public final boolean viaProfile;
    public final JSONObject payload;
    public final String newCode;

    public InviteCodeChangeTask(String str, AccountManagementActivity accountManagementActivity, boolean viaProfile, JSONObject jSONObject, String str2, Continuation continuation) {
        super(2, continuation);
        this.userId = str;
        this.activity = accountManagementActivity;
        this.viaProfile = viaProfile;
        this.payload = jSONObject;
        this.newCode = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((InviteCodeChangeTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object value, Continuation continuation) {
        // The copy carries every captured value, so a re-created task sends the same codes and
        // checks the same user id.
        return new InviteCodeChangeTask(this.userId, this.activity, this.viaProfile, this.payload, this.newCode, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            String userId = this.userId;
            boolean prefsFlag = AppSettings.enabled;
            if (!Intrinsics.areEqual(userId, AppSettings.getPrefString(this.activity, "userid"))) {
                throw new IllegalStateException("Check failed.");
            }
            if (this.viaProfile) {
                AccountProfiles profiles = AccountProfiles.INSTANCE;
                AccountManagementActivity accountManagementActivity = this.activity;
                // The expected code comes from the payload as given at construction, not from the
                // stored preference.
                String expectedCode = this.payload.optString("code");
                String newCode = this.newCode;
                JSONObject jSONObject;
                // Holding requestLock across the request and the preference write keeps this
                // update from interleaving with other code that locks the same object.
                synchronized (AccountProfiles.requestLock) {
                    String storedId = AppSettings.getPrefString(accountManagementActivity, "userid");
                    String accountId = storedId == null ? "" : storedId;
                    // A fresh random request_id is generated on each run, so each attempt goes out
                    // as a distinct request.
                    JSONObject body = new JSONObject().put("request_id", UUID.randomUUID().toString())
                            .put("expected_code", expectedCode).put("new_code", newCode);
                    jSONObject = AccountProfiles.syncAccountProfile(profiles, accountManagementActivity, accountId, AccountProfiles.requestProfileApi(accountManagementActivity, "auth_profile_code", body, "POST"), null, null, 24);
                    String savedCode = jSONObject.optString("code");
                    // The code saved under invitcode is the one the synced profile reports, not
                    // newCode as sent.
                    AppSettings.putPrefString(accountManagementActivity, savedCode, "invitcode");
                }
                return jSONObject;
            }
            // Without viaProfile the new code goes through updateProfile, and its result is
            // returned as is.
            return AccountProfiles.updateProfile(this.activity, this.newCode, null, 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
