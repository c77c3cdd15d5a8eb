/*
 * Runs one settings-screen action per kind and always returns Unit. Kinds 0, 3, 4, 5 and any other
 * value start an activity, and kind 4 adds a "tickets" flag to the account screen. Kind 1 builds a
 * share intent, and kind 2 opens an update link. Share content comes from the "share_url"
 * preference, read as JSON with title, desc, url and text fields, or, if parsing fails, as plain
 * text with the first http(s) link pulled out. The local value starts as "" and serves as the
 * share link in kind 1 and the update URL in kind 2.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;
import app.ads.AppSettings;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.AppNoticesActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class SettingsActionHandler implements Function0 {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsActionHandler(SettingsActivity settingsActivity, int kind) {
        this.activity = settingsActivity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        String value = "";
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (kind) {
            case 0: {
                int i = SettingsActivity.state;
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AccountManagementActivity.class));
                break;
            }
            case 1: {
                int i2 = SettingsActivity.state;
                String o2 = AppSettings.getPrefString(settingsActivity, "share_url");
                String string = settingsActivity.getString(R.string.app_name);
                String group = null;
                String text;
                if (o2 != null) {
                    text = vg.g_2.T0(o2).toString();
                } else {
                    text = null;
                }
                if (text == null) {
                    text = "";
                }
                ShareContent shareContent;
                // A missing preference, or one that is empty after T0, shares only the app name,
                // used as both subject and text.
                if (text.length() == 0) {
                    shareContent = new ShareContent(string, "", "", string);
                } else {
                    try {
                        // JSONObject throws on anything that isn't a JSON object, which sends the
                        // value to the plain-text path below; optString returns "" for absent
                        // keys.
                        JSONObject jSONObject = new JSONObject(text);
                        String optString = jSONObject.optString("title");
                        // A title failing z0 falls back to the app name. A text failing z0 is
                        // assembled by buildShareText from desc, url and the raw preference value.
                        if (vg.g_2.z0(optString)) {
                            optString = string;
                        }
                        String optString2 = jSONObject.optString("desc");
                        String optString3 = jSONObject.optString("url");
                        String optString4 = jSONObject.optString("text");
                        if (vg.g_2.z0(optString4)) {
                            optString4 = SettingsActivity.buildShareText(optString2, optString3, text);
                        }
                        shareContent = new ShareContent(optString, optString2, optString3, optString4);
                    } catch (Throwable th) {
                        com.bumptech.glide.d_2.g(th);
                        // Fall back to treating the value as plain text containing a link
                        Pattern compile = Pattern.compile("https?://\\S+");
                        Matcher matcher = compile.matcher(text);
                        hi.f_2 match;
                        // With no link found, value stays "" and all the text becomes the
                        // description.
                        if (!matcher.find(0)) {
                            match = null;
                        } else {
                            match = new hi.f_2(matcher, text);
                        }
                        if (match != null) {
                            group = ((Matcher) match.p).group();
                        }
                        if (group != null) {
                            value = group;
                        }
                        Pattern compile2 = Pattern.compile("https?://\\S+");
                        String replaceAll = compile2.matcher(text).replaceAll(" ");
                        Pattern compile3 = Pattern.compile("\\s+");
                        String replaceAll2 = compile3.matcher(replaceAll).replaceAll(" ");
                        String trimmed = vg.g_2.T0(replaceAll2).toString();
                        String shareText = SettingsActivity.buildShareText(trimmed, value, text);
                        // On this fallback path the subject is always the app name.
                        shareContent = new ShareContent(string, trimmed, value, shareText);
                    }
                }
                // Only title and text are put on the intent, so desc and url reach the receiving
                // app only through the text.
                Intent type = new Intent("android.intent.action.SEND").setType("text/plain");
                String str = shareContent.title;
                Intent putExtra = type.putExtra("android.intent.extra.SUBJECT", str);
                String str2 = shareContent.text;
                settingsActivity.startActivity(Intent.createChooser(putExtra.putExtra("android.intent.extra.TEXT", str2), settingsActivity.getString(R.string.setting_share)));
                break;
            }
            case 2: {
                int i3 = SettingsActivity.state;
                String o3 = AppSettings.getPrefString(settingsActivity, "update_url_user");
                if (o3 != null) {
                    value = o3;
                }
                // A value failing z0, including a missing preference, opens the fixed downloads
                // page instead.
                Uri parse = Uri.parse(vg.g_2.z0(value) ? "https://app.example/#downloads" : value);
                Intent data = new Intent("android.intent.action.VIEW", parse);
                // With no app able to handle the URI, nothing starts, which avoids an
                // ActivityNotFoundException.
                if (data.resolveActivity(settingsActivity.getPackageManager()) != null) {
                    settingsActivity.startActivity(data);
                    break;
                }
                break;
            }
            case 3: {
                int i4 = SettingsActivity.state;
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) VpnSettingsActivity.class));
                break;
            }
            case 4: {
                int i5 = SettingsActivity.state;
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AccountManagementActivity.class).putExtra("tickets", true));
                break;
            }
            case 5: {
                int i6 = SettingsActivity.state;
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) ReleaseJournalActivity.class));
                break;
            }
            default: {
                int i7 = SettingsActivity.state;
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AppNoticesActivity.class));
                break;
            }
        }
        return unit;
    }
}
