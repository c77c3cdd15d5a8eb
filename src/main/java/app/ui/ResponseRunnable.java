/*
 * Runnables that carry up to five captured values, which kind decides how to cast. Kind 0, whose
 * case stands in ResponseRunnable_parked until LanEngine joins the build, finishes one LanEngine
 * request. It removes the request from the engine's lists and drops the result
 * unless the engine is started and the record is still current. It then checks a digest and either
 * hands referral-code changes to the engine's executor as EngineTask kind 6 or passes the result
 * to handleResult. Any other kind delivers a verification result at most once and cancels the
 * pending ProbeTask (kind 3).
 */
package app.ui;

import android.os.Handler;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fault.ProbeTask;
import app.ads.VerifyResultHandler;

public final class ResponseRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Serializable fifth;

    public ResponseRunnable(Object first, Object second, Object third, Object fourth, Serializable fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.first;
                Handler handler = (Handler) this.second;
                ProbeTask runnable = (ProbeTask) this.third;
                VerifyResultHandler verifyResultHandler = (VerifyResultHandler) this.fourth;
                String str2 = (String) this.fifth;
                // Only the first caller to flip the flag delivers the result and removes the
                // timeout runnable; later calls do nothing.
                if (atomicBoolean.compareAndSet(false, true)) {
                    handler.removeCallbacks(runnable);
                    verifyResultHandler.onResult(str2);
                    return;
                }
                return;
        }
    }
}
