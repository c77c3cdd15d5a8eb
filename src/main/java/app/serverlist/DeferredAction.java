/*
 * Runs a deferred view change chosen by kind, with four untyped arguments whose meaning depends on
 * it; kind comes last in the constructor. Kind 0 shifts one text view vertically so its text
 * centre lines up with another's, and other kinds throw IllegalArgumentException.
 */
package app.serverlist;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredAction(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.first;
                TextView textView2 = (TextView) this.second;
                ServerListAdapter serverListAdapter = (ServerListAdapter) this.third;
                RegionGroup regionGroup = (RegionGroup) this.fourth;
                // Acts only while both views exist and the second still shows this region's title,
                // so a view reused for another region since the action was created is left as it
                // is.
                if (textView != null && textView2 != null && Intrinsics.areEqual(textView2.getText(), serverListAdapter.getRegionTitle(regionGroup))) {
                    textView.setTranslationY(ServerListAdapter.centerTextY(textView2) - ServerListAdapter.centerTextY(textView));
                    return;
                }
                return;
            // Cases 1 to 3 wait in DeferredAction_parked.java.
            default:
                throw new IllegalArgumentException("DeferredAction " + this.kind);
        }
    }
}
