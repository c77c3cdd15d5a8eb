/*
 * Cases 4, 5 of HomeMenuClickListener, moved out unchanged (last resort for landing).
 * All are constructed by HomeActivity (btngetExtra, proxySharingButton), and each waits on a class that does not compile yet:
 * - case 4 (constructed by HomeActivity, btngetExtra) waits on HomeActionHandler(HomeActivity, int)
 *   id 7, a callback of another build: no such constructor or class body exists in this tree.
 * - case 5 (constructed by HomeActivity, proxySharingButton) waits on PromptDialogFragment, whose
 *   app.ui.LanProxyView does not compile yet (61 javac errors).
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
        }
    }
}
