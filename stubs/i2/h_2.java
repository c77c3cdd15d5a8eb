// Stand-in name for RecyclerView's DefaultItemAnimator (R8 name i2.h_2); a real DefaultItemAnimator.
package i2;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class h_2 extends DefaultItemAnimator {
}
