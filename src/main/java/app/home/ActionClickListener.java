/*
 * Dispatches a view click to one of several actions, chosen by the mode given at construction, and
 * casts the stored target to the type that mode expects. The modes run a one-shot callback,
 * perform an ActionTarget, reload a web fragment through LoadRetrier, finish the settings screen,
 * show the startup fault dialog, toggle a layout's visibility, or open a forced-update link. Any
 * other mode shows section 0 of a SectionSwitcher. Mode and target must agree, because a target of
 * the wrong type fails with a ClassCastException on click.
 */
package app.home;

import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.ActionTarget;
import app.fault.FaultReporter;
import app.fault.ForceUpdateDialog;
import app.fault.ForceUpdateDirective;
import app.fault.LinkKind;
import app.fault.LoadRetrier;
import app.fault.SectionSwitcher;
import app.ads.ConnectFailure;
import app.link.LinkClassifier;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 6 have their own cases, and every other value,
     * negative ones included, falls to the SectionSwitcher branch.
     */
    public final int mode;
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        boolean isWebLink;
        int currentMode = this.mode;
        Object obj = this.target;
        switch (currentMode) {
            case 0:
                OneShotCallback oneShotCallback = (OneShotCallback) obj;
                // The fired flag is set before the callback runs, so a second click, even one made
                // from inside the callback, does nothing.
                if (!oneShotCallback.fired) {
                    oneShotCallback.fired = true;
                    oneShotCallback.callback.c();
                    return;
                }
                return;
            case 1:
                ((ActionTarget) obj).perform();
                return;
            case 2:
                WebBrowserFragment webBrowserFragment = (WebBrowserFragment) obj;
                View failureLabel = webBrowserFragment.failureLabel;
                // If the label was never set, the click ends with an exception before any reload
                // starts.
                if (failureLabel == null) {
                    xd.k_2.k("failureLabel");
                    throw null;
                }
                // 8 is View.GONE, so the failure label is removed before the retry begins.
                failureLabel.setVisibility(8);
                WebView webView = (WebView) kd.o_2.F0(webBrowserFragment.webViews);
                // Without a current WebView nothing is reloaded, though the label is still hidden.
                if (webView != null) {
                    // Reload the current page if it is a web link, else the fragment's start url
                    String url = webView.getUrl();
                    String reloadUrl = null;
                    if (url != null) {
                        // Example: a current url that classifies as anything other than
                        // LinkKind.WEB is dropped. The reload then falls back to the fragment's
                        // "url" argument, and to an empty string if there are no arguments or no
                        // such key.
                        if (LinkClassifier.classify(url) == LinkKind.WEB) {
                            isWebLink = true;
                        } else {
                            isWebLink = false;
                        }
                        if (!isWebLink) {
                            url = null;
                        }
                        if (url != null) {
                            reloadUrl = url;
                        }
                    }
                    if (reloadUrl == null) {
                        BaseBundle arguments = webBrowserFragment.t;
                        if (arguments != null) {
                            reloadUrl = arguments.getString("url");
                        } else {
                            reloadUrl = null;
                        }
                    }
                    if (reloadUrl == null) {
                        reloadUrl = "";
                    }
                    // Each retry bumps loadCounter and hands the new value to WebReloadCallback
                    // together with the WebView and url, so the callback carries the number of the
                    // load it belongs to.
                    int loadId = webBrowserFragment.loadCounter + 1;
                    webBrowserFragment.loadCounter = loadId;
                    LoadRetrier.INSTANCE.retry(webBrowserFragment.Q(), new WebReloadCallback(webBrowserFragment, loadId, webView, reloadUrl));
                    return;
                }
                return;
            case 3:
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                settingsActivity.finish();
                return;
            case 4:
                SplashActivity splashActivity = (SplashActivity) obj;
                FaultReporter.showFaultDialog(splashActivity, ConnectFailure.STARTUP);
                return;
            case 5:
                LinearLayout linearLayout = (LinearLayout) obj;
                // 0 is View.VISIBLE and 8 is View.GONE, so each click flips between shown and
                // removed. An INVISIBLE layout counts as not visible and becomes visible.
                if (linearLayout.getVisibility() == 0) {
                    linearLayout.setVisibility(8);
                    return;
                } else {
                    linearLayout.setVisibility(0);
                    return;
                }
            case 6:
                ForceUpdateDialog forceUpdateDialog = (ForceUpdateDialog) obj;
                View updateButton = forceUpdateDialog.updateButton;
                TextView errorView = forceUpdateDialog.errorView;
                // dismissedFlag stays true while a link is being opened, so clicks during that
                // time are ignored. It is cleared again once the attempt finishes, whatever the
                // outcome.
                if (!forceUpdateDialog.dismissedFlag) {
                    ForceUpdateDirective directive = (ForceUpdateDirective) forceUpdateDialog.directiveSource.c();
                    // A directive that is not required makes the click do nothing.
                    if (directive.required) {
                        forceUpdateDialog.dismissedFlag = true;
                        updateButton.setEnabled(false);
                        // Only https links without user info or this app's own store listing are opened
                        String destination;
                        try {
                            URI uri = new URI(vg.g_2.T0(directive.url).toString());
                            String scheme = uri.getScheme();
                            String lowerScheme;
                            if (scheme != null) {
                                Locale locale = Locale.ROOT;
                                xd.k_2.e(locale, "ROOT");
                                lowerScheme = scheme.toLowerCase(locale);
                                xd.k_2.e(lowerScheme, "toLowerCase(...)");
                            } else {
                                lowerScheme = null;
                            }
                            // The scheme is compared in lower case, so "HTTPS" and "https" are
                            // treated alike.
                            if (xd.k_2.a(lowerScheme, "https")) {
                                String host = uri.getHost();
                                // An https link is rejected when it has no host, when vg.g_2.z0
                                // holds for the host, or when it carries user info. Otherwise its
                                // ASCII form becomes the destination.
                                if (host != null && !vg.g_2.z0(host) && uri.getUserInfo() == null) {
                                    destination = uri.toASCIIString();
                                } else {
                                    destination = null;
                                }
                            } else if (xd.k_2.a(lowerScheme, "market")) {
                                String rawQuery = uri.getRawQuery();
                                Iterable queryParts = vg.g_2.H0(rawQuery != null ? rawQuery : "", new char[]{}, 6);
                                ArrayList splitParts = new ArrayList<>(kd.q_2.l0(queryParts));
                                for (String queryPart : (Iterable<String>) queryParts) {
                                    splitParts.add(vg.g_2.H0(queryPart, new char[]{}, 2));
                                }
                                ArrayList matchingParts = new ArrayList<>();
                                for (Object entry : splitParts) {
                                    List keyValue = (List) entry;
                                    if (xd.k_2.a(keyValue.get(0), "") && keyValue.size() == 2) {
                                        matchingParts.add(entry);
                                    }
                                }
                                ArrayList values = new ArrayList<>(kd.q_2.l0(matchingParts));
                                for (List keyValue : (ArrayList<List>) matchingParts) {
                                    // Values are URL-decoded as UTF-8 before the comparison, so a
                                    // percent-encoded package name still matches.
                                    values.add(URLDecoder.decode((String) keyValue.get(1), "UTF-8"));
                                }
                                if (xd.k_2.a(uri.getHost(), "details")
                                        && values.equals(com.bumptech.glide.c_2.z("org.pelletix.android.client"))) {
                                    destination = uri.toASCIIString();
                                } else {
                                    destination = null;
                                }
                            } else {
                                destination = null;
                            }
                        } catch (Exception e) {
                            destination = null;
                        }
                        boolean opened;
                        if (destination != null) {
                            try {
                                wd.b_2 actionHandler = forceUpdateDialog.actionHandler;
                                Uri parse = Uri.parse(destination);
                                xd.k_2.e(parse, "parse(...)");
                                // The handler's Boolean result decides success. An exception from
                                // the handler counts as not opened.
                                Boolean result = (Boolean) actionHandler.w(parse);
                                opened = result;
                            } catch (Exception e) {
                                opened = false;
                            }
                        } else {
                            opened = false;
                        }
                        // The button and flag are restored before the outcome is shown, so the
                        // user can try again after either result.
                        updateButton.setEnabled(true);
                        forceUpdateDialog.dismissedFlag = false;
                        // On failure the error text is made visible (0). On success any earlier
                        // error is hidden. In both cases the dialog itself stays up.
                        if (!opened) {
                            errorView.setText(R.string.force_update_open_failed);
                            errorView.setVisibility(0);
                            Log.w("ForceUpdate", "Update destination unavailable; mandatory gate retained");
                        } else {
                            errorView.setVisibility(8);
                            Log.i("ForceUpdate", "Update destination opened; mandatory gate retained");
                        }
                    }
                }
                return;
            default:
                ((SectionSwitcher) obj).show(0);
                return;
        }
    }
}
