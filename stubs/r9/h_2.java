// Stand-in name for Material's TabLayout.Tab (R8 name r9.h_2); wraps the real tab, b = its position.
package r9;

import com.google.android.material.tabs.TabLayout;

public class h_2 {
    public final TabLayout.Tab tab;
    public final int b;

    public h_2(TabLayout.Tab tab) {
        this.tab = tab;
        b = tab.getPosition();
    }
}
