// TaskDispatcher's library lambdas that R8 merged into the app class: the push-message intent forward
// and in-flight request removal (Firebase messaging), the event store's deletes and drop counts, the
// component factories (Firebase common) and the one-tap sign-in failures (Credential Manager's Play
// services provider). Nothing in the build constructs them; moved out unchanged, they move back into
// TaskDispatcher when a caller joins the build. Not compiled.
package app.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import app.ads.LoginHelper;
import app.billing.BillingEventTask;
import app.billing.GoogleBillingService;
import app.library.AppCallbacks;
import app.library.LibraryVersion;

import billingapi.BillingOutcome;

import cancellation.CancelCheck;

import collection.LookupMap;

import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseCommonRegistrar;

import components.ComponentSpec;
import components.InstanceFactory;

import container.DependencyContainer;

import credentialcodes.InterruptCodes;

import credentialerrors.CanceledCredentialFailure;
import credentialerrors.CredentialFailure;
import credentialerrors.TypedCredentialFailure;

import eventmetrics.DropReason;

import eventstore.EventStore;
import eventstore.HealthRecorder;
import eventstore.SqlEventStore;

import gmsstatus.StatusException;

import guard.GuardedWork;

import httpclient.RequestError;
import httpclient.RequestErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.galmevex.android.client.ui.HomeActivity;

import pendingtask.PendingTask;
import pendingtask.TaskCompleteListener;
import pendingtask.TaskFailureListener;
import pendingtask.TaskMapper;

import pushmsg.InFlightRequests;
import pushmsg.IntentForwarder;

import runtime.Checks;

import signin.ResultDeliverRunnable;
import signin.SignInIntentController;

import text.StringChain;
final class TaskDispatcher_library {
    @Override
    public void onIntentResult(PendingTask task) {
        ((IntentForwarder) this.payload).forward((Intent) this.extra);
    }

    @Override
    public Object removeEntry(PendingTask task) {
        // Removes the key while holding the InFlightRequests monitor, then passes the task through
        // unchanged. The caller gets the same result whether or not the key was still present.
        InFlightRequests requests = (InFlightRequests) this.payload;
        String key = (String) this.extra;
        synchronized (requests) {
            ((LookupMap) requests.pending).remove(key);
            return task;
        }
    }

    @Override
    public final Object run() {
        switch (this.tag) {
            case 7:
                com.google.android.gms.internal.consent_sdk.c_2 owner = (com.google.android.gms.internal.consent_sdk.c_2) this.payload;
                ArrayList eventIds = (ArrayList) this.extra;
                SqlEventStore store = (SqlEventStore) ((EventStore) owner.c);
                store.getClass();
                // With no ids, no statement is compiled or executed.
                if (eventIds.iterator().hasNext()) {
                    store.getDatabase().compileStatement("DELETE FROM events WHERE _id in " + SqlEventStore.toInList(eventIds)).execute();
                }
                return null;
            default:
                com.google.android.gms.internal.consent_sdk.c_2 owner2 = (com.google.android.gms.internal.consent_sdk.c_2) this.payload;
                // Each entry maps a log source to how many of its events were dropped. The Integer
                // count is widened to long for recordDropped.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.extra).entrySet()) {
                    HealthRecorder recorder = (HealthRecorder) owner2.i_2;
                    long count = ((Integer) entry.getValue()).intValue();
                    String logSource = (String) entry.getKey();
                    ((SqlEventStore) recorder).recordDropped(count, DropReason.INVALID_PAYLOD, logSource);
                }
                return null;
        }
    }

    @Override
    public final Object create(DependencyContainer container) {
        Object obj;
        switch (this.tag) {
            case 1:
                String libraryName = (String) this.payload;
                AppCallbacks callbacks = (AppCallbacks) this.extra;
                Context context = (Context) container.get(Context.class);
                String version;
                // The kind picks the reported value: 1 is the target SDK, 2 is the min SDK, 3 is
                // the device type, and anything else is the installer. For example, a target SDK
                // of 34 gives "34". Every branch falls back to "" when the value is unavailable.
                switch (callbacks.kind) {
                    case 1:
                        ApplicationInfo targetInfo = context.getApplicationInfo();
                        if (targetInfo != null) {
                            version = String.valueOf(targetInfo.targetSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    case 2:
                        ApplicationInfo minInfo = context.getApplicationInfo();
                        if (minInfo != null) {
                            version = String.valueOf(minInfo.minSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    case 3:
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Order matters when several features are present: tv wins over watch,
                        // watch over auto, and auto over embedded.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            version = "tv";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            version = "watch";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            version = "auto";
                            break;
                        } else if (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            version = "";
                            break;
                        } else {
                            version = "embedded";
                            break;
                        }
                    default:
                        // The installer name is null when the platform has no installer recorded
                        // for this package.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            version = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        version = "";
                        break;
                }
                obj = new LibraryVersion(libraryName, version);
                break;
            default:
                String sectionName = (String) this.payload;
                ComponentSpec spec = (ComponentSpec) this.extra;
                try {
                    // The finally block ends the trace section even if the factory throws, so
                    // begin and end calls stay balanced on this thread.
                    Trace.beginSection(sectionName);
                    obj = spec.factory.create(container);
                    break;
                } finally {
                    Trace.endSection();
                }
        }
        return obj;
    }

    @Override
    public final void onException(Exception e) {
        switch (this.tag) {
            case 0:
                BeginSignInController cont = (BeginSignInController) this.payload;
                CancellationSignal signal = (CancellationSignal) this.extra;
                // Only a StatusException whose code is in InterruptCodes counts as interrupted
                // (type 1). Every other exception is reported as no credentials (type 4).
                String exceptionErrorType = e instanceof StatusException && InterruptCodes.CODES.contains(((StatusException) e).status.code) ? "GET_INTERRUPTED" : "GET_NO_CREDENTIALS";
                String message = "During begin sign in, failure response from one tap: " + e.getMessage();
                CredentialFailure failure = exceptionErrorType.equals("GET_INTERRUPTED") ? new TypedCredentialFailure(message, 1) :
                        exceptionErrorType.equals("GET_CANCELED_TAG") ? new CanceledCredentialFailure(message) :
                                exceptionErrorType.equals("GET_NO_CREDENTIALS") ? new TypedCredentialFailure(message, 4) :
                                        new TypedCredentialFailure(message, 3);
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // Once the caller has cancelled, no failure is delivered at all.
                if (CancelCheck.isCanceled(signal)) {
                    return;
                }
                // The failure is handed to the controller's executor rather than delivered on the
                // calling thread.
                cont.getExecutor().execute(new ResultDeliveryRunnable(cont, failure, 0));
                return;
            default:
                SignInIntentController cont2 = (SignInIntentController) this.payload;
                CancellationSignal signal2 = (CancellationSignal) this.extra;
                // Same mapping as the begin-sign-in case. Only the message prefix and the delivery
                // runnable differ.
                String exceptionErrorType2 = e instanceof StatusException && InterruptCodes.CODES.contains(((StatusException) e).status.code) ? "GET_INTERRUPTED" : "GET_NO_CREDENTIALS";
                String message2 = "During get sign-in intent, failure response from one tap: " + e.getMessage();
                CredentialFailure failure2 = exceptionErrorType2.equals("GET_INTERRUPTED") ? new TypedCredentialFailure(message2, 1) :
                        exceptionErrorType2.equals("GET_CANCELED_TAG") ? new CanceledCredentialFailure(message2) :
                                exceptionErrorType2.equals("GET_NO_CREDENTIALS") ? new TypedCredentialFailure(message2, 4) :
                                        new TypedCredentialFailure(message2, 3);
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // A cancelled request gets no callback.
                if (CancelCheck.isCanceled(signal2)) {
                    return;
                }
                cont2.getExecutor().execute(new ResultDeliverRunnable(cont2, failure2, 1));
        }
    }
}
