/*
 * Runs one settings-screen action chosen by branch: opening account management or its ticket view,
 * VPN settings, the release journal or app notices, sharing the app, or opening an update link.
 * Sharing reads the stored share_url value, which may be JSON with title, desc, url and text keys
 * or plain text; either way it becomes a SharePayload sent through a chooser. Every branch returns
 * Unit.INSTANCE.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.AppNoticesActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import functions.Action;
import lang.Unit;
import app.report.ErrorReporter;
import runtime.Intrinsics;
import text.StringUtils;

public final class SettingsClickHandler implements Action {
    /**
     * 0 account, 1 share, 2 update link, 3 VPN settings, 4 tickets, 5 release journal; any other
     * value opens app notices.
     */
    public final int branch;

    public final SettingsActivity activity;

    public SettingsClickHandler(SettingsActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Starts empty and is only filled by the link found in the share fallback or by the
        // update_url_user preference.
        String link = "";
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (this.branch) {
            case 0:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AccountManagementActivity.class));
                break;
            case 1:
                String rawShareJson = AppSettings.getPrefString(settingsActivity, "share_url");
                String defaultTitle = settingsActivity.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(defaultTitle, "getString(...)");
                // A missing preference becomes an empty string and whitespace is trimmed, so the
                // length check below covers null, empty and blank alike.
                String raw = rawShareJson != null ? StringUtils.trim(rawShareJson).toString() : null;
                if (raw == null) {
                    raw = "";
                }
                SharePayload payload;
                if (raw.length() == 0) {
                    // With nothing stored, the app name serves as both the title and the share
                    // text.
                    payload = new SharePayload(defaultTitle, "", "", defaultTitle);
                } else {
                    try {
                        JSONObject shareJson = new JSONObject(raw);
                        String title = shareJson.optString("title");
                        // optString returns an empty string for missing keys, so a missing or
                        // blank title falls back to the app name, and missing text is rebuilt from
                        // desc, url and the raw value.
                        if (StringUtils.isBlank(title)) {
                            title = defaultTitle;
                        }
                        String desc = shareJson.optString("desc");
                        String shareUrl = shareJson.optString("url");
                        String text = shareJson.optString("text");
                        if (StringUtils.isBlank(text)) {
                            text = SettingsActivity.buildShareText(desc, shareUrl, raw);
                        }
                        payload = new SharePayload(title, desc, shareUrl, text);
                    } catch (Throwable e) {
                        // Not JSON: the first link becomes the URL, the remaining text the description
                        ErrorReporter.report(e);
                        Matcher matcher = Pattern.compile("https?://\\S+").matcher(raw);
                        // find(0) searches from the start; with no match, link stays empty and
                        // only the description is built.
                        String found = matcher.find(0) ? matcher.group() : null;
                        if (found != null) {
                            link = found;
                        }
                        String withoutLinks = Pattern.compile("https?://\\S+").matcher(raw).replaceAll(" ");
                        // Links are replaced by spaces, then runs of whitespace collapse to one
                        // space and the ends are trimmed. Example: "Try it", a link, then "today"
                        // gives that link as the URL and "Try it today" as the description.
                        String collapsed = Pattern.compile("\\s+").matcher(withoutLinks).replaceAll(" ");
                        String desc = StringUtils.trim(collapsed).toString();
                        String text = SettingsActivity.buildShareText(desc, link, raw);
                        payload = new SharePayload(defaultTitle, desc, link, text);
                    }
                }
                // The chooser lets the user pick the target app, with the payload title as subject
                // and its text as body.
                settingsActivity.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.SUBJECT", payload.title).putExtra("android.intent.extra.TEXT", payload.text), settingsActivity.getString(R.string.setting_share)));
                break;
            case 2:
                String pref = AppSettings.getPrefString(settingsActivity, "update_url_user");
                if (pref != null) {
                    link = pref;
                }
                // A missing or blank update_url_user falls back to the built-in downloads page.
                Uri updateUrl = Uri.parse(StringUtils.isBlank(link) ? "https://vpnclient.example/#downloads" : link);
                Intent updateIntent = new Intent("android.intent.action.VIEW", updateUrl);
                // With no app able to open the link, nothing happens, instead of startActivity
                // throwing ActivityNotFoundException.
                if (updateIntent.resolveActivity(settingsActivity.getPackageManager()) != null) {
                    settingsActivity.startActivity(updateIntent);
                    break;
                }
                break;
            case 4:
                // Same screen as branch 0, with the tickets extra set to true.
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AccountManagementActivity.class).putExtra("tickets", true));
                break;
            case 3:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) VpnSettingsActivity.class));
                break;
            case 5:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) ReleaseJournalActivity.class));
                break;
            default:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AppNoticesActivity.class));
                break;
        }
        return unit;
    }
}
