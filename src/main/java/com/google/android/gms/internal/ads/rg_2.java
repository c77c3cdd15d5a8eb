/*
 * The app's own receivers kept under an R8 name (nothing of the ads SDK).
 * rg_2(): HomeActivity's "timerUpdated" receiver (TimerService). When the service reports a
 * server notice (stop_connect, extra "noticeExtra") the registering home screen shows it at once;
 * it also stays in pending_vpn_notice for the next resume.
 * rg_2(12, activity): the home screen's status receiver, kept with its activity; it handles
 * the same broadcast for that activity.
 */
package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.galmevex.android.client.ui.HomeActivity;

public final class rg_2 extends BroadcastReceiver {
    public final int kind;
    public final HomeActivity activity;

    public rg_2() {
        this(0, null);
    }

    public rg_2(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        HomeActivity home = activity != null ? activity
                : context instanceof HomeActivity ? (HomeActivity) context : null;
        String notice = intent.getStringExtra("noticeExtra");
        if (home != null && notice != null) {
            home.showVpnNotice(notice);
        }
    }
}
