/*
 * Click listener shared by several screens, where target selects the action and arg holds the one
 * object it works on. Most branches make a single call: cancel a dialog, run a function, show the
 * startup fault dialog, finish settings, or submit a zero rating. The zero rating is what every
 * target not listed gets, 1 and 4 included. The large branch handles the forced-update button: it
 * checks the directive, accepts only a narrow set of destination links and tries to open one. It
 * leaves the update dialog in place whatever the outcome.
 */
package app.account;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

import app.ads.ConnectFailure;
import app.ads.ForceUpdateDirective;
import app.ads.RateDialog;
import app.ads.UpdateDialog;
import app.fault.FaultReporter;
import app.ui.OnboardingView2;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    public final int target;
    public final Object arg;

    public ClickHandler(int target, Object arg) {
        this.target = target;
        this.arg = arg;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int target = this.target;
        String fallback = "";
        Object obj = this.arg;
        switch (target) {
            case 0:
                ((Dialog) obj).cancel();
                return;
            case 2:
                OnboardingView2 onboardingView2 = (OnboardingView2) obj;
                // The bootstrapped flag makes the prefs action run at most once per view, however
                // many times the button is tapped.
                if (!onboardingView2.bootstrapped) {
                    onboardingView2.bootstrapped = true;
                    onboardingView2.prefs.invoke();
                    return;
                }
                return;
            case 3:
                ((kotlin.jvm.functions.Function0) obj).invoke();
                return;
            case 6:
                SplashActivity splashActivity = (SplashActivity) obj;
                FaultReporter.showFaultDialog(splashActivity, ConnectFailure.STARTUP);
                return;
            case 7: {
                UpdateDialog updateDialog = (UpdateDialog) obj;
                boolean handled = updateDialog.handled;
                View button = updateDialog.updateButton;
                TextView textView = updateDialog.errorText;
                // handled blocks a second tap while one is being processed; a directive that is
                // not required makes the tap do nothing.
                if (!handled) {
                    ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) updateDialog.directiveProvider.invoke();
                    if (forceUpdateDirective.required) {
                        updateDialog.handled = true;
                        // The button stays disabled until the open attempt ends and is re-enabled
                        // on every outcome below.
                        button.setEnabled(false);
                        String url = forceUpdateDirective.url;
                        // Only https links with a host and no user info, or market details
                        // links whose query matches this app, are accepted.
                        String updateTarget;
                        try {
                            String trimmed = tg.g_2.U0(url).toString();
                            URI uri = new URI(trimmed);
                            String scheme = uri.getScheme();
                            String lowerScheme;
                            if (scheme != null) {
                                // Locale.ROOT keeps the lowercasing independent of the device
                                // language, so "HTTPS" compares equal to "https".
                                lowerScheme = scheme.toLowerCase(Locale.ROOT);
                            } else {
                                lowerScheme = null;
                            }
                            if (Intrinsics.areEqual(lowerScheme, "https")) {
                                String host = uri.getHost();
                                if (host != null && !tg.g_2.A0(host) && uri.getUserInfo() == null) {
                                    updateTarget = uri.toASCIIString();
                                } else {
                                    updateTarget = null;
                                }
                            } else if (Intrinsics.areEqual(lowerScheme, "market")) {
                                String rawQuery = uri.getRawQuery();
                                Iterable queryParts = tg.g_2.I0(rawQuery != null ? rawQuery : fallback, new char[]{}, 6);
                                ArrayList splitParts = new ArrayList(id.q_2.T(queryParts));
                                for (String part : (Iterable<String>) queryParts) {
                                    splitParts.add(tg.g_2.I0(part, new char[]{}, 2));
                                }
                                ArrayList matching = new ArrayList();
                                for (Object item : splitParts) {
                                    List keyValue = (List) item;
                                    if (Intrinsics.areEqual(keyValue.get(0), "") && keyValue.size() == 2) {
                                        matching.add(item);
                                    }
                                }
                                ArrayList values = new ArrayList(id.q_2.T(matching));
                                for (List keyValue : (ArrayList<List>) matching) {
                                    values.add(URLDecoder.decode((String) keyValue.get(1), "UTF-8"));
                                }
                                // A market link is accepted only when its host is "details" and
                                // the decoded query values equal what fa.b_2.C returns for the
                                // app's package name; any other host or value list gives no
                                // target.
                                if (Intrinsics.areEqual(uri.getHost(), "details")
                                        && values.equals(fa.b_2.C("org.pelletix.android.client"))) {
                                    updateTarget = uri.toASCIIString();
                                } else {
                                    updateTarget = null;
                                }
                            } else {
                                updateTarget = null;
                            }
                        } catch (Exception unused) {
                            // Any exception while parsing or decoding, such as a malformed URI, is
                            // treated as no target instead of reaching the user.
                            updateTarget = null;
                        }
                        boolean opened;
                        if (updateTarget != null) {
                            try {
                                // A thrown exception, a false result, or a null result (which
                                // fails on unboxing inside the try) all count as not opened.
                                Boolean openResult = (Boolean) updateDialog.openUri.invoke(Uri.parse(updateTarget));
                                opened = openResult;
                            } catch (Exception unused) {
                                opened = false;
                            }
                        } else {
                            opened = false;
                        }
                        // Re-enabling the button and clearing handled here lets the user tap again
                        // after either outcome.
                        button.setEnabled(true);
                        updateDialog.handled = false;
                        // The error text is shown (VISIBLE) on failure and hidden (GONE) on
                        // success; the dialog itself is not dismissed here, so the gate stays up.
                        if (!opened) {
                            textView.setText(R.string.force_update_open_failed);
                            textView.setVisibility(0);
                            Log.w("ForceUpdate", "Update destination unavailable; mandatory gate retained");
                            return;
                        }
                        textView.setVisibility(8);
                        Log.i("ForceUpdate", "Update destination opened; mandatory gate retained");
                        return;
                    }
                    return;
                }
                return;
            }
            case 5:
                ((SettingsActivity) obj).finish();
                return;
            default:
                ((RateDialog) obj).submitRating(0);
                return;
        }
    }
}
