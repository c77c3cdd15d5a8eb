// Case 0 of ResponseRunnable whose constructors stand only in parked files (nothing in the build constructs kind 0; its LanEngine, EngineTask, app.data.Payload and app.referral.ReferralCodes are missing), moved out unchanged;
// each moves back into ResponseRunnable when its caller joins the build.
package app.ui;

import android.content.Context;
import java.security.MessageDigest;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.ads.AppSettings;
import app.core.Utils;
import app.data.Payload;
import app.referral.ReferralCodes;
import app.session.CancelToken;
import app.session.ReferralException;
import app.session.ReferralSummary;
import app.session.RequestRecord;
import app.session.SessionManager;
import app.tasks.EngineTask;

final class ResponseRunnable_parked {
        // This is never reassigned, so when engine.digest is null the check below is false and the
        // result is processed.
        boolean trusted = true;
            case 0:
                LanEngine engine = (LanEngine) this.first;
                CancelToken task = (CancelToken) this.second;
                RequestRecord entry = (RequestRecord) this.third;
                Ref.ObjectRef errorRef = (Ref.ObjectRef) this.fourth;
                Ref.ObjectRef payloadRef = (Ref.ObjectRef) this.fifth;
                ArrayList pending = engine.pendingRequests;
                String token = engine.token;
                SessionManager manager = engine.sessionManager;
                // Removal comes first and always happens, so the request leaves both lists even
                // when the engine has stopped or the record is stale.
                pending.remove(task);
                engine.inFlight.remove(task);
                if (engine.started) {
                    boolean current = manager.isCurrent(entry);
                    String str = entry.key;
                    if (current) {
                        byte[] digest = engine.digest;
                        // A digest mismatch forces reauthentication and resets the engine instead
                        // of using the payload.
                        if (digest != null ? !MessageDigest.isEqual(digest, engine.computeDigest()) : !trusted) {
                            manager.requireReauthentication();
                            engine.resetState();
                            engine.notifyChange();
                        } else {
                            // Changed referral codes go to the executor; everything else is handled directly.
                            refresh:
                            {
                                try {
                                    // An error, or a missing payload, skips the referral checks
                                    // and goes straight to handleResult with whatever was
                                    // captured.
                                    if (errorRef.element != null || payloadRef.element == null) {
                                        break refresh;
                                    }
                                    // Example: key "summary" with codeChanged true, refCode "B"
                                    // and stored "invitcode" "A" goes to the executor. The same
                                    // summary with stored "B" falls through to handleResult.
                                    if (str.equals("summary")) {
                                        Object obj = payloadRef.element;
                                        Intrinsics.checkNotNull(obj);
                                        ReferralSummary invitation = Utils.parseInvitation((Payload) obj, token);
                                        if (!invitation.codeChanged) {
                                            break refresh;
                                        }
                                        String refCode = invitation.refCode;
                                        Context context = engine.getContext();
                                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                                        if (refCode.equals(AppSettings.getPrefString(context, "invitcode"))) {
                                            break refresh;
                                        }
                                    } else {
                                        // Only "update_code" and "cancel_code" get the query,
                                        // which uses the "new_code" header, and only an "applied"
                                        // result goes to the executor.
                                        if (!id.j_2.a0(new String[]{"update_code", "cancel_code"}).contains(str)) {
                                            break refresh;
                                        }
                                        Object obj2 = payloadRef.element;
                                        Intrinsics.checkNotNull(obj2);
                                        if (!((String) ReferralCodes.query((Payload) obj2, token,
                                                (String) id.c0_2.S(entry.headers, "new_code")).result).equals("applied")) {
                                            break refresh;
                                        }
                                    }
                                } catch (Exception unused) {
                                    break refresh;
                                }
                                // The executor path returns here, so this runnable does not call
                                // handleResult for this result.
                                engine.executor.execute(new EngineTask(6, engine, entry, payloadRef));
                                return;
                            }
                            engine.handleResult(entry, (Payload) payloadRef.element, (ReferralException) errorRef.element);
                        }
                    }
                }
                return;
}
