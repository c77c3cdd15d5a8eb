/*
 * Reacts to the tab event delivered through b, while the other two callbacks do nothing. On that
 * event it first re-syncs the tab layout with the pager through ProfileFragment.syncTabs. It then
 * lets ProfileFragment.showTab fill the scroll view, panel and text view for the tab's index. All
 * views and state are captured once at construction and reused on every event.
 */
package app.home;

import android.widget.ScrollView;
import android.widget.TextView;

public final class TabSelectedHandler implements r9.d_2 {
    public final r9.m_2 tabLayout;
    public final ProfileFragment controller;
    public final k.c_2 pager;
    public final ProfileContent content;
    public final ScrollView scrollView;
    public final ProfilePanel panel;
    public final TextView textView;
    public final xd.w_2 state;

    public TabSelectedHandler(r9.m_2 tabLayout1, ProfileFragment controller, k.c_2 pager,
                              ProfileContent content,
                              ScrollView scrollView,
                              ProfilePanel panel,
                              TextView textView,
                              xd.w_2 state) {

        this.tabLayout=(tabLayout1);
        this.controller = controller;
        this.pager = pager;
        this.content = content;
        this.scrollView = scrollView;
        this.panel = panel;
        this.textView = textView;
        this.state = state;

    }

    @Override
    public final void a(r9.h_2 tab) {
        // Nothing to do for this tab event.
    }

    @Override
    public final void b(r9.h_2 tab) {
        k.c_2 pager = this.pager;
        ProfileFragment pf = this.controller;
        r9.m_2 tabLayout = this.tabLayout;
        ProfileFragment.syncTabs(tabLayout,pf,pager);
        xd.w_2 state = this.state;
        int selectedItemIndex = tab.b;
        // The index passed is the tab's b value, and syncTabs always runs before it, so showTab
        // works on the re-synced tabs.
        ProfileFragment.showTab(this.content, pf, this.scrollView, this.panel, this.textView, state, selectedItemIndex);
    }

    @Override
    public final void c(r9.h_2 tab) {
        // Nothing to do for this tab event.
    }

}
