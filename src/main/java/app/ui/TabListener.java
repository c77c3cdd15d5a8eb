/*
 * Responds to tab selection on a tab layout. When a tab is selected it first rebinds the tabs
 * through TabsPage.bindTabs, then asks TabsPage.showTab to display the selected position using the
 * views and reference captured at construction. Reselecting or leaving a tab is ignored. All
 * collaborators are supplied once and passed through unchanged.
 */
package app.ui;

import android.widget.ScrollView;
import android.widget.TextView;

import k.AppContext;
import r9.TabItem;
import r9.TabLayoutView;
import r9.TabSelectionListener;
import ud.MutableRef;

public final class TabListener implements TabSelectionListener {
    public final TabLayoutView tabLayout;
    public final TabsPage page;
    public final AppContext appContext;
    public final PageContent content;
    public final ScrollView scrollView;
    public final PageAdapter adapter;
    public final TextView textView;
    public final MutableRef ref;

    public TabListener(TabLayoutView tabLayout, TabsPage page, AppContext appContext, PageContent content,
            ScrollView scrollView, PageAdapter adapter, TextView textView, MutableRef ref) {
        this.tabLayout = tabLayout;
        this.page = page;
        this.appContext = appContext;
        this.content = content;
        this.scrollView = scrollView;
        this.adapter = adapter;
        this.textView = textView;
        this.ref = ref;
    }

    @Override
    public final void onTabReselected(TabItem tabItem) {
    }

    @Override
    public final void onTabSelected(TabItem tabItem) {
        AppContext appContext = this.appContext;
        TabLayoutView tabLayout = this.tabLayout;
        TabsPage page = this.page;
        // The tabs are rebound before the content changes, so the tab layout reflects the page
        // state before the new tab's content is shown.
        TabsPage.bindTabs(tabLayout, page, appContext);
        MutableRef ref = this.ref;
        int position = tabItem.position;
        // The selected tab's position chooses which content is shown; the mutable reference goes
        // along, so showTab can read or update shared state.
        TabsPage.showTab(content, page, scrollView, adapter, textView, ref, position);
    }

    @Override
    public final void onTabUnselected(TabItem tabItem) {
    }
}
