/*
 * Coroutine body that, for the user id captured at launch, either changes the invitation code or
 * updates the profile. It first checks that the stored userid still matches and fails with
 * IllegalStateException if it does not. The code-change path reads the expected code from payload
 * and builds a request with a fresh UUID, the expected code and the new code. It sends the request
 * through ProfileRepository while holding profileLock, records the returned code through
 * AppSettings and returns the response object.
 */
package app.account2;

import java.util.UUID;

import app.ads.AppSettings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class InvitationCodeUpdate extends SuspendLambda implements Function2 {

    public final AccountManagementActivity activity;

    /**
     * false sends newCode through updateProfile, and payload is then unused.
     */
    public final boolean updateCode;

    /**
     * Its "code" field is sent as expected_code, and optString gives an empty string when the
     * field is absent.
     */
    public final JSONObject payload;

    public final String newCode;

    public final String userId;

    @Override
    public final Object invokeSuspend(Object result) {
        JSONObject mutation;
        try {
            ResultKt.throwOnFailure(result);
            // Stops the work if the signed-in user changed between launch and run. The exception
            // is thrown before any request is sent.
            if (!Intrinsics.areEqual(this.userId, AppSettings.getPrefString(this.activity, "userid"))) {
                throw new IllegalStateException("Check failed.");
            }

            if (!this.updateCode) {
                return ProfileRepository.updateProfile(this.activity, this.newCode, null, 4);
            }

            ProfileRepository repository = ProfileRepository.INSTANCE;
            AccountManagementActivity activity = this.activity;

            String expected = this.payload.optString("code");
            String newCode = this.newCode;


            // Holding profileLock serialises the read, send and store steps with any other code
            // that locks the same object, so the saved code comes from this response.
            synchronized (ProfileRepository.profileLock) {

                // A missing userid becomes the empty string rather than null.
                String userId = AppSettings.getPrefString(activity, "userid");
                if (userId == null) {
                    userId = "";
                }

                // Each attempt gets a new UUID as request_id. expected_code carries the code read
                // from payload, and new_code carries the requested one.
                JSONObject request = new JSONObject().put("request_id", UUID.randomUUID().toString())
                        .put("expected_code", expected).put("new_code", newCode);

                mutation = ProfileRepository.syncProfile(
                        repository,
                        activity, userId,
                        ProfileRepository.requestProfileApi(activity, "auth_profile_code", request, "POST"),
                        null, null,
                        24
                );


                // Stores the code from the response, not newCode, so the preference holds whatever
                // the server returned.
                AppSettings.putPrefString(activity, mutation.optString("code"), "invitcode");
            }
            return mutation;

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation created = this.create((CoroutineScope) scope, (Continuation) completion);

        // Builds a fresh instance tied to the completion and starts it with Unit as its first
        // result.
        return ((InvitationCodeUpdate) created).invokeSuspend(Unit.INSTANCE);
    }


    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies all captured arguments, so each run starts from the same inputs.
        return new InvitationCodeUpdate(this.userId, this.activity, this.updateCode, this.payload, this.newCode, completion);
    }

    public InvitationCodeUpdate(String userId, AccountManagementActivity activity, boolean updateCode, JSONObject payload, String newCode, Continuation completion) {
        super(2, completion);
        this.userId = userId;
        this.activity = activity;
        this.updateCode = updateCode;
        this.payload = payload;
        this.newCode = newCode;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
