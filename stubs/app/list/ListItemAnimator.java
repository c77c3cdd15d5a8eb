// Stand-in name for RecyclerView's DefaultItemAnimator (renamed app.list.ListItemAnimator in this tree).
package app.list;

public class ListItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
