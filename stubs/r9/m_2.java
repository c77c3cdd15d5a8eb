// Stand-in name for Material's TabLayout (R8 name r9.m_2); a real TabLayout.
package r9;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.tabs.TabLayout;

public class m_2 extends TabLayout {
    public m_2(Context context) {
        super(context);
    }

    public m_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
