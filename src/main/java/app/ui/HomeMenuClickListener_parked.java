/*
 * Cases 4, 5, 9 of HomeMenuClickListener, moved out unchanged (last resort for landing).
 * All are constructed by HomeActivity (btngetExtra, proxySharingButton,
 * settingButton), and each waits on a class that does not compile yet:
 * - case 4 (constructed by HomeActivity, btngetExtra) waits on HomeActionHandler(HomeActivity, int)
 *   id 7, a callback of another build: no such constructor or class body exists in this tree.
 * - case 5 (constructed by HomeActivity, proxySharingButton) waits on PromptDialogFragment, whose
 *   app.ui.LanProxyView does not compile yet (61 javac errors).
 * - case 9 (constructed by HomeActivity, settingButton): its popup waits on app.account2.ActivityNavigator
 *   (parked DeviceQrScannerActivity, AuthRedirects).
 * Each moves back into HomeMenuClickListener when the class it waits on compiles. Until then the
 * main switch does nothing for these ids.
 */
package app.ui;

import android.content.Context;
import app.ads.AppSettings;
import kotlin.collections.CollectionsKt;
import java.util.Iterator;
import android.text.TextPaint;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import app.account.AccountStateCache;
import app.account2.ActivityNavigator;
import app.account.AuthClient;
import app.account2.BadgeDismissListener;
import app.account2.TicketBadgeObserver;
import app.account2.WidgetFactoryKt;
import app.core.AdConsentManager;
import kotlin.ranges.RangesKt;
import java.util.NoSuchElementException;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import kotlin.jvm.internal.Intrinsics;

final class HomeMenuClickListener_parked {
    static void onClick(HomeActivity activity, int action) {
        switch (action) {
            case 4: {
                String tag = AdConsentManager.TAG;
                AdConsentManager.requestAds(activity, new HomeActionHandler(activity, 7));
                return;
            }
            case 5:
                if (!activity.getSupportFragmentManager().isStateSaved() && activity.getSupportFragmentManager().findFragmentByTag("home.lan.proxy.modal") == null) {
                    new PromptDialogFragment().show(activity.getSupportFragmentManager(), "home.lan.proxy.modal");
                }
                return;
            case 9: {
                ImageButton settingButton = activity.getSettingButton();
                AccountStateCache.requestRefresh(activity, true);
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                int coralColor = WidgetFactoryKt.getCoralColor();
                linearLayout.setBackground(WidgetFactoryKt.roundedBackground(-1, WidgetFactoryKt.dpToPx(linearLayout, 14)));
                linearLayout.setClipToOutline(true);
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(17 * activity.getResources().getDisplayMetrics().scaledDensity);
                // The popup is wide enough for the longest menu label
                Iterator labelIterator = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.setting_recharge), Integer.valueOf(R.string.auth_scan), Integer.valueOf(R.string.title_activity_settings)}).iterator();
                if (labelIterator.hasNext()) {
                    float measureText = textPaint.measureText(activity.getString(((Number) labelIterator.next()).intValue()));
                    while (labelIterator.hasNext()) {
                        measureText = Math.max(measureText, textPaint.measureText(activity.getString(((Number) labelIterator.next()).intValue())));
                    }
                    // Popup width is 92dp plus the widest label, clamped to 184..280dp. At 2px per
                    // dp, a 150px label gives 184+150=334, which is raised to the 368 minimum.
                    int textWidth = (int) Math.ceil(measureText);
                    int popupWidth = RangesKt.coerceIn(WidgetFactoryKt.dpToPx(linearLayout, 92) + textWidth, WidgetFactoryKt.dpToPx(linearLayout, 184), WidgetFactoryKt.dpToPx(linearLayout, 280));
                    PopupWindow popupWindow = new PopupWindow(linearLayout, popupWidth, -2, true);
                    popupWindow.setBackgroundDrawable(WidgetFactoryKt.roundedBackground(-1, WidgetFactoryKt.dpToPx(linearLayout, 14)));
                    popupWindow.setElevation(WidgetFactoryKt.dpToPx(linearLayout, 12));
                    popupWindow.setOutsideTouchable(true);
                    // The account entry is added only when no device credentials are stored. It is then
                    // listed above the others.
                    if (AuthClient.getInstance(activity).store.loadCredentials() == null) {
                        com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.auth_account_tab, 0, new ActivityNavigator(activity, 0));
                    }
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.setting_recharge, 0, new ActivityNavigator(activity, 1));
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.auth_scan, 0, new ActivityNavigator(activity, 2));
                    // Only the settings entry carries the unread count.
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.title_activity_settings, AccountStateCache.getCurrentCount(activity), new ActivityNavigator(activity, 3));
                    popupWindow.showAsDropDown(settingButton, 0, WidgetFactoryKt.dpToPx(linearLayout, 8), 8388613);
                    // The badge observer is registered when the popup shows and is handed to the
                    // dismiss listener.
                    TicketBadgeObserver ticketBadgeObserver = new TicketBadgeObserver(activity, linearLayout);
                    AccountStateCache.state.observe(activity, ticketBadgeObserver);
                    popupWindow.setOnDismissListener(new BadgeDismissListener(ticketBadgeObserver));
                    return;
                }
                // The label list is a fixed non-empty literal, so this throw is not reached.
                throw new NoSuchElementException();
            }
        }
    }
}
