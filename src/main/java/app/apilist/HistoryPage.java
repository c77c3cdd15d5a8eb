/*
 * One page of the referral history (the history reply): at most 20 invited accounts, each an
 * InviteInfo (reward days, id, user name, joined at, reward status), with no id twice, and the
 * cursor of the next page, null at the end (a JSON null next_cursor). A reply that breaks a rule
 * fails as invalid_request, as ThemeUtils.parseMembersPage reads the same list for the sharing view.
 */
package app.apilist;

import java.util.ArrayList;
import java.util.HashSet;

import app.util.ResultUtils;
import db.m_2;
import db.o_2;
import db.p_2;
import net.jalvovia.InviteInfo;

public final class HistoryPage {
    public final String nextCursor;
    public final ArrayList items;

    public HistoryPage(String nextCursor, ArrayList items) {
        this.nextCursor = nextCursor;
        this.items = items;
    }

    public static HistoryPage parse(p_2 data) {
        m_2 list = data.q("list");
        m_2 cursor = data.q("next_cursor");
        if (!(list instanceof db.l_2) || ((db.l_2) list).o.size() > 20 || cursor == null) {
            ResultUtils.failInvalidRequest();
        }
        ArrayList items = new ArrayList();
        HashSet ids = new HashSet();
        for (m_2 element : ((db.l_2) list).o) {
            if (!(element instanceof p_2)) ResultUtils.failInvalidRequest();
            p_2 member = (p_2) element;
            String id = ResultUtils.readString(member, "id", 19);
            if (!id.matches("[1-9][0-9]*") || !ids.add(id)) ResultUtils.failInvalidRequest();
            m_2 days = member.q("reward_days");
            if (days == null || !days.gson().isJsonPrimitive() || !days.gson().getAsJsonPrimitive().isNumber()) ResultUtils.failInvalidRequest();
            items.add(new InviteInfo(days.gson().getAsInt(), id, ResultUtils.readString(member, "username", 256),
                    ResultUtils.readString(member, "joined_at", 64), ResultUtils.readString(member, "reward_status", 64)));
        }
        String next = cursor instanceof o_2 ? null : ResultUtils.readString(data, "next_cursor", 2048);
        if (next != null && next.isEmpty()) ResultUtils.failInvalidRequest();
        return new HistoryPage(next, items);
    }
}
