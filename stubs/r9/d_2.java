// Stand-in name for Material's TabLayout.OnTabSelectedListener (R8 name r9.d_2): b = onTabSelected,
// c = onTabUnselected, a = onTabReselected.
package r9;

import com.google.android.material.tabs.TabLayout;

public interface d_2 extends TabLayout.OnTabSelectedListener {
    void a(h_2 tab);

    void b(h_2 tab);

    void c(h_2 tab);

    @Override
    default void onTabSelected(TabLayout.Tab tab) {
        b(new h_2(tab));
    }

    @Override
    default void onTabUnselected(TabLayout.Tab tab) {
        c(new h_2(tab));
    }

    @Override
    default void onTabReselected(TabLayout.Tab tab) {
        a(new h_2(tab));
    }
}
