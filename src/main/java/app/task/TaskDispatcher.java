/*
 * Holds a tag and two payload objects for billing and network-request callbacks. onConsumeResult
 * reads payload as a BillingService and extra as a Purchase. When billingResult.a is 0, it posts a
 * BillingEventTask to the main looper; otherwise it logs billingResult.c. b reads payload as an
 * API string and extra as a LoginHandler, records the failed API, and starts a new IP race once
 * every listed API has been recorded.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.LoginHandler;
import app.billing.BillingEventTask;

import billing.BillingService;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import runtime.Checks;

// Shared callback implementation; the tag selects which behaviour runs.
// Its library cases stand in TaskDispatcher_library.java and its onFailure tag 5 in TaskDispatcher_parked.java.
public final class TaskDispatcher implements p4.i {
    public final int tag;
    public final Object payload;
    public final Object extra;

    public TaskDispatcher(int i, Object obj, Object obj2) {
        this.tag = i;
        this.payload = obj;
        this.extra = obj2;
    }

    public void onConsumeResult(o4.f_2 billingResult, String token) {
        BillingService service = (BillingService) this.payload;
        Purchase purchase = (Purchase) this.extra;
        Checks.paramNotNull(billingResult, "billingResult");
        Checks.paramNotNull(token, "<unused var>");
        if (billingResult.a == 0) {
            // Posting to a Handler on the main looper makes the BillingEventTask run on the main
            // thread, whichever thread delivered the result.
            new Handler(Looper.getMainLooper()).post(new BillingEventTask(service, BillingService.toPurchaseInfo(purchase), false, 0));
        } else {
            Log.d("GoogleBillingService", "Handling consumables : Error during consumption attempt -> " + billingResult.c);
        }
    }

    @Override
    public final void b(p4.k_2 error) {
        String api = (String) this.payload;
        LoginHandler helper = (LoginHandler) this.extra;
        Log.e("API_TEST_login", "❌ 请求失败: " + api + "，错误信息: " + error.getMessage());
        // Locking the helper keeps the add, the compare and the clear together when several
        // requests fail at once.
        synchronized (helper) {
            helper.pendingResults.add(api);
            ArrayList ipApis = helper.ipList;
            ArrayList testedApis = helper.pendingResults;
            Checks.paramNotNull(ipApis, "<this>");
            // Equal size plus containsAll: ipList [A, B] with recorded [B, A] matches, while
            // recorded [A] does not. A null recorded list gives null, which is not TRUE.
            Boolean bool2 = testedApis != null ? ipApis.size() == testedApis.size() && ipApis.containsAll(testedApis) : null;
            if (Checks.areEqual(bool2, Boolean.TRUE)) {
                // The record is cleared before the race restarts, so the next round counts
                // failures from empty.
                helper.pendingResults.clear();
                helper.startIpRace();
            }
        }
    }
}
