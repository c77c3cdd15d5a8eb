/*
 * Handles clicks for several unrelated screens; the action code says how to cast target and what
 * to do. The codes are: onboarding continue (0), closing a Closeable2 (1), retrying a failed web
 * page (2), finishing settings (3), the splash fault dialog (4), toggling a panel (5) and the
 * force-update button (6); any other code submits a zero rating. The force-update branch checks
 * the directive's link, opens it only if it passes, and then shows or hides an error line. It
 * leaves the dialog in place either way.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.apilist.Closeable2;
import app.ads.FaultReport;
import app.ads.FaultScenario;
import app.ads.ForceUpdateDirective;
import app.ads.LinkTarget;
import app.ads.ProxyManager;
import app.ads.RateDialog;
import app.ads.UpdateDialog;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import links.MathUtils;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class MultiActionClickHandler
        implements View.OnClickListener {
    /**
     * Cast per action to the type that branch needs; a target of the wrong type fails with
     * ClassCastException when tapped.
     */
    public final Object target;
    public final int action;
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                OnboardingView onboardingView = (OnboardingView) target;
                // The ready flag makes the listener fire only on the first tap; later taps do
                // nothing.
                if (!onboardingView.ready) {
                    onboardingView.ready = true;
                    onboardingView.listener.invoke();
                    break;
                }
                break;
            case 1:
                ((Closeable2) target).close();
                break;
            case 2:
                WebBrowserDialogFragment webBrowserDialogFragment = (WebBrowserDialogFragment) target;
                // A retry hides the failure label, then reloads the first WebView, if there is
                // one.
                View view1 = webBrowserDialogFragment.failureLabel;
                view1.setVisibility(8);
                WebView webView = (WebView) CollectionsKt.firstOrNull(webBrowserDialogFragment.webViews);
                if (webView != null) {
                    String trimEnd = "";
                    String url = webView.getUrl();
                    // The current page URL is kept only when classify says it is WEB; otherwise
                    // the fragment's url argument is used, and with neither the load gets an empty
                    // string.
                    label25:
                    {
                        if (url != null) {
                            LinkTarget classify = MathUtils.classify(url);
                            LinkTarget linkTarget = LinkTarget.WEB;
                            if (classify == linkTarget) {
                                break label25;
                            }
                        }
                        url = null;
                    }
                    if (url != null) {
                        trimEnd = url;
                    } else {
                        Bundle bundle = webBrowserDialogFragment.getArguments();
                        if (bundle != null) {
                            url = bundle.getString("url");
                        } else {
                            url = null;
                        }
                        if (url != null) {
                            trimEnd = url;
                        }
                    }
                    String str = trimEnd;
                    // Each retry raises loadGeneration by one and hands the new number, with the
                    // WebView and URL, to the JsResultCallback passed to fetchProxyConfig, so
                    // every retry carries its own number.
                    int i = webBrowserDialogFragment.loadGeneration + 1;
                    webBrowserDialogFragment.loadGeneration = i;
                    ProxyManager proxyManager = ProxyManager.instance;
                    String safeUrl = str;
                    Context requireContext = webBrowserDialogFragment.requireContext();
                    int i2 = i;
                    proxyManager.fetchProxyConfig(requireContext, new JsResultCallback(webBrowserDialogFragment, i2, webView, safeUrl));
                }
                break;
            case 3:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                settingsActivity.finish();
                break;
            case 4:
                SplashActivity splashActivity = (SplashActivity) target;
                FaultScenario faultScenario = FaultScenario.STARTUP;
                FaultReport.showFaultDialog(splashActivity, faultScenario);
                break;
            case 5:
                View btnVisible = (LinearLayout) target;
                // Visible becomes gone, and any other state, including invisible, becomes visible.
                btnVisible.setVisibility(btnVisible.getVisibility() != 0 ? 0 : 8);
                break;
            case 6:
                UpdateDialog updateDialog = (UpdateDialog) target;
                // The shown flag and the disabled confirm button block a second tap while a link
                // is being opened.
                boolean z = updateDialog.shown;
                View continueToUpdate = updateDialog.confirmButton;
                TextView statusText = updateDialog.errorView;
                if (!z) {
                    // Nothing happens unless the directive from directiveProvider says an update
                    // is required.
                    ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) updateDialog.directiveProvider.invoke();
                    if (forceUpdateDirective.required) {
                        updateDialog.shown = true;
                        continueToUpdate.setEnabled(false);
                        String uriFromJs;
                        // Only https links with a host and no user info, or store links to this app's details page, are opened
                        try {
                            URI uri = new URI(StringsKt.trim((CharSequence) forceUpdateDirective.url).toString());
                            // The scheme is compared in lower case, so HTTPS passes as well as
                            // https; a URI that fails to parse, or a decode error, leaves no link.
                            String scheme = uri.getScheme();
                            String lowerScheme;
                            if (scheme != null) {
                                lowerScheme = scheme.toLowerCase(Locale.ROOT);
                            } else {
                                lowerScheme = null;
                            }
                            if ("https".equals(lowerScheme)) {
                                String host = uri.getHost();
                                if (host != null && !StringsKt.isBlank(host) && uri.getUserInfo() == null) {
                                    uriFromJs = uri.toASCIIString();
                                } else {
                                    uriFromJs = null;
                                }
                            } else if ("market".equals(lowerScheme)) {
                                // For store links the raw query is split into pairs of at most two
                                // parts each. The matching values are URL-decoded and compared as
                                // a whole list, so any extra or repeated matching pair fails.
                                String rawQuery = uri.getRawQuery();
                                List<String> pairs = StringsKt.split(rawQuery != null ? rawQuery : "", new char[]{}, false, 0);
                                ArrayList<List<String>> parsedPairs = new ArrayList<>(pairs.size());
                                for (String pair : pairs) {
                                    parsedPairs.add(StringsKt.split(pair, new char[]{}, false, 2));
                                }
                                ArrayList<List<String>> matchingPairs = new ArrayList<>();
                                for (List<String> parts : parsedPairs) {
                                    if ("".equals(parts.get(0)) && parts.size() == 2) {
                                        matchingPairs.add(parts);
                                    }
                                }
                                ArrayList<String> values = new ArrayList<>(matchingPairs.size());
                                for (List<String> parts : matchingPairs) {
                                    values.add(URLDecoder.decode(parts.get(1), "UTF-8"));
                                }
                                if ("details".equals(uri.getHost())
                                        && values.equals(Collections.singletonList("org.pelletix.android.client"))) {
                                    uriFromJs = uri.toASCIIString();
                                } else {
                                    uriFromJs = null;
                                }
                            } else {
                                uriFromJs = null;
                            }
                        } catch (Exception e) {
                            uriFromJs = null;
                        }
                        boolean opened = false;
                        if (uriFromJs != null) {
                            try {
                                // onConfirm must return a Boolean; a thrown exception, a
                                // non-Boolean or a null result all count as not opened.
                                Boolean result = (Boolean) updateDialog.onConfirm.invoke(Uri.parse(uriFromJs));
                                opened = result;
                            } catch (Exception ignored) {
                                opened = false;
                            }
                        }
                        // The guard and the button are restored in both outcomes; only the error
                        // line and the log message differ.
                        continueToUpdate.setEnabled(true);
                        updateDialog.shown = false;
                        if (!opened) {
                            statusText.setText(R.string.force_update_open_failed);
                            statusText.setVisibility(0);
                            Log.w("ForceUpdate", "Update destination unavailable; mandatory gate retained");
                        } else {
                            statusText.setVisibility(8);
                            Log.i("ForceUpdate", "Update destination opened; mandatory gate retained");
                        }
                    }
                }
                break;
            default:
                ((RateDialog) target).submitRating(0);
                break;
        }
    }
    public MultiActionClickHandler(int i, Object one) {
        action = i;
        target = one;
    }
}
