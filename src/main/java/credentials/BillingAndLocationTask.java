/*
 * Runs one of three callbacks through w, chosen by kind, and reads the four constructor values
 * differently for each kind. Kind 0 starts a credential sign-in activity from a y7.l_2 result.
 * Kind 1 builds and launches a billing purchase flow for a k_2 product. Any other kind caches a
 * device location in shared preferences and passes a snapshot to a callback. Every path that
 * completes normally returns t_2.a, so w itself yields no result.
 */
package credentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity;

import app.ads.LocationSnapshot;

import billing.BillingService;

import com.bumptech.glide.manager.q_2;

import gd.t_2;

import hd.o_2;

import i2.c1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import o4.e_2;
import o4.f_2;
import o4.j_2;
import o4.k_2;

public final class BillingAndLocationTask
    implements td.b_2
{

    /**
     * Selects the branch in w: 0 for sign-in, 1 for billing, anything else for location.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The arguments are stored untyped, and each kind expects specific types in the four slots; a
     * mismatch only shows up as a ClassCastException inside w.
     */
    public BillingAndLocationTask(Object obj, Object obj1, Object obj2, Object obj3, int i)
    {
        kind = i;
        first = obj;
        second = obj1;
        third = obj2;
        fourth = obj3;
    }

    @Override
    public final Object w(Object obj)
    {
    // Kind 1 passes both checks without returning and goes on to the billing code after this
    // block.
    if (kind != 0) {
        if (kind != 1) {
            AtomicBoolean atomicboolean = (AtomicBoolean)first;
            LocationSnapshot locationsnapshot = (LocationSnapshot)second;
            td.b_2 callback = (td.b_2)third;
            Context context = (Context)fourth;
            Location location = (Location)obj;
            // Only the first call that flips the shared flag does any work, so repeated or late
            // location results are dropped and the callback fires at most once per flag.
            if (atomicboolean.compareAndSet(false, true)) {
                if (location != null)
                {
                    SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
                    long time = location.getTime();
                    Long boxedTime = Long.valueOf(time);
                    Long capturedAt;
                    float accuracy;
                    Locale locale;
                    // A non-positive fix time counts as missing: getTime of 0 leaves capturedAt
                    // null, so the current wall-clock time is stored instead.
                    if (time <= 0L)
                    {
                        capturedAt = null;
                    } else
                    {
                        capturedAt = boxedTime;
                    }
                    if (capturedAt != null)
                    {
                        time = capturedAt.longValue();
                    } else
                    {
                        time = System.currentTimeMillis();
                    }
                    // Negative accuracy is clamped to 0. A fix without accuracy is given 50000
                    // metres, which falls in the third bucket below, not in over_50km.
                    if (location.hasAccuracy())
                    {
                        accuracy = location.getAccuracy();
                        if (accuracy < 0.0F)
                        {
                            accuracy = 0.0F;
                        }
                    } else
                    {
                        accuracy = 50000F;
                    }
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // The new snapshot replaces the captured one, is tagged with the source
                    // system, and is what the callback receives.
                    locationsnapshot = new LocationSnapshot(latitude, longitude, accuracy, time, "system");
                    locale = Locale.US;
                    // Coordinates and accuracy are stored as strings formatted with Locale.US, and
                    // the capture time as a long; apply saves the edit without blocking the
                    // caller.
                    sharedpreferences.edit().putString("last_lat", String.format(locale, "", new Object[] {
                        Double.valueOf(latitude)
                    })).putString("last_lng", String.format(locale, "", new Object[] {
                        Double.valueOf(longitude)
                    })).putString("last_accuracy", String.format(locale, "", new Object[] {
                        Float.valueOf(accuracy)
                    })).putLong("last_captured_at", time).apply();
                    String bucket;
                    // Only the coarse bucket is logged, never the coordinates. For example, an
                    // accuracy of 1500 fails the first test and takes the second branch.
                    if ((double)accuracy <= 1000D)
                    {
                        bucket = "under_1km";
                    } else
                    if ((double)accuracy <= 10000D)
                    {
                        bucket = "";
                    } else
                    if ((double)accuracy <= 50000D)
                    {
                        bucket = "";
                    } else
                    {
                        bucket = "over_50km";
                    }
                    Log.i("RG_LOCATION", (new StringBuilder("Location cache updated: accuracyBucket=")).append(bucket).toString());
                }
                // Runs whenever the flag was won, even with a null location; in that case the
                // snapshot captured in second is passed on unchanged.
                callback.w(locationsnapshot);
            }
            return t_2.a;
        }
    } else {
        // For sign-in, first is the cancellation signal, second the CredentialContext, third the
        // executor used for error delivery and fourth the callback.
        CancellationSignal cancellationsignal = (CancellationSignal)first;
        CredentialContext credentialcontext = (CredentialContext)second;
        Context context = credentialcontext.context;
        Executor executor = (Executor)third;
        t0.d_2 callback = (t0.d_2)fourth;
        y7.l_2 signInResult = (y7.l_2)obj;
        CredentialProviderPlayServicesImpl.Companion.getClass();
        // Nothing happens once y0.c_2.a reports true for the signal; the check is made before the
        // launch and again before reporting a failure.
        if (!y0.c_2.a(cancellationsignal)) {
            Intent intent = new Intent(context, HiddenActivity.class);
            z0.a_2.a(credentialcontext.handler, intent, "BEGIN_SIGN_IN");
            // HiddenActivity receives the pending intent from the result's o field.
            intent.putExtra("EXTRA_FLOW_PENDING_INTENT", signInResult.o);
            try {
                // A launch failure is reported to the callback on the executor through
                // DispatchRunnable kind 0.
                context.startActivity(intent);
            } catch (Exception exception) {
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!y0.c_2.a(cancellationsignal))
                    executor.execute(new DispatchRunnable(callback, 0));
            }
        }
        return t_2.a;
    }
        // For billing, first is the product id, second its type, third the BillingService and
        // fourth the launching Activity; obj holds the product details that were looked up.
        String sku = (String)first;
        String productType = (String)second;
        BillingService billingService = (BillingService)third;
        Activity activity = (Activity)fourth;
        k_2 productDetails = (k_2)obj;
    // Missing product details end the flow with only an error log.
    if (productDetails == null) {
        Log.e("GoogleBillingService", "launchBillingFlow: productDetails is NULL for sku=" + sku + ", type=" + productType);
        return t_2.a;
    }
    String offerToken;
    List productDetailsParamsList;
    offerToken = "";
    ArrayList offers = productDetails.i;
    Log.d("GoogleBillingService", "launchBillingFlow: productDetails found for " + sku + ", productId=" + productDetails.c + ", productType=" + productDetails.d);
    Log.d("GoogleBillingService", "launchBillingFlow: subscriptionOfferDetails=" + offers);
    // For subscriptions, the offer token comes from the element that o_2.V0 picks from the offer
    // list. It stays empty when the list, that element or its token is null.
    if (productType.equals("subs")) {
        if (offers != null) {
            j_2 offerdetails = (j_2)o_2.V0(offers);
            if (offerdetails != null) {
                String firstOfferToken = offerdetails.a;
                if (firstOfferToken != null)
                    offerToken = firstOfferToken;
            }
        }
        Log.d("GoogleBillingService", "launchBillingFlow: SUBS offerToken='" + offerToken + "'");
    }
    c1_2 productDetailsParamsBuilder = new c1_2(10);
    productDetailsParamsBuilder.p = productDetails;
    String defaultOfferToken;
    // The builder's q starts as the product's default offer token when one exists; a non-empty
    // subscription token then overrides it.
    if (productDetails.a() != null) {
        productDetails.a().getClass();
        defaultOfferToken = productDetails.a().d;
        if (defaultOfferToken != null)
            productDetailsParamsBuilder.q = defaultOfferToken;
    }
    if (productType.equals("subs") && offerToken.length() > 0) {
        if (TextUtils.isEmpty(offerToken))
            throw new IllegalArgumentException("offerToken can not be empty");
        productDetailsParamsBuilder.q = offerToken;
    }
    if ((k_2)productDetailsParamsBuilder.p == null)
        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
    // The single params object is copied into a new list, which must be non-empty and free of null
    // entries before the flow builder is filled.
    productDetailsParamsList = ih.b_2.Q(new e_2(productDetailsParamsBuilder));
    ArrayList paramsCopy = new ArrayList(productDetailsParamsList);
    boolean empty = paramsCopy.isEmpty();
    q_2 billingflowparamsbuilder;
    o4.c_2 billingClient;
    f_2 billingResult;
    if (empty)
        throw new IllegalArgumentException("Details of the products must be provided.");
    for (e_2 params : (ArrayList<e_2>)paramsCopy)
        if (params == null)
            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
    billingflowparamsbuilder = new q_2();
    e_2 productdetailsparams = (e_2)paramsCopy.get(0);
    // o is true only when the first product's a.b has a non-empty packageName; an absent key
    // counts as empty.
    billingflowparamsbuilder.o = !empty && !productdetailsparams.a.b.optString("packageName").isEmpty();
    // No old purchase token or external transaction id is passed here.
    boolean hasOldPurchaseInfo;
    boolean noExternalTransactionId;
    if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
        hasOldPurchaseInfo = true;
    } else {
        hasOldPurchaseInfo = false;
    }
    noExternalTransactionId = TextUtils.isEmpty(null);
    if (hasOldPurchaseInfo && !noExternalTransactionId)
        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    billingflowparamsbuilder.p_3 = new ra.e_2(15);
    billingflowparamsbuilder.r = new ArrayList();
    billingflowparamsbuilder.q = com.google.android.gms.internal.play_billing.q_2.p(paramsCopy);
    billingClient = (o4.c_2)billingService.mBillingClient;
    // An unset billing client ends in an exception through ud.j_2.k with the field name, before
    // any flow is launched.
    if (billingClient == null) {
        ud.j_2.k("mBillingClient");
        throw null;
    }
    // The response code and debug message are only logged; w returns t_2.a whatever the outcome.
    billingResult = billingClient.c(activity, billingflowparamsbuilder);
    Log.d("GoogleBillingService", "launchBillingFlow: result responseCode=" + billingResult.a + ", debugMessage=" + billingResult.c);
    return t_2.a;
}
}
