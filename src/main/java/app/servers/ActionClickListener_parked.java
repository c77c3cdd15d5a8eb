/*
 * Cases 0, 1 (server group and server picks), 6, 7 (a notice, a release entry) of ActionClickListener, whose constructions stand only in parked files or were
 * replaced by other built code, moved out unchanged; each moves back when its caller joins the build.
 */
package app.servers;

import android.widget.Toast;
import app.common.SelectorComparator;
import app.model.ServerInfo;
import app.notices.Notice;
import app.notices.NoticeLoader;
import app.selectors.KeySelector;
import app.ads.FaultDialog;
import app.ads.RoundMode;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import org.galmevex.android.client.ui.AppNoticesActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

final class ActionClickListener_parked {
    public final void onClick(View view) {
            switch (kind) {
                case 0: {
                    final ServerGroupAdapter adapter = (ServerGroupAdapter) this.first;
                    Region group = (Region) this.second;
                    HomeActivity homeActivity = adapter.activity;
                    String key = group.key;
                    AbstractCollection activeTestServer = homeActivity.activeTests;
                    ArrayList servers = HomeActivity.serverList;
                    ArrayList arrayList = new ArrayList();
                    for (Object element : servers) {
                        ServerInfo it = (ServerInfo) element;
                        // Skips servers whose state is "-1" and the server with id "33333", then
                        // keeps only those whose region key equals the clicked region's key.
                        if (!Intrinsics.areEqual(it.getState(), "-1") && !Intrinsics.areEqual(it.getServerId(), "33333")) {
                            String area = it.getArea();
                            String lowerCase = tg.o_2.o0(area, "_flag", "").toLowerCase(Locale.US);
                            String name = it.getServer_name();
                            // Keys are tried in the order iplc, vip, north_america, europe, then
                            // asia. The first two are tested against the server name. The other
                            // three come from the area value, lowercased with Locale.US so the
                            // device locale cannot change the match, and checked against two fixed
                            // code lists.
                            String regionKey = tg.g_2.q0(name, "IPLC", true) ? "iplc" : tg.g_2.q0(it.getServer_name(), "VIP", true) ? "vip" : id.j_2.a0(new String[]{"us", "ca", "mx"}).contains(lowerCase) ? "north_america" : id.j_2.a0(new String[]{"nl", "de", "fr", "gb", "uk", "se", "no", "fi", "dk", "pl", "it", "es", "pt", "ch", "at", "be", "ie", "cz", "ro"}).contains(lowerCase) ? "europe" : "asia";
                            if (regionKey.equals(key)) {
                                arrayList.add(element);
                            }
                        }
                    }
                    final KeySelector LegacySource;
                    LegacySource = new KeySelector(14);
                    // Sorting uses SelectorComparator 3 over KeySelector 14, and the order it
                    // gives decides which servers count as best.
                    List sorted = CollectionsKt.sortedWith(arrayList, new SelectorComparator(3, LegacySource));
                    // Pick randomly among the three best-ranked servers of the region
                    List ranked = CollectionsKt.take(sorted, 3);
                    // Example: with five matching servers, the first three sorted ones remain and
                    // nextInt(3) picks index 0, 1 or 2; with one server the index is always 0.
                    ServerInfo selected = ranked.isEmpty() ? null : (ServerInfo) ranked.get(Random.Default.nextInt(ranked.size()));
                    if (selected == null) {
                        selected = (ServerInfo) CollectionsKt.firstOrNull(sorted);
                    }
                    // When the region yields nothing, the fallback is the current server, then the
                    // first server of the whole list; only then does a toast show and the method
                    // return with nothing changed.
                    if (selected == null) {
                        selected = homeActivity.currentServer;
                    }
                    if (selected == null && (selected = (ServerInfo) CollectionsKt.firstOrNull(servers)) == null) {
                        Toast.makeText(homeActivity, R.string.server_auto_unavailable, 0).show();
                        return;
                    }
                    // The test set is cut down to exactly the chosen server's id before
                    // selectServer is called with the region key.
                    activeTestServer.clear();
                    activeTestServer.add(selected.getServerId());
                    homeActivity.selectServer(selected, RoundMode.REGION, key);
                }
                    break;
                case 1: {
                    final ServerGroupAdapter adapter = (ServerGroupAdapter) this.first;
                    ServerInfo it = (ServerInfo) this.second;
                    HomeActivity homeActivity = adapter.activity;
                    // A manual pick clears all active tests first and passes no region key.
                    homeActivity.clearActiveTests();
                    homeActivity.selectServer(it, RoundMode.MANUAL, null);
                }
                    break;
                case 6: {
                    final AppNoticesActivity appNoticesActivity = (AppNoticesActivity) this.first;
                    Notice notice = (Notice) this.second;
                    NoticeLoader.show(appNoticesActivity, notice, true);
                }
                    break;
                case 7: {
                    final ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.first;
                    JSONObject item = (JSONObject) this.second;
                    View scroll = releaseJournalActivity.scroll;
                    // The order matters: the scroll position is saved and the pending load
                    // cancelled before the selected id and detail mode are set and loadPage runs.
                    releaseJournalActivity.savedScrollY = scroll.getScrollY();
                    releaseJournalActivity.cancelPendingLoad();
                    releaseJournalActivity.selectedId = item.getLong("id");
                    releaseJournalActivity.mode = "detail";
                    releaseJournalActivity.loadPage(true, false);
                }
                    break;
            }
    }
}
