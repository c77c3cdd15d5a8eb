/*
 * Cases 0-6 and 8-10 of CallbackHandler, and its (CompletionSink, CompletionSource) constructor,
 * whose constructors stand only in parked files or nowhere in this tree (other builds' sign-in,
 * recovery and purchase callers), moved out unchanged; each moves back into CallbackHandler when its
 * caller joins the build. Case 7 (protect a socket through the VPN service) stays: the LAN proxy
 * relay (app.proxy.FeatureFlags) builds it; so does the default (AccountShareView's search results).
 */
package app.task;

import android.app.Activity;
import androidx.fragment.app.s_2;
import app.account.AuthSession;
import app.account.DispatchCallback;
import app.routing.SubmitDecisionJob;
import app.routing.TypeDescriptor;
import app.routing.VarianceKind;
import app.tasks.UiTaskRunnable;
import app.ui.AccountShareView;
import collectionutil.ArrayCollectionView;
import collectionutil.BaseCollection;
import collectionutil.CollectionSizes;
import completion.CompletionSink;
import completion.CompletionSource;
import credentialerrors.CredentialFailure;
import intranges.IntSpan;
import intranges.IntSpanIterator;
import java.util.ArrayList;
import java.util.Iterator;
import lazyvalues.LazyValue;
import mathutil.MathUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;
import prompts.LoginPrompt;
import prompts.PromptOption;
import runtime.TypeRef;
import signin.ResultDeliverRunnable;
import signin.SignInIntentController;

final class CallbackHandler_parked {
    static Object invoke(CallbackHandler h, Object obj) throws Throwable {
        Object target = h.target;
            switch (h.tag) {
                case 0:
                    BeginSignInController cont = (BeginSignInController) target;
                    CredentialFailure result = (CredentialFailure) obj;
                    Checks.paramNotNull(result, "e");
                    cont.getExecutor().execute(new ResultDeliveryRunnable(cont, result, 1));
                    return VoidResult.INSTANCE;
                case 1:
                    CompletionSink sink = (CompletionSink) target;
                    Throwable th = (Throwable) obj;
                    // Any error completes the sink with null, so the throwable itself is never
                    // passed on.
                    sink.finish(null);
                    return VoidResult.INSTANCE;
                case 2:
                    SignInIntentController cont2 = (SignInIntentController) target;
                    CredentialFailure result2 = (CredentialFailure) obj;
                    Checks.paramNotNull(result2, "e");
                    cont2.getExecutor().execute(new ResultDeliverRunnable(cont2, result2, 0));
                    return VoidResult.INSTANCE;
                case 3:
                    // A collection that contains itself prints a placeholder instead of recursing
                    // into its own toString without end.
                    return obj == (BaseCollection) target ? "(this Collection)" : String.valueOf(obj);
                case 4:
                    Activity activity = (AccountRecoveryActivity) target;
                    int intValue = (Integer) obj;
                    activity.runOnUiThread(new UiTaskRunnable(activity, intValue, 1));
                    return VoidResult.INSTANCE;
                case 5:
                    LazyValue lazyValue = (LazyValue) target;
                    Checks.paramNotNull(obj, "it");
                    return lazyValue.get();
                case 6:
                    TypeRef typeRef = (TypeRef) target;
                    SubmitDecisionJob projection = (SubmitDecisionJob) obj;
                    Checks.paramNotNull(projection, "it");
                    typeRef.getClass();
                    VarianceKind variance = projection.variance;
                    TypeDescriptor type = projection.type;
                    // A null variance is the star projection, which renders as "*".
                    if (variance == null) {
                        return "*";
                    }
                    TypeRef argumentRef = type instanceof TypeRef ? (TypeRef) type : null;
                    String rendered;
                    // A nested TypeRef renders itself. Any other type, or a null rendering, falls
                    // back to String.valueOf.
                    if (argumentRef == null || (rendered = argumentRef.render(true)) == null) {
                        rendered = String.valueOf(type);
                    }
                    // Ordinal 0 renders bare, 1 gets an "in " prefix and 2 an "out " prefix. Any
                    // other ordinal throws.
                    int ordinal = variance.ordinal();
                    if (ordinal == 0) {
                        return rendered;
                    }
                    if (ordinal == 1) {
                        return "in ".concat(rendered);
                    }
                    if (ordinal == 2) {
                        return "out ".concat(rendered);
                    }
                    throw new s_2(12, (byte) 0);
                case 8:
                    InAppActivity activity2 = (InAppActivity) target;
                    LoginPrompt loginPrompt = (LoginPrompt) obj;
                    int defaultPlan = InAppActivity.defaultPlan;
                    Checks.paramNotNull(loginPrompt, "$this$show");
                    loginPrompt.styleType = 1;
                    loginPrompt.layoutMode = 3;
                    // The options appear in this order. The click handler receives the prompt, and
                    // dispatch kind 1 is used here while the subscription screen uses 3.
                    PromptOption[] options = {new PromptOption(R.string.str_bottom_login), new PromptOption(R.string.str_bottom_reg), new PromptOption(R.string.str_bottom_con)};
                    loginPrompt.options.addAll(new ArrayList(new ArrayCollectionView(options, false)));
                    loginPrompt.onOptionClick = new DispatchCallback(1, activity2, loginPrompt);
                    return VoidResult.INSTANCE;
                case 9:
                    Activity activity3 = (SplashActivity) target;
                    boolean booleanValue = (Boolean) obj;
                    int splashState = SplashActivity.STATE;
                    // Once the activity is finishing or destroyed the result is dropped, so no
                    // navigation starts from a screen that is going away.
                    if (activity3.isFinishing() || activity3.isDestroyed()) {
                        return VoidResult.INSTANCE;
                    }
                    if (booleanValue) {
                        AuthSession.openHomeOrLogin(activity3);
                    } else {
                        // A false result runs the tag 19 runnable on the UI thread instead of
                        // opening home or login.
                        activity3.runOnUiThread(new SwitchRunnable(19, activity3));
                    }
                    return VoidResult.INSTANCE;
                case 10:
                    SubscriptionActivity activity4 = (SubscriptionActivity) target;
                    LoginPrompt loginPrompt2 = (LoginPrompt) obj;
                    int defaultIndex = SubscriptionActivity.DEFAULT_INDEX;
                    Checks.paramNotNull(loginPrompt2, "$this$show");
                    loginPrompt2.styleType = 1;
                    loginPrompt2.layoutMode = 3;
                    PromptOption[] options2 = {new PromptOption(R.string.str_bottom_login), new PromptOption(R.string.str_bottom_reg), new PromptOption(R.string.str_bottom_con)};
                    loginPrompt2.options.addAll(new ArrayList(new ArrayCollectionView(options2, false)));
                    loginPrompt2.onOptionClick = new DispatchCallback(3, activity4, loginPrompt2);
                    return VoidResult.INSTANCE;
            }
            throw new IllegalArgumentException(String.valueOf(h.tag));
    }

    /**
     * The source is not stored. This constructor always builds the tag 1 completion callback.
     */
    public CallbackHandler(CompletionSink sink, CompletionSource source) {
        this.tag = 1;
        this.target = sink;
    }
}
