// Stand-in name for AppCompat's AlertDialog.Builder (R8 name ...ads.x5); builds a real AlertDialog (h.g_2).
// Two builds use this name: A (g title, c message, f positive, e negative, b create, h show) and
// B (f title, b message, e positive, c negative, g show). Only e(int, listener) is shared: it is the
// positive button when the dialog is shown through g() (build B) and the negative one otherwise.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class x5 {
    public final Object q = new h.d_2();
    private final Context context;
    private CharSequence title;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence sharedText;
    private DialogInterface.OnClickListener sharedListener;

    public x5(Context context) {
        this.context = context;
    }

    public final void g(int titleId) { title = context.getText(titleId); }

    public final void f(int titleId) { title = context.getText(titleId); }

    public final void c(int messageId) { ((h.d_2) q).f = context.getText(messageId); }

    public final void b(int messageId) { ((h.d_2) q).f = context.getText(messageId); }

    public final void f(int textId, DialogInterface.OnClickListener listener) {
        ((h.d_2) q).k = context.getText(textId);
        ((h.d_2) q).l = listener;
    }

    public final void c(int textId, DialogInterface.OnClickListener listener) {
        negativeText = context.getText(textId);
        negativeListener = listener;
    }

    public final void e(int textId, DialogInterface.OnClickListener listener) {
        sharedText = context.getText(textId);
        sharedListener = listener;
    }

    /** create (build C) */
    public final h.g_2 a() {
        return create(false);
    }

    /** create (build A) */
    public final h.g_2 b() {
        return create(false);
    }

    /** show (build A) */
    public final h.g_2 h() {
        h.g_2 dialog = b();
        dialog.show();
        return dialog;
    }

    /** show (build B) */
    public final h.g_2 g() {
        h.g_2 dialog = create(true);
        dialog.show();
        return dialog;
    }

    private h.g_2 create(boolean sharedIsPositive) {
        h.d_2 p = (h.d_2) q;
        if (sharedText != null) {
            if (sharedIsPositive) {
                p.k = sharedText;
                p.l = sharedListener;
            } else {
                negativeText = sharedText;
                negativeListener = sharedListener;
            }
        }
        final h.g_2 dialog = new h.g_2(context);
        dialog.setCanceledOnTouchOutside(true);
        if (title != null) dialog.setTitle(title);
        if (p.e != null) dialog.setCustomTitle(p.e);
        if (p.f != null) dialog.setMessage(p.f);
        if (p.k != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.k, p.l);
        if (negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        if (p.o != null) {
            ListView list = new ListView(dialog.getContext());
            list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, p.o));
            final DialogInterface.OnClickListener itemListener = p.q;
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (itemListener != null) itemListener.onClick(dialog, position);
                dialog.dismiss();
            });
            dialog.setView(list);
        } else if (p.r != null) {
            dialog.setView(p.r);
        }
        return dialog;
    }
}
