/*
 * Turns a list of VPN servers into a RecyclerView whose rows are region headers and server
 * entries, and binds each row to its views. buildRows is the single source of rows: it drops
 * servers whose ping is "-1", puts entries with id "33333" first, then adds a header per non-empty
 * group and, when that group's flag in the "server_group_state" preferences is true, the group's
 * servers beneath it. filterByRegion and getRegion decide group membership. getItemCount,
 * getItemViewType and onBindViewHolder each call buildRows again, so any change to the server list
 * or the stored expand flags shows up after refresh.
 */
package app.serverlist;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.AppSettings;
import app.ads.CountryFlags;
import app.model.ServerInfo;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;


/**
 * Both view types share one ServerHolder, and every bind step null-checks its view, because each
 * inflated layout holds only some of the looked-up ids.
 */
public final class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so edits made through the list passed to the constructor are
     * seen on the next buildRows call.
     */
    public final List<ServerInfo> servers;
    /**
     * Used for preferences, strings, colors and Glide; its "server_group_state" and "serverid"
     * values drive both row building and binding.
     */
    public final HomeActivity activity;
    /**
     * Receives the click from a header's auto label.
     */
    public final HomeActivity homeActivity;

    public ServerListAdapter(ArrayList<ServerInfo> server, HomeActivity activity, HomeActivity homeActivity) {
        this.servers = server;
        this.activity = activity;
        this.homeActivity = homeActivity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Counts the rebuilt rows, so collapsing a group shrinks the count without any change to
        // the server list.
        return buildRows().size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // 1 marks a header (the row has a region), 0 a server row; onCreateViewHolder picks the
        // layout from this value.
        return buildRows().get(i).region != null ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i == 1 ? R.layout.server_group_header : R.layout.server_list_item, viewGroup, false);
        ServerHolder serverHolder = new ServerHolder(inflate);
        // findViewById returns null for ids missing from the inflated layout, so a header holder
        // gets nulls in its server fields and the reverse.
        serverHolder.loadView = (TextView) inflate.findViewById(R.id.tv_group_toggle);
        serverHolder.typeView = (TextView) inflate.findViewById(R.id.tv_group_title);
        serverHolder.labelView = (TextView) inflate.findViewById(R.id.tv_group_check);
        serverHolder.detailView = (TextView) inflate.findViewById(R.id.tv_group_auto);
        serverHolder.titleView = (TextView) inflate.findViewById(R.id.tv_country);
        serverHolder.flagView = (ImageView) inflate.findViewById(R.id.iv_flag);
        serverHolder.subtitleView = (TextView) inflate.findViewById(R.id.tv_pingvalue);
        serverHolder.checkView = (ImageView) inflate.findViewById(R.id.imgavalible);
        serverHolder.row = inflate.findViewById(R.id.view_burden_dot);
        serverHolder.pingView = (TextView) inflate.findViewById(R.id.tv_burden_text);
        serverHolder.addressView = (TextView) inflate.findViewById(R.id.tv_server_state_badge);
        return serverHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ServerHolder holder = (ServerHolder) viewHolder;
        // Must match the row list getItemCount saw; it is rebuilt here, so the preferences and
        // list must not change between the two calls.
        DisplayItem displayItem = buildRows().get(i);
        RegionGroup region = displayItem.region;
        boolean z = false;
        int i2 = 8;
        if (region != null) {
            // The group is expanded only when its code is stored as true; an unknown code defaults
            // to collapsed.
            boolean z2 = this.activity.getSharedPreferences("server_group_state", 0).getBoolean(region.code, false);
            String selectedId = AppSettings.getPrefString(this.activity, "serverid");
            TextView textView = holder.loadView;
            if (textView != null) {
                // Down arrow for an expanded group, right arrow for a collapsed one.
                textView.setText(z2 ? "▾" : "▸");
            }
            TextView textView2 = holder.typeView;
            if (textView2 != null) {
                textView2.setText(getRegionTitle(region));
            }
            TextView textView3 = holder.loadView;
            TextView textView4 = holder.typeView;
            if (textView3 != null) {
                textView3.setTranslationY(0.0f);
            }
            // Queued on the item view so it runs after the current pass, when the arrow and title
            // have their layout positions; the arrow's translation is reset first so a recycled
            // view does not keep an earlier shift.
            holder.itemView.post(new DeferredAction(textView3, textView4, this, region, 0));
            View view2 = holder.labelView;
            if (view2 != null) {
                // Same ping filter as buildRows, so the header's check mark only counts servers
                // that can appear under it.
                Iterable iterable = this.servers;
                ArrayList arrayList = new ArrayList();
                for (Object obj : iterable) {
                    if (!Intrinsics.areEqual(((ServerInfo) obj).getPing(), "-1")) {
                        arrayList.add(obj);
                    }
                }
                List<ServerInfo> filterByRegion = filterByRegion(region, arrayList);
                // i2 starts at 8 (GONE) and becomes 0 (VISIBLE) only if the stored serverid
                // matches a server in this group; an empty group leaves it hidden.
                if (!filterByRegion.isEmpty()) {
                    Iterator<ServerInfo> it = filterByRegion.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (Intrinsics.areEqual(it.next().getId(), selectedId)) {
                            i2 = 0;
                            break;
                        }
                    }
                }
                view2.setVisibility(i2);
            }
            // Every group but IPLC shows the auto label; for IPLC it becomes INVISIBLE (4), which
            // keeps its space so titles stay aligned.
            if (region != RegionGroup.IPLC) {
                z = true;
            }
            View view3 = holder.detailView;
            if (view3 != null) {
                view3.setVisibility(z ? 0 : 4);
            }
            TextView textView5 = holder.detailView;
            if (textView5 != null) {
                textView5.setText(this.activity.getString(R.string.server_auto));
            }
            // The expand state read above goes into the listener, so a rebind is needed after the
            // stored flag changes.
            holder.itemView.setOnClickListener(new GroupToggleListener(this, region, z2));
            View view4 = holder.detailView;
            if (view4 != null) {
                // Passing null to onServerClick is the auto choice; both branches return so header
                // rows never reach the server binding below.
                view4.setOnClickListener(view5 -> this.homeActivity.onServerClick(null));
                return;
            }
            return;
        }
        // A row with neither region nor server binds nothing and keeps whatever the recycled view
        // showed.
        final ServerInfo serverInfo = displayItem.server;
        if (serverInfo != null) {
            TextView textView6 = holder.titleView;
            if (textView6 != null) {
                textView6.setText(serverInfo.getServerName());
            }
            String selectedId2 = AppSettings.getPrefString(this.activity, "serverid");
            boolean areEqual = Intrinsics.areEqual(serverInfo.getId(), selectedId2);
            // The badge shows a green check whenever this server's id equals the stored serverid;
            // otherwise it is hidden and its text cleared.
            if (areEqual && ICSOpenVPNApplication.connection_status == 2 || areEqual) {
                TextView textView8 = holder.addressView;
                if (textView8 != null) {
                    textView8.setVisibility(0);
                }
                TextView textView9 = holder.addressView;
                if (textView9 != null) {
                    textView9.setText("✓");
                }
                TextView textView10 = holder.addressView;
                if (textView10 != null) {
                    textView10.setTextColor(this.activity.getColor(R.color.colorGreen));
                }
                TextView textView11 = holder.addressView;
                if (textView11 != null) {
                    // Color 0 is fully transparent, removing any background left by an earlier
                    // bind.
                    textView11.setBackgroundColor(0);
                }
            } else {
                View view5 = holder.addressView;
                if (view5 != null) {
                    view5.setVisibility(8);
                }
                TextView textView7 = holder.addressView;
                if (textView7 != null) {
                    textView7.setText("");
                }
            }
            // Any ping other than "0" counts as available; "0" clears the text and hides the icon
            // with INVISIBLE so the row layout keeps its shape.
            if (!serverInfo.getPing().equals("0")) {
                TextView textView12 = holder.subtitleView;
                if (textView12 != null) {
                    textView12.setText(R.string.server_available);
                }
                View view6 = holder.checkView;
                if (view6 != null) {
                    view6.setVisibility(0);
                }
                View view7 = holder.checkView;
                if (view7 != null) {
                    view7.setBackgroundResource(R.drawable.avalible);
                }
                TextView textView13 = holder.subtitleView;
                if (textView13 != null) {
                    textView13.setTextColor(this.activity.getColor(R.color.colorGreen));
                }
            } else {
                TextView textView14 = holder.subtitleView;
                if (textView14 != null) {
                    textView14.setText("");
                }
                View view8 = holder.checkView;
                if (view8 != null) {
                    view8.setVisibility(4);
                }
            }
            ImageView imageView = holder.flagView;
            if (imageView != null) {
                // getFlagResource returning 0 makes this bind throw IllegalArgumentException
                // instead of loading an empty image.
                int flagResId = CountryFlags.getFlagResource(serverInfo.getArea());
                if (flagResId == 0) {
                    throw new IllegalArgumentException("Resource ID must not be zero.");
                }
                // Picasso's fit().centerCrop() in the original build; Picasso is not served, Glide does the same.
                Glide.with(this.activity).load(flagResId).centerCrop().into(imageView);
            }
            String serverBurden2 = serverInfo.getServerBurden();
            // The switch on hashCode is confirmed by equals in each branch, so only the exact
            // strings "0", "20", "40" and "60" get their own colors; "0" and "20" share one, and
            // any other value, such as "80" or "", gets the fallback color, which also covers
            // strings that share a hash.
            int hashCode = serverBurden2.hashCode();
            if (hashCode != 48) {
                if (hashCode != 1598) {
                    if (hashCode != 1660) {
                        if (hashCode == 1722 && serverBurden2.equals("60")) {
                            i2 = Color.parseColor("#F97316");
                        } else {
                            i2 = Color.parseColor("#EF4444");
                        }
                    } else {
                        if (serverBurden2.equals("40")) {
                            i2 = Color.parseColor("#EAB308");
                        } else {
                            i2 = Color.parseColor("#EF4444");
                        }
                    }
                } else {
                    if (serverBurden2.equals("20")) {
                        i2 = Color.parseColor("#22C55E");
                    } else {
                        i2 = Color.parseColor("#EF4444");
                    }
                }
            } else {
                if (serverBurden2.equals("0")) {
                    i2 = Color.parseColor("#22C55E");
                } else {
                    i2 = Color.parseColor("#EF4444");
                }
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL, giving a round dot tinted with the burden color.
            gradientDrawable.setShape(1);
            gradientDrawable.setColor(i2);
            View view9 = holder.row;
            if (view9 != null) {
                view9.setBackground(gradientDrawable);
            }
            TextView textView15 = holder.pingView;
            if (textView15 != null) {
                // The char '%' is appended to a String, so "40" shows as "40%".
                textView15.setText(serverInfo.getServerBurden() + '%');
            }
            TextView textView16 = holder.pingView;
            if (textView16 != null) {
                textView16.setTextColor(i2);
            }
            // Set on every bind so a recycled view never keeps the listener of the row it showed
            // before.
            holder.itemView.setOnClickListener(new ClickHandler(1, this, serverInfo));
        }
    }

    public final void refresh() {
        // Rows are rebuilt on demand, so a full dataset change is enough to pick up new servers or
        // toggled groups.
        notifyDataSetChanged();
    }

    public final String getRegionTitle(RegionGroup regionGroup) {
        String string;
        // Each RegionGroup handled here maps to one string resource; any other value throws s_2.
        switch (regionGroup) {
            case FREE:
                // FREE (the auto group) is titled with the app name.
                string = this.activity.getString(R.string.app_name);
                break;
            case EUROPE:
                string = this.activity.getString(R.string.server_region_europe);
                break;
            case ASIA:
                string = this.activity.getString(R.string.server_region_asia);
                break;
            case NORTH_AMERICA:
                string = this.activity.getString(R.string.server_region_north_america);
                break;
            case VIP:
                string = this.activity.getString(R.string.server_group_vip);
                break;
            case IPLC:
                string = this.activity.getString(R.string.server_group_iplc);
                break;
            default:
                throw new s_2(12, (byte) 0);
        }
        return string;
    }

    /**
     * Order of rows: id "33333" entries, then for each group a header followed, if expanded, by
     * its servers. FREE is absent from the group array, so it never gets a header and its entries
     * appear only through the "33333" pass.
     */
    public final ArrayList<DisplayItem> buildRows() {
        ArrayList<DisplayItem> arrayList = new ArrayList<>();
        List list = this.servers;
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : list) {
            // Servers with ping "-1" never produce a row and are not counted in any header.
            if (!Intrinsics.areEqual(((ServerInfo) obj).getPing(), "-1")) {
                arrayList2.add(obj);
            }
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object obj : arrayList2) {
            if (Intrinsics.areEqual(((ServerInfo) obj).getId(), "33333")) {
                arrayList3.add(obj);
            }
        }
        Iterator it = arrayList3.iterator();
        while (it.hasNext()) {
            // These rows are always shown; they do not depend on any expand flag.
            arrayList.add(new DisplayItem(null, 0, (ServerInfo) it.next(), 3));
        }
        // Headers follow the order of the list hd.p_2.D0 returns for this array.
        for (RegionGroup regionGroup : (List<RegionGroup>) hd.p_2.D0(new RegionGroup[]{RegionGroup.ASIA, RegionGroup.EUROPE, RegionGroup.NORTH_AMERICA, RegionGroup.VIP, RegionGroup.IPLC})) {
            List<ServerInfo> filterByRegion = filterByRegion(regionGroup, arrayList2);
            if (!filterByRegion.isEmpty()) {
                // Empty groups get no header at all, so a group appears only once it has at least
                // one server.
                arrayList.add(new DisplayItem(regionGroup, filterByRegion.size(), null, 4));
                // Collapsed groups contribute only their header; for example a group of 3 servers
                // adds 1 row when collapsed and 4 when expanded.
                if (this.activity.getSharedPreferences("server_group_state", 0).getBoolean(regionGroup.code, false)) {
                    Iterator it2 = filterByRegion.iterator();
                    while (it2.hasNext()) {
                        arrayList.add(new DisplayItem(null, 0, (ServerInfo) it2.next(), 3));
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Result is a new list in input order; the input is never changed.
     */
    public static ArrayList<ServerInfo> filterByRegion(RegionGroup regionGroup, ArrayList<ServerInfo> list) {
        // Regular servers: neither the auto entry nor VIP / IPLC ones
        ArrayList<ServerInfo> arrayList = new ArrayList<>();
        // Builds the regular pool used only by the geographic groups: id "33333" entries and names
        // matched by sg.g_2.K against "VIP" or "IPLC" are left out.
        for (ServerInfo t2 : list) {
            if (!Intrinsics.areEqual(t2.getId(), "33333")) {
                String server_name = t2.getServerName();
                if (!sg.g_2.K(server_name, "VIP", true)) {
                    String server_name2 = t2.getServerName();
                    if (!sg.g_2.K(server_name2, "IPLC", true)) {
                        arrayList.add(t2);
                    }
                }
            }
        }
        // FREE, VIP and IPLC scan the whole input rather than the regular pool, so a server can
        // fall into both VIP and IPLC when its name matches both words.
        switch (regionGroup) {
            case FREE:
                ArrayList<ServerInfo> arrayList2 = new ArrayList<>();
                Iterator<ServerInfo> it = list.iterator();
                while (it.hasNext()) {
                    ServerInfo next = it.next();
                    if (Intrinsics.areEqual(next.getId(), "33333")) {
                        arrayList2.add(next);
                    }
                }
                return arrayList2;
            // A regular server lands in exactly one of EUROPE, ASIA or NORTH_AMERICA, since
            // getRegion returns one value per server.
            case EUROPE:
                ArrayList<ServerInfo> arrayList3 = new ArrayList<>();
                for (ServerInfo obj : arrayList) {
                    if (getRegion(obj) == RegionGroup.EUROPE) {
                        arrayList3.add(obj);
                    }
                }
                return arrayList3;
            case ASIA:
                ArrayList<ServerInfo> arrayList4 = new ArrayList<>();
                for (ServerInfo obj2 : arrayList) {
                    if (getRegion(obj2) == RegionGroup.ASIA) {
                        arrayList4.add(obj2);
                    }
                }
                return arrayList4;
            case NORTH_AMERICA:
                ArrayList<ServerInfo> arrayList5 = new ArrayList<>();
                for (ServerInfo obj3 : arrayList) {
                    if (getRegion(obj3) == RegionGroup.NORTH_AMERICA) {
                        arrayList5.add(obj3);
                    }
                }
                return arrayList5;
            case VIP:
                ArrayList<ServerInfo> arrayList6 = new ArrayList<>();
                Iterator<ServerInfo> it2 = list.iterator();
                while (it2.hasNext()) {
                    ServerInfo next2 = it2.next();
                    String server_name3 = next2.getServerName();
                    if (sg.g_2.K(server_name3, "VIP", true)) {
                        arrayList6.add(next2);
                    }
                }
                return arrayList6;
            case IPLC:
                ArrayList<ServerInfo> arrayList7 = new ArrayList<>();
                Iterator<ServerInfo> it3 = list.iterator();
                while (it3.hasNext()) {
                    ServerInfo next3 = it3.next();
                    String server_name4 = next3.getServerName();
                    if (sg.g_2.K(server_name4, "IPLC", true)) {
                        arrayList7.add(next3);
                    }
                }
                return arrayList7;
            // Unhandled enum values throw s_2, as getRegionTitle does.
            default:
                throw new s_2(12, (byte) 0);
        }
    }

    public static RegionGroup getRegion(ServerInfo serverInfo) {
        String area = serverInfo.getArea();
        // The area value, with "_flag" handled by sg.o_2.I, is lower-cased with Locale.US so the
        // result does not depend on the device language.
        String replace = sg.o_2.I(area, "_flag", "");
        Locale locale = Locale.US;
        String lowerCase = replace.toLowerCase(locale);
        // Only the exact codes in each array match; for example "ca" gives NORTH_AMERICA and "de"
        // gives EUROPE.
        if (hd.j_2.h0(new String[]{"us", "ca", "mx"}).contains(lowerCase)) {
            return RegionGroup.NORTH_AMERICA;
        }
        if (hd.j_2.h0(new String[]{"nl", "de", "fr", "gb", "uk", "se", "no", "fi", "dk", "pl", "it", "es", "pt", "ch", "at", "be", "ie", "cz", "ro"}).contains(lowerCase)) {
            return RegionGroup.EUROPE;
        }
        // Every code not in either array falls back to ASIA, an empty area included.
        return RegionGroup.ASIA;
    }

    // Absolute Y of the visual center of the view's text glyphs
    public static final float centerTextY(TextView textView) {
        Rect rect = new Rect();
        String charSequence = textView.getText().toString();
        // getTextBounds fills rect relative to the baseline, so its center is usually negative
        // (above the baseline).
        textView.getPaint().getTextBounds(charSequence, 0, charSequence.length(), rect);
        // Adding the view's top and baseline turns that offset into a position in the parent's
        // coordinates.
        return textView.getTop() + textView.getBaseline() + rect.exactCenterY();
    }
}
