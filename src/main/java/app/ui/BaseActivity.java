/*
 * Shared base for the app's screens: it wraps every context with the saved locale, locks or frees
 * rotation based on a resource flag and the screen size, pads content for system insets on API 35
 * and above, and runs the account checks on each resume. onCreate, onConfigurationChanged and
 * onResume all call applyOrientation, so the orientation is reapplied whenever the size or
 * configuration can change. onResume and onPause share AuthFlow's static fields with every other
 * screen: lastActivityRef tracks the foreground activity, and authChecked lets the delayed
 * localStore task be posted only once while it stays true.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;

import java.lang.ref.WeakReference;

import app.account.AuthException;
import app.account.AuthFlow;
import app.account.AccountStateCache;
import app.account.SessionRouter;
import app.ads.AppSettings;
import coroutines.CoroutineLauncher;
import androidx.core.view.WindowCompat;
import insets.InsetsListenerBinder;
import insets.InsetsRequester;
import app.locale.LocaleWrapper;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only read by isRotationAllowed; while it stays false the large-screen exception to portrait
     * lock never applies.
     */
    public boolean largeScreen = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Final so that every subclass resolves resources through a context already carrying the
        // locale stored in AppPrefs.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, AppSettings.getAppLocale(newBase)));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Requested before super.onCreate so the first layout already uses the chosen orientation.
        applyOrientation();
        super.onCreate(savedInstanceState);
        // Runs StartupCheckJob in this activity's lifecycle scope, so the job is tied to the
        // activity's lifetime rather than the process.
        CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new StartupCheckJob(this, null, 1), 3);
    }

    @Override
    public void onPause() {
        // The shared reference is cleared only if it still points here; if another screen has
        // already replaced it, that newer reference is kept.
        if (AuthFlow.lastActivityRef.get() == this) {
            AuthFlow.lastActivityRef.clear();
        }
        super.onPause();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Only toolbars that already show a navigation icon get the app's back drawable, and
        // clearColorFilter removes any tint so the drawable shows its own colors.
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(R.drawable.auth_login_back);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.clearColorFilter();
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            // Draw edge to edge and keep the content's original padding plus the system insets
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            final View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                // The padding is captured once, now, so each insets pass adds the system insets to
                // these base values instead of stacking on insets applied earlier.
                InsetsPaddingListener insets = new InsetsPaddingListener(
                        contentView.getPaddingLeft(),
                        contentView.getPaddingTop(),
                        contentView.getPaddingRight(),
                        contentView.getPaddingBottom());
                InsetsListenerBinder.setOnApplyWindowInsetsListener(contentView, insets);
                // Asks for a fresh insets dispatch so the listener runs even if insets were
                // delivered before it was attached.
                InsetsRequester.requestApplyInsets(contentView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyOrientation();
        // Every screen, auth or not, registers itself as the latest activity before the early
        // return below.
        AuthFlow.lastActivityRef = new WeakReference(this);
        // Auth screens skip all session checks and reset revokedNoticeShown, so a later revocation
        // can show its notice again.
        if (AuthFlow.isAuthActivity(this)) {
            AuthFlow.revokedNoticeShown = false;
            return;
        }
        if (!AuthFlow.authChecked) {
            AuthFlow.authChecked = true;
            // Posts localStore on the main handler to run after 30000 ms, that is 30 seconds; the
            // flag keeps later resumes from posting it again.
            AuthFlow.mainHandler.postDelayed(AuthFlow.localStore, 30000);
        }
        if (this instanceof HomeActivity) {
            SessionRouter.refreshSession(this, false);
        }
        if (this instanceof HomeActivity) {
            // The approval code is removed from the intent before the approval screen opens, so
            // resuming HomeActivity again does not launch it a second time.
            Intent authIntent = getIntent();
            String deviceLoginApprovalCode = authIntent.getStringExtra("device_login_approval_code");
            if (deviceLoginApprovalCode != null) {
                getIntent().removeExtra("device_login_approval_code");
                startActivity(new Intent(this, DeviceQrApprovalActivity.class)
                        .putExtra("device_login_approval_code", deviceLoginApprovalCode));
            }
        }
        AccountStateCache.requestRefresh(this, true);
        SharedPreferences credentialsPrefs = getApplicationContext().getSharedPreferences("device_credentials_v2", 0);
        // Enrolled device whose stored credentials are gone counts as revoked
        if (credentialsPrefs.getBoolean("enrolled", false) && !credentialsPrefs.contains("credentials")) {
            // An enrolled device with no stored credentials goes through the same revoked-error
            // path as a server rejection, with code DEVICE_AUTH_REVOKED.
            AuthFlow.handleRevokedError(this, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
        }
    }

    /**
     * Rotation is free whenever the resource integer is anything but 1; when it is 1, only a
     * largeScreen device whose smaller side is at least 480dp may rotate. Example: a 600 by 960dp
     * screen with largeScreen true gives a minimum of 600, so rotation is allowed; with
     * largeScreen false it stays portrait.
     */
    public final boolean isRotationAllowed() {
        return (getApplicationContext().getResources().getInteger(R.integer.client_requested_orientation) != 1) ||
                (largeScreen && Math.min(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp) >= 480);
    }

    public final void applyOrientation() {
        final int targetOrientation = isRotationAllowed() ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Compared first so setRequestedOrientation runs only on a real change, since a change can
        // trigger a configuration change and onConfigurationChanged calls back into this method.
        if (getRequestedOrientation() != targetOrientation) {
            setRequestedOrientation(targetOrientation);
        }
    }
}
