/*
 * Performs one Settings screen action, selected by an integer code fixed at construction. Most
 * codes just start another activity: account management (also with a "tickets" flag), VPN
 * settings, the release journal or notices. Code 1 builds share content from a stored preference
 * that may hold JSON or plain text and opens a share chooser. Code 2 opens a stored update link in
 * any app able to view it. Every branch returns Unit.
 */
package app.ui;

import android.content.Context;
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
import fb.MatchedResult;
import gd.Unit;
import ih.b_2;
import sg.StringUtils;
import td.ActionCallback;

public final class SettingsActionTask implements ActionCallback {
    public final int action;
    public final SettingsActivity activity;

    public SettingsActionTask(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object run() {
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0:
                int i = SettingsActivity.requestCode;
                this.activity.startActivity(new Intent(this.activity, AccountManagementActivity.class));
                return unit;
            case 1:
                int i2 = SettingsActivity.requestCode;
                SharePayload sharePayload = null;
                Matcher matcher = null;
                MatchedResult matchedResult = null;
                Context context = this.activity;
                String shareUrl = AppSettings.getPrefString(context, "share_url");
                String string = context.getString(R.string.app_name);
                // A missing preference and one that is blank after trimming both end up as the
                // empty string here.
                String shareText = shareUrl != null ? StringUtils.trim(shareUrl).toString() : null;
                if (shareText == null) {
                    shareText = "";
                }
                String str = "";
                // With nothing stored, the app name serves as both title and share text, and
                // description and url are empty.
                if (shareText.length() == 0) {
                    String str2 = "";
                    sharePayload = new SharePayload(string, str2, str2, string);
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(shareText);
                        String optString = jSONObject.optString("title");
                        // A JSON value missing title or with a blank title falls back to the app
                        // name.
                        if (StringUtils.isBlank(optString)) {
                            optString = string;
                        }
                        String optString2 = jSONObject.optString("desc");
                        String optString3 = jSONObject.optString("url");
                        String optString4 = jSONObject.optString("text");
                        if (StringUtils.isBlank(optString4)) {
                            // The share text is composed from description and url only when the
                            // JSON has no usable text field; the raw stored value is passed as
                            // well.
                            optString4 = SettingsActivity.buildShareText(optString2, optString3, shareText);
                        }
                        sharePayload = new SharePayload(optString, optString2, optString3, optString4);
                    } catch (Throwable th) {
                        // Not JSON: treat the value as plain text and pull out the first link.
                        b_2.j(th);
                        // Only the first http or https link is taken as the url; with no match the
                        // url stays empty.
                        Pattern compile = Pattern.compile("https?://\\S+");
                        Matcher matcher2 = compile.matcher(shareText);
                        if (matcher2.find(0)) {
                            matcher = matcher2;
                        }
                        if (matcher != null) {
                            matchedResult = new MatchedResult(matcher, shareText);
                        }
                        if (matchedResult != null) {
                            String group = ((Matcher) matchedResult.matcher).group();
                            str = group;
                        }
                        Pattern compile2 = Pattern.compile("https?://\\S+");
                        // Every link is replaced by a space and runs of whitespace collapse to
                        // one, so a value made of two words, a link and one more word gives the
                        // link as url and those three words, single-spaced, as the description.
                        String replaceAll = compile2.matcher(shareText).replaceAll(" ");
                        Pattern compile3 = Pattern.compile("\\s+");
                        String replaceAll2 = compile3.matcher(replaceAll).replaceAll(" ");
                        String obj = StringUtils.trim(replaceAll2).toString();
                        sharePayload = new SharePayload(string, obj, str, SettingsActivity.buildShareText(obj, str, shareText));
                    }
                }
                // The chooser sends plain text, with the payload's title as subject and its
                // composed text as body.
                context.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.SUBJECT", sharePayload.title).putExtra("android.intent.extra.TEXT", sharePayload.text), context.getString(R.string.setting_share)));
                return unit;
            case 2:
                int i3 = SettingsActivity.requestCode;
                String updateUrl = AppSettings.getPrefString(this.activity, "update_url_user");
                Context context2 = this.activity;
                // A missing or blank preference falls back to the fixed downloads address.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.isBlank(updateUrl != null ? updateUrl : "") ? "https://app.example/#downloads" : updateUrl));
                // If no app can handle the VIEW intent the action does nothing, so startActivity
                // cannot fail for lack of a handler.
                if (intent.resolveActivity(context2.getPackageManager()) != null) {
                    context2.startActivity(intent);
                }
                return unit;
            case 3:
                int i4 = SettingsActivity.requestCode;
                this.activity.startActivity(new Intent(this.activity, VpnSettingsActivity.class));
                return unit;
            case 4:
                int i5 = SettingsActivity.requestCode;
                // Opens the same account screen as action 0, but with a boolean "tickets" extra
                // set to true.
                this.activity.startActivity(new Intent(this.activity, AccountManagementActivity.class).putExtra("tickets", true));
                return unit;
            case 5:
                int i6 = SettingsActivity.requestCode;
                this.activity.startActivity(new Intent(this.activity, ReleaseJournalActivity.class));
                return unit;
            default:
                int i7 = SettingsActivity.requestCode;
                this.activity.startActivity(new Intent(this.activity, AppNoticesActivity.class));
                return unit;
        }
    }
}
