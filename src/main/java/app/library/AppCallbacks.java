/*
 * Implements several callback interfaces in one class whose behaviour is picked by the kind value
 * given at construction. allow decides whether a new connection may start and launches
 * HomeActivity when starting is blocked. wrap returns a localized context. u turns window insets
 * into view padding. b logs a failure with a tag chosen by kind. p returns 403 for kind 26 and -1
 * otherwise.
 */
package app.library;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import de.blinkt.openvpn.PresentationContext;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;

import o8.n_2;

import org.galmevex.android.client.AngApplication;
import org.galmevex.android.client.ui.HomeActivity;

import p0.o_2;
import p0.z0_2;

import p4.g_2;
import p4.i;
import p4.k_2;

import q4.c_2;

import ud.j_2;

import app.ads.AppSettings;
import app.ads.UpdateDialog;

import core.FieldSelection;


public final class AppCallbacks implements ICSOpenVPNApplication.NewConnectionGuard, PresentationContext.Wrapper, o8.d_2, g_2, i, o_2, o8.a_2
{
    /**
     * Selects the branch taken in b and p; a kind that matches no case falls to each switch's
     * default.
     */
    public final int kind;

    public AppCallbacks(int kind) {
        this.kind = kind;
    }
    @Override
    public final boolean a(final c_2 request) {
        final ArrayList items = HomeActivity.serverList;
        return true;
    }
    @Override
    public final boolean allow(Context context) {
        final boolean inForeground = AngApplication.isInForeground;
        final int state = UpdateDialog.FLAG_NONE;
        j_2.c(context);
        // When starting is not blocked, the connection is allowed at once and nothing is launched.
        if (!FieldSelection.isStartBlocked(context)) {
            return true;
        }
        try {
            context.startActivity(new Intent(context, HomeActivity.class).addFlags(872415232));
        }
        catch (final Throwable t) {
            // A failed launch is wrapped as a Kotlin failure result that is dropped, so the method
            // still returns false.
            kotlin.ResultKt.createFailure(t);
        }
        return false;
    }

    @Override
    public final void b(final k_2 error) {
        // Kinds 22 and 24 log with their own tags and kind 21 only reads the server list; any
        // other kind logs a RateDialog warning that includes the stack trace.
        switch (this.kind) {
            case 21: {
                final ArrayList items = HomeActivity.serverList;
                break;
            }
            case 22: {
                Log.e("EmailBindManager", "queryEmailStatus network error: " + error.getMessage());
                break;
            }
            case 24: {
                Log.w("LoginReuse", "chat_token \u8bf7\u6c42\u5931\u8d25: " + error.getMessage());
                break;
            }
            default: {
                Log.w("RateDialog", "Feedback failed; local cooldown retained", error);
                break;
            }
        }
    }

    @Override
    public final void e(final Exception ex) {
    }

    @Override
    public final Object p(final n_2 task) {
        // Example: kind 26 yields 403, boxed as an Integer; every other kind keeps the initial -1.
        int n = -1;
        switch (this.kind) {
            case 26: {
                n = 403;
                break;
            }
        }
        return n;
    }

    /**
     * The second argument is ignored, so this behaves the same as the one-argument constructor.
     */
    public AppCallbacks(final int kind, final Object unused) {
        this.kind = kind;
    }

    @Override
    public final z0_2 u(final View view, final z0_2 insets) {
        j_2.f(view, "view");
        // 135: system bars and display cutout, 8: IME
        final h0.b_2 f = insets.a.f(135);
        j_2.e(f, "getInsets(...)");
        final h0.b_2 f2 = insets.a.f(8);
        j_2.e(f2, "getInsets(...)");
        // The bottom padding takes the larger of the bar inset and the IME inset. For example,
        // with a bar bottom of 48 and an IME of 900, content is padded by 900 and stays above the
        // keyboard.
        view.setPadding(f.a, f.b, f.c, Math.max(f.d, f2.d));
        return insets;
    }

    @Override
    public final Context wrap(final Context context) {
        final boolean inForeground = AngApplication.isInForeground;
        final boolean enabled = AppSettings.enabled;
        j_2.c(context);
        // The returned context is whatever AppSettings.createLocalizedContext builds from the
        // given one.
        return AppSettings.createLocalizedContext(context);
    }
}
