/*
 * Function1 adapter that holds the pane, page, scroll view, tab view and ref given at
 * construction. When invoked with a Number, it passes all of them plus that number's int value to
 * LanProxyPage.showTab and returns Unit.
 */
package app.ui;

import android.widget.ScrollView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ShowTabAction extends FunctionReferenceImpl implements Function1 {
    public final NativeInviteView pane;
    public final LanProxyView page;
    public final ScrollView scrollView;
    public final AccountShareView tabView;
    public final vd.v_2 tabRef;

    public ShowTabAction(NativeInviteView pane, LanProxyView page, ScrollView scrollView, AccountShareView tabView, vd.v_2 tabRef) {
        // Arity 1, owner LanProxyPage and the name/signature pair describe the referenced showTab
        // function to the Kotlin function-reference base class.
        super(1, LanProxyView.class, "showTab", "_init_$showTab(Lorg/galmevex/android/client/ui/NativeInvitePane;Lorg/galmevex/android/client/ui/LanProxyPage;Landroid/widget/ScrollView;Landroid/view/View;Lkotlin/jvm/internal/Ref$ObjectRef;I)V", 0);
        this.pane = pane;
        this.page = page;
        this.scrollView = scrollView;
        this.tabView = tabView;
        this.tabRef = tabRef;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Number argument throws ClassCastException, and a fractional value is truncated, so
        // 2.9 becomes tab 2.
        int intValue = ((Number) obj).intValue();
        AccountShareView label = tabView;
        vd.v_2 cur = tabRef;
        LanProxyView.showTab(pane, page, scrollView, label, cur, intValue);
        return Unit.INSTANCE;
    }
}
