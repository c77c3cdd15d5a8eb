/*
 * Shared base for the app's activities. It applies the stored app locale, a portrait or free
 * orientation and, from API 35, edge-to-edge inset handling. On resume it records itself in
 * SessionUtils.currentActivity, schedules the session poll while SessionUtils.signedIn is still
 * false, and refreshes the session. It also forwards a pending device-login approval code from
 * HomeActivity and treats an enrolled device without stored credentials as revoked. onPause drops
 * the current-activity reference again.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.account.AuthException;
import app.account.SessionGate;
import app.account.SessionRefresher;
import app.account.SessionUtils;
import app.ads.AppSettings;
import app.locale.LocaleWrapper;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public abstract class BaseActivity extends h.j_2 {
    /**
     * Read by isOrientationUnlocked, where it lifts the portrait lock only together with a
     * smallest window side of at least 480dp.
     */
    public boolean largeScreen;

    public BaseActivity() {
        ((m.q_2) this.s.r).e("androidx:appcompat", new h.h_2(this));
        i(new h.i(this));
    }

    @Override
    public final void attachBaseContext(Context context) {
        xd.k_2.f(context, "newBase");
        // The locale is applied to the base context itself, so every resource lookup of the
        // activity uses the stored app locale.
        super.attachBaseContext(LocaleWrapper.wrap(context, AppSettings.getAppLocale(context)));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        xd.k_2.f(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        applyOrientation();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Orientation is requested before super.onCreate and again on each resume and
        // configuration change, so a change in window size or largeScreen is picked up.
        applyOrientation();
        super.onCreate(bundle);
        wg.u_2.o(androidx.lifecycle.k0.b(this), null, new ActivityCoroutine(this, null, 1), 3);
    }

    @Override
    public void onPause() {
        // The reference is cleared only if it still points to this activity, so a reference set by
        // another activity is left intact.
        if (SessionUtils.currentActivity.get() == this) {
            SessionUtils.currentActivity.clear();
        }
        super.onPause();
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back icon is replaced only when the toolbar already shows a navigation icon. Its
        // color filter is then removed so the drawable keeps its own colors.
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(R.drawable.auth_login_back);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.clearColorFilter();
            }
        }
        // Edge-to-edge handling applies only from API level 35 on.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        // Draw edge to edge and keep the content's original padding on top of the system insets
        com.bumptech.glide.c_2.J(getWindow(), false);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            PaddingInsetsListener insetsListener = new PaddingInsetsListener(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom());
            WeakHashMap weakHashMap = p0.i0_2.a;
            p0.z_2.l(content, insetsListener);
            p0.x_2.c(content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyOrientation();
        SessionUtils.currentActivity = new WeakReference<>(this);
        // On auth screens only revokedShown is reset, so a later revocation can be shown again.
        // Polling, session refresh and the credential check are skipped there.
        if (SessionUtils.isAuthScreen(this)) {
            SessionUtils.revokedShown = false;
            return;
        }
        // Schedule the session poll only once
        if (!SessionUtils.signedIn) {
            SessionUtils.signedIn = true;
            // 30000L is a 30 second delay before the first poll.
            SessionUtils.handler.postDelayed(SessionUtils.pollRunnable, 30000L);
        }
        if (this instanceof HomeActivity) {
            SessionGate.refreshSession(this, false);
            Intent intent = ((HomeActivity) this).getIntent();
            String approvalCode = intent.getStringExtra("device_login_approval_code");
            if (approvalCode != null) {
                // The extra is removed before the approval screen starts, so a later resume with
                // the same intent does not open that screen a second time.
                intent.removeExtra("device_login_approval_code");
                startActivity(new Intent(this, DeviceQrApprovalActivity.class).putExtra("device_login_approval_code", approvalCode));
            }
        }
        SessionRefresher.refresh(this, true);
        // An enrolled device whose stored credentials are gone is treated as revoked
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("device_credentials_v2", 0);
        if (sharedPreferences.getBoolean("enrolled", false) && !sharedPreferences.contains("credentials")) {
            SessionUtils.handleRevoked(this, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
        }
    }

    // The portrait lock (value 1) is lifted on large screens of at least 480dp
    public final boolean isOrientationUnlocked() {
        // Example: with the resource at 1 and largeScreen true, a 600x400dp window stays portrait
        // because 400 < 480, while an 800x600dp window is unlocked. Any resource value other than
        // 1 unlocks every screen.
        return getApplicationContext().getResources().getInteger(R.integer.client_requested_orientation) != 1 || (this.largeScreen && ((float) Math.min(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp)) >= 480.0f);
    }

    public final void applyOrientation() {
        // 13 is full user rotation, 1 is portrait
        int orientation = 1;
        if (isOrientationUnlocked()) {
            orientation = 13;
        }
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }
}
