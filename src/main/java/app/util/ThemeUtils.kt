// The referral history page reader of the invite screen (NativeInviteView calls ThemeUtils.parseMembersPage).
@file:JvmName("ThemeUtils")

package app.util

import app.apilist.HistoryPage
import db.p_2
import hd.o_2
import hd.q_2
import net.jalvovia.InviteInfo

/**
 * Builds a HistoryPage from data: each "list" entry becomes an InviteInfo, then ids and
 * "next_cursor" are checked before returning.
 */
public fun parseMembersPage(data: p_2): HistoryPage {
    val list = ih.b_2.P(data, "list")
    // A list of 21 or more entries goes to K before any entry is read.
    if (list.size > 20) {
        ih.b_2.K<Nothing>()
    }

    val members = ArrayList<InviteInfo>(q_2.I0(list))
    for (item in list as List<db.m_2>) {
        // An entry that is not a p_2 goes to K rather than being skipped.
        val element = item as? p_2 ?: ih.b_2.K()
        val member = element.e()
        // The number passed to p0 differs per field: 19 for id, 256 for username, 64 for joined_at
        // and reward_status.
        val id = ih.b_2.p0(member, "id", 19)
        ih.b_2.z(id)
        val username = ih.b_2.p0(member, "username", 256)
        val joinedAt = ih.b_2.p0(member, "joined_at", 64)
        ih.b_2.D(member, "paid")
        val rewardStatus = ih.b_2.p0(member, "reward_status", 64)
        val rewardDays = ih.b_2.y(member, "reward_days")
        members.add(InviteInfo(rewardDays, id, username, joinedAt, rewardStatus))
    }

    val ids = ArrayList<String>(q_2.I0(members))
    for (member in members) {
        ids.add(member.text)
    }
    // A mismatch between P0's size over the text values and the member count leads to K.
    if (o_2.P0(ids).size != members.size) {
        ih.b_2.K<Nothing>()
    }

    val nextCursorElement = data.q("next_cursor") ?: ih.b_2.K()
    var nextCursor: String? = null
    // A db.o_2 element leaves the cursor null; any other element is read, and K follows when U
    // holds for it.
    if (nextCursorElement !is db.o_2) {
        nextCursor = ih.b_2.p0(data, "next_cursor", 2048)
        if (sg.g_2.U(nextCursor)) {
            nextCursor = null
        }
        if (nextCursor == null) {
            ih.b_2.K<Nothing>()
        }
    }

    return HistoryPage(nextCursor, members)
}
