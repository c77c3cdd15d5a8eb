/*
 * One page of the referral history (the history reply, read by ThemeUtils.parseMembersPage): at most
 * 20 invited accounts, each an InviteInfo (reward days, id, user name, joined at, reward status),
 * and the cursor of the next page, null at the end (a JSON null next_cursor).
 */
package app.apilist;

import java.util.ArrayList;

public final class HistoryPage {
    public final String nextCursor;
    public final ArrayList items;

    public HistoryPage(String nextCursor, ArrayList items) {
        this.nextCursor = nextCursor;
        this.items = items;
    }
}
