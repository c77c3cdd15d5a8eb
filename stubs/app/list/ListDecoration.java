// Stand-in name for RecyclerView's DividerItemDecoration (renamed app.list.ListDecoration in this tree);
// the one-argument form is the HORIZONTAL divider the older RecordActivity builds.
package app.list;

import android.content.Context;

public class ListDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public ListDecoration(Context context) {
        super(context, HORIZONTAL);
    }
}
