/*
 * Runnable that delivers one of two results later; the constructor fixes the mode. Mode 0 passes
 * one TLS measurement's ok flag and elapsed time to a listener and counts down a shared
 * AtomicInteger. It runs a dispatch task once the count reaches zero. Mode 1 handles an email send
 * result code on HomeActivity. Code 0 starts a cooldown, shows a long toast and calls onSent. Any
 * other code, or a null code, shows a short error toast and re-enables the button. The fields are
 * declared loosely so both modes can share them, and run casts them back per mode.
 */
package app.core;

import android.widget.Button;
import android.widget.Toast;
import app.callbacks.DispatchTask;
import app.ui.MeasurementListener;
import functions.ActionCallback;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicInteger;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import runtime.FunctionReference;
import runtime.Intrinsics;

public final class EmailResultTask implements Runnable {

    public final int mode;
    /**
     * Integer result code in mode 1, MeasurementListener in mode 0.
     */
    public final Object code;
    /**
     * HomeActivity in mode 1, TlsMeasurement in mode 0.
     */
    public final Object owner;
    public final int requestId;
    /**
     * onSent callback in mode 1, shared countdown in mode 0.
     */
    public final Serializable remaining;
    /**
     * Button in mode 1, DispatchTask in mode 0.
     */
    public final Object doneButton;

    public EmailResultTask(Integer code, HomeActivity owner, int requestId, ActionCallback onSent, Button doneButton) {
        this.mode = 1;
        this.code = code;
        this.owner = owner;
        this.requestId = requestId;
        this.remaining = (FunctionReference) onSent;
        this.doneButton = doneButton;
    }

    public EmailResultTask(MeasurementListener code, int requestId, TlsMeasurement owner, AtomicInteger remaining, DispatchTask doneButton) {
        this.mode = 0;
        this.code = code;
        this.requestId = requestId;
        this.owner = owner;
        this.remaining = remaining;
        this.doneButton = doneButton;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Object last = this.doneButton;
        Serializable serializable = this.remaining;
        int id = this.requestId;
        Object source = this.owner;
        Object first = this.code;
        switch (currentMode) {
            case 0: {
                MeasurementListener listener = (MeasurementListener) first;
                TlsMeasurement tlsMeasurement = (TlsMeasurement) source;
                AtomicInteger atomicInteger = (AtomicInteger) serializable;
                DispatchTask dispatchTask = (DispatchTask) last;
                listener.onMeasured(id, tlsMeasurement.ok, tlsMeasurement.elapsedMs);
                // decrementAndGet is atomic, so only the task that takes the counter to zero runs
                // the dispatch task. Example: starting at 3, the first two calls return and the
                // third dispatches.
                if (atomicInteger.decrementAndGet() == 0) {
                    dispatchTask.call();
                    return;
                }
                return;
            }
            default: {
                Integer num = (Integer) first;
                HomeActivity homeActivity = (HomeActivity) source;
                FunctionReference onSent = (FunctionReference) serializable;
                Button button = (Button) last;
                if (num != null) {
                    if (num.intValue() == 0) {
                        LinkedHashSet linkedHashSet = EmailBindManager.recentKeys;
                        String strValueOf = String.valueOf(id);
                        // The cooldown key is EMAIL plus the request id as text, for example id 7
                        // gives "7". The length passed is 30.
                        RateLimiter.registry.forContext(homeActivity).startCooldown(FeedbackType.EMAIL, strValueOf, (int) 30L);
                        Toast.makeText(homeActivity, homeActivity.getString(R.string.email_sent), 1).show();
                        ((ActionCallback) onSent).invoke();
                    } else {
                        int iIntValue = num.intValue();
                        // 404 selects the account-error text, 500 the send-failed text, and any
                        // other nonzero code the invalid-email text.
                        String string = iIntValue != 404 ? iIntValue != 500 ? homeActivity.getString(R.string.email_invalid) : homeActivity.getString(R.string.email_send_failed) : homeActivity.getString(R.string.email_account_error);
                        Intrinsics.checkNotNull(string);
                        Toast.makeText(homeActivity, string, 0).show();
                        // The button is restored to enabled and full opacity so the user can
                        // retry. The success path leaves it unchanged.
                        button.setEnabled(true);
                        button.setAlpha(1.0f);
                    }
                } else {
                    // A null code means no response code was obtained, so the network error text
                    // is shown.
                    Toast.makeText(homeActivity, homeActivity.getString(R.string.error_network), 0).show();
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                }
                return;
            }
        }
    }
}
