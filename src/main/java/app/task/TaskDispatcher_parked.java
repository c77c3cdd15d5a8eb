// TaskDispatcher's onFailure case 5 (Home's domain candidates), which nothing constructs; moved out
// unchanged, it moves back into TaskDispatcher when its caller joins the build. Its default (the
// login API test) is built in TaskDispatcher.java. Not compiled.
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
final class TaskDispatcher_parked {
    @Override
    public final void onFailure(RequestError error) {
        switch (this.tag) {
            case 5:
                HomeActivity activity = (HomeActivity) this.payload;
                String domain = (String) this.extra;
                // Each failed domain is collected until every IP candidate has failed. The test
                // passes when the sizes match and every failure is a candidate, so candidates [a,
                // b] match failures [b, a]. Failures [a, a] also match them.
                activity.domainCandidates.add(domain);
                ArrayList ipCandidates = activity.ipCandidates;
                ArrayList domainCandidates = activity.domainCandidates;
                Checks.paramNotNull(ipCandidates, "<this>");
                Boolean bool = domainCandidates != null ? ipCandidates.size() == domainCandidates.size() && ipCandidates.containsAll(domainCandidates) : null;
                Checks.notNull(bool);
                if (bool) {
                    // The list is cleared before the speed test starts, so the next round counts
                    // failures from empty.
                    domainCandidates.clear();
                    activity.startIpSpeedTest();
                    return;
                }
                return;
        }
    }

}
