/*
 * Case 0 (region auto pick: app.sorting.SortKeySelector, the first sort key, is named nowhere else),
 * 2-10 and the default case of ClickHandler, whose constructors stand only in parked files
 * (7: app.ui.LanProxyShareView) or in no file; moved out unchanged. Each moves back into ClickHandler
 * when its caller joins the build.
 * Not compiled: kind, first and second are ClickHandler's fields.
 */
package app.serverlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.kw1;

import app.account.Attachment;
import app.account.MenuItemClickListener;
import app.ads.FaultDialog;
import app.ads.FaultReport;
import app.ads.FaultScenario;
import app.ads.SelectionSource;
import app.apilist.OrderComparator;
import app.model.ServerInfo;
import app.notice.Notice;
import app.notice.NoticeManager;
import app.relay.ProxyPortValidator;
import app.sorting.SortKeySelector;
import app.ui.AccountShareView;
import app.ui.LanProxyShareView;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import m.v2_2;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.AppNoticesActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

final class ClickHandler_parked {
    public final void onClick(View view) {
            switch (this.kind) {
                case 0:
                    ServerListAdapter adapter = (ServerListAdapter) this.first;
                    RegionGroup region = (RegionGroup) this.second;
                    HomeActivity homeActivity = adapter.homeActivity;
                    String groupCode = region.code;
                    AbstractCollection failedIds = homeActivity.failedServerIds;
                    ArrayList allServers = HomeActivity.serverList;
                    ArrayList matchedServers = new ArrayList();
                    for (Object element : allServers) {
                        ServerInfo serverInfo = (ServerInfo) element;
                        // Servers with ping "-1" or id "33333" are never picked for a region.
                        if (!Intrinsics.areEqual(serverInfo.getPing(), "-1") && !Intrinsics.areEqual(serverInfo.getId(), "33333")) {
                            String area = serverInfo.getArea();
                            // Locale.US keeps the lowercase country code the same whatever the
                            // device locale.
                            String lowerCase = sg.o_2.I(area, "_flag", "").toLowerCase(Locale.US);
                            String serverName = serverInfo.getServerName();
                            // Group by name tag first, then by the flag's country code
                            String result = sg.g_2.K(serverName, "IPLC", true) ? "iplc" : sg.g_2.K(serverInfo.getServerName(), "VIP", true) ? "vip" : hd.j_2.h0(new String[]{"us", "ca", "mx"}).contains(lowerCase) ? "north_america" : hd.j_2.h0(new String[]{"nl", "de", "fr", "gb", "uk", "se", "no", "fi", "dk", "pl", "it", "es", "pt", "ch", "at", "be", "ie", "cz", "ro"}).contains(lowerCase) ? "europe" : "asia";
                            // The classification only yields iplc, vip, north_america, europe or
                            // asia. FREE therefore never matches and always uses the fallbacks
                            // below.
                            if (result.equals(groupCode)) {
                                matchedServers.add(element);
                            }
                        }
                    }
                    SortKeySelector keySelector = new SortKeySelector(13);
                    List sortedBy = hd.o_2.m1(matchedServers, new OrderComparator(2, keySelector));
                    List topServers = hd.o_2.n1(sortedBy, 3);
                    // Random pick among the first three after sorting
                    Object picked = topServers.isEmpty() ? null : topServers.get(xd.d_2.p.d().nextInt(topServers.size()));
                    ServerInfo info = (ServerInfo) picked;
                    // Fallback order: the region's sorted servers, then the current server, then
                    // the whole server list. A toast appears, and nothing is selected, only when
                    // all of them yield nothing.
                    if (info == null) {
                        info = (ServerInfo) hd.o_2.V0(sortedBy);
                    }
                    if (info == null) {
                        info = homeActivity.currentServer;
                        if (info == null) {
                            info = (ServerInfo) hd.o_2.V0(allServers);
                            if (info == null) {
                                Toast.makeText(homeActivity, R.string.server_auto_unavailable, 0).show();
                                return;
                            }
                        }
                    }
                    // The failed ids are reset to just the chosen server before it is selected.
                    failedIds.clear();
                    failedIds.add(info.getId());
                    homeActivity.selectNode(info, SelectionSource.REGION, groupCode);
                    return;
                case 2:
                    AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.first;
                    Attachment attachment = (Attachment) this.second;
                    // Attachments cannot be removed while an upload runs. Otherwise the file on
                    // disk is deleted too.
                    if (!accountManagementActivity.uploadInProgress) {
                        accountManagementActivity.attachments.remove(attachment);
                        attachment.file.delete();
                        accountManagementActivity.renderAttachments();
                        return;
                    }
                    return;
                case 3:
                    AccountManagementActivity accountManagementActivity2 = (AccountManagementActivity) this.first;
                    JSONObject ticket = (JSONObject) this.second;
                    // A missing "id" throws JSONException, which the outer catch rethrows
                    // unchanged.
                    accountManagementActivity2.showTicket(ticket.getLong("id"));
                    return;
                case 4:
                    AccountManagementActivity accountManagementActivity3 = (AccountManagementActivity) this.first;
                    EditText editText = (EditText) this.second;
                    String email = editText.getText().toString();
                    FaultReport.showEmailConfirm(accountManagementActivity3, FaultScenario.API, email);
                    return;
                case 5:
                    AccountManagementActivity accountManagementActivity4 = (AccountManagementActivity) this.first;
                    TextView textView = (TextView) this.second;
                    PopupMenu popupMenu = new PopupMenu(accountManagementActivity4, textView);
                    // Item ids 1 (photos) and 2 (files) are what the MenuItemClickListener
                    // receives.
                    popupMenu.getMenu().add(0, 1, 0, R.string.recovery_attach_photos);
                    popupMenu.getMenu().add(0, 2, 1, R.string.auth_add_files);
                    popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(accountManagementActivity4, 0));
                    popupMenu.show();
                    return;
                case 6:
                    AppNoticesActivity appNoticesActivity = (AppNoticesActivity) this.first;
                    Notice notice = (Notice) this.second;
                    NoticeManager.showNoticeDialog(appNoticesActivity, notice, true);
                    return;
                case 7:
                    Context context = (k.b_2) this.first;
                    LanProxyShareView lanProxyShareView = (LanProxyShareView) this.second;
                    ProxyPortValidator sharing = ProxyPortValidator.INSTANCE;
                    String statusDetail = lanProxyShareView.statusDetail;
                    long revision = lanProxyShareView.revision;
                    // Locks are taken in the order ProxyPortValidator, cache, state.
                    synchronized (sharing) {
                        if (ProxyPortValidator.isEnabled(context)) {
                            sharing.reset(context);
                            // Only applies when the stored revision, 0 if absent, equals the one
                            // the view was built with.
                            if (context.getSharedPreferences("lan_proxy_sharing_v1", 0).getLong("revision", 0L) == revision) {
                                v2_2 cache = ProxyPortValidator.cache;
                                synchronized (cache) {
                                    kw1 state = (kw1) cache.r;
                                    if (state != null && statusDetail != null && Intrinsics.areEqual((String) state.s, statusDetail)) {
                                        synchronized (state) {
                                            state.q = 0L;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The view refreshes whether or not sharing was enabled.
                    lanProxyShareView.refresh();
                    return;
                case 8:
                    ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.first;
                    JSONObject entry = (JSONObject) this.second;
                    View scrollView = releaseJournalActivity.scrollView;
                    // The current scroll offset is kept in pendingCount before switching to the
                    // detail screen.
                    releaseJournalActivity.pendingCount = scrollView.getScrollY();
                    releaseJournalActivity.cancelPendingWork();
                    releaseJournalActivity.detailId = entry.getLong("id");
                    releaseJournalActivity.screen = "detail";
                    releaseJournalActivity.loadJournal(true, false);
                    return;
                case 9:
                    AccountShareView accountShareView = (AccountShareView) this.first;
                    td.a_2 callback = (td.a_2) this.second;
                    // The click does nothing unless credentials are valid and no load is running.
                    if (accountShareView.hasValidCredentials() && !accountShareView.loading) {
                        callback.c();
                        return;
                    }
                    return;
                case 10:
                    FaultDialog faultDialog = (FaultDialog) this.first;
                    FaultScenario faultScenario = (FaultScenario) this.second;
                    // Failures here are printed and swallowed, never rethrown.
                    try {
                        faultDialog.dismiss();
                        FaultReport.showFaultDialog(faultDialog.activity, faultScenario);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    Ref.BooleanRef keepOpen = (Ref.BooleanRef) this.first;
                    Dialog dialog = (Dialog) this.second;
                    // The dialog closes unless keepOpen is set when the click happens.
                    if (!keepOpen.element) {
                        dialog.dismiss();
                        return;
                    }
                    return;
            }
    }
}
