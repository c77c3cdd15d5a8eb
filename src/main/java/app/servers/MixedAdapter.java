/*
 * Serves two different RecyclerView lists, chosen once by mode. Mode 0 shows one toggle row per
 * AppInfo in data, switched on when ProxyAppsManager.selectedApps holds the same package name.
 * Mode 1 shows a fixed six-page onboarding pager backed by an OnboardingView2. Every method
 * switches on mode and casts data to match, so the two must always agree. In mode 0 the caller
 * must assign an ArrayList of AppInfo to data before the list first asks for its count.
 */
package app.servers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.HomeScreenState;
import app.ui.OnboardingView;
import app.ui.OnboardingView2;
import app.serverlist.AppItemHolder;
import p0.ProxyAppsManager;
import app.model.AppInfo;

import java.util.ArrayList;

import org.pelletix.android.client.R;

public final class MixedAdapter extends RecyclerView.Adapter {
    /**
     * An ArrayList of AppInfo in mode 0, or the OnboardingView2 in mode 1; it is public so the
     * app list can be assigned after construction.
     */
    public Object data;
    public final int mode;

    public MixedAdapter() {
        super();
        this.mode = 0;
    }

    public MixedAdapter(OnboardingView2 onboardingView2) {
        super();
        this.mode = 1;
        this.data = onboardingView2;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((ArrayList) this.data).size();
            default:
                // Onboarding always has six pages, one for each entry of the resource arrays used
                // in onBindViewHolder.
                return 6;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_apps_item, viewGroup, false);
                AppItemHolder appToggleHolder = new AppItemHolder(v);
                ImageView imageh = (ImageView) v.findViewById(R.id.itemicon);
                appToggleHolder.icon = imageh;
                appToggleHolder.toggle = (Switch) v.findViewById(R.id.itemcheck);
                // This starts false so that AppItemHolder.onClick, which unboxes it, never meets
                // null before the first bind.
                appToggleHolder.enabled = false;
                v.setOnClickListener(appToggleHolder);
                return appToggleHolder;
            default:
                // Each page is a new OnboardingView built on the host's activity; its start button
                // calls OnboardingView2.finishOnce.
                OnboardingView2 host = (OnboardingView2) this.data;
                OnboardingView view = new OnboardingView(host.activity, () -> {
                    host.finishOnce();
                    return kotlin.Unit.INSTANCE;
                });
                // -1 is MATCH_PARENT in both directions, so each page fills the pager.
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new HomeScreenState(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int visibility = 0;
        Object obj = this.data;
        switch (this.mode) {
            case 0:
                AppItemHolder holder = (AppItemHolder) viewHolder;
                AppInfo app = (AppInfo) ((ArrayList) obj).get(i);
                Switch toggle = holder.toggle;
                holder.app = app;
                ProxyAppsManager store = ProxyAppsManager.instance;
                String packageName = app.getPkgName();
                // This is reset before the scan because a recycled holder keeps the value from the
                // row it showed before.
                holder.enabled = false;
                // Apps are matched by package name, not by object identity, so separately loaded
                // entries still count as selected.
                for (AppInfo selected : store.selectedApps) {
                    if (selected.getPkgName().equals(packageName)) {
                        holder.enabled = true;
                        break;
                    }
                }
                holder.icon.setImageDrawable(app.getAppIcon());
                toggle.setTextColor(-16777216);
                toggle.setText(app.getAppLabel());
                toggle.setChecked(holder.enabled);
                return;
            default:
                HomeScreenState pageHolder = (HomeScreenState) viewHolder;
                ImageView imageView = pageHolder.state.imageView;
                // The position is stored in bottomInset and indexes every array below, so it must
                // stay within 0..5.
                pageHolder.state.mode = i;
                ViewGroup contentLayout = pageHolder.state.contentLayout;
                // Recycled pages still hold the previous page's text views, so these are removed
                // before the new ones are added.
                contentLayout.removeAllViews();
                int[] emphasis = {R.string.onboarding_1_emphasis, R.string.onboarding_2_emphasis, R.string.onboarding_platform_emphasis, R.string.onboarding_3_emphasis, R.string.onboarding_4_emphasis, R.string.onboarding_5_emphasis};
                // Page 2 has no body; its 0 entry makes the body step below skip it.
                int[] bodies = {R.string.onboarding_1_body, R.string.onboarding_2_body, 0, R.string.onboarding_3_body, R.string.onboarding_4_body, R.string.onboarding_5_body};
                int[] titles = {R.string.onboarding_1_title, R.string.onboarding_2_title, R.string.onboarding_platform_title, R.string.onboarding_3_title, R.string.onboarding_4_title, R.string.onboarding_5_title};
                // The title is 36 on page 0 and 30 elsewhere; the emphasis line uses TEXT_COLOR on
                // pages 0 and 1 and -1 from page 2 on.
                View bodyText = pageHolder.state.createBodyText(pageHolder.state.getContext().getString(titles[pageHolder.state.mode]), pageHolder.state.mode == 0 ? 36.0f : 30.0f, -1, 0);
                contentLayout.addView(bodyText);
                View accentText = pageHolder.state.createBodyText(pageHolder.state.getContext().getString(emphasis[pageHolder.state.mode]), 30.0f, pageHolder.state.mode < 2 ? OnboardingView2.TEXT_COLOR : -1, 0);
                contentLayout.addView(accentText);
                if (pageHolder.state.mode == 0) {
                    View taglineText = pageHolder.state.createBodyText(pageHolder.state.getContext().getString(R.string.onboarding_1_tagline), 17.0f, OnboardingView2.TEXT_COLOR, 16);
                    contentLayout.addView(taglineText);
                }
                if (bodies[pageHolder.state.mode] != 0) {
                    // The last argument is 8 on page 0 and 18 on every other page.
                    View v = pageHolder.state.createBodyText(pageHolder.state.getContext().getString(bodies[pageHolder.state.mode]), 15.0f, OnboardingView2.TEXT_COLOR, pageHolder.state.mode == 0 ? 8 : 18);
                    contentLayout.addView(v);
                }
                int[] drawables = {R.drawable.onboarding_ai, R.drawable.onboarding_share, R.drawable.onboarding_platform, R.drawable.onboarding_global, R.drawable.onboarding_refund, R.drawable.onboarding_support};
                imageView.setImageResource(drawables[pageHolder.state.mode]);
                if (pageHolder.state.mode == 0) {
                    imageView.setContentDescription("ChatGPT, Claude, Grok, Gemini, MUSE");
                } else if (pageHolder.state.mode == 2) {
                    imageView.setContentDescription("iPhone, iPad, Android, Windows, macOS, TV, visionOS");
                } else {
                    // The description is cleared here so a recycled view does not keep the one set
                    // for page 0 or page 2.
                    imageView.setContentDescription(null);
                }
                // The start button is only shown on the last page
                if (pageHolder.state.mode != 5) {
                    // 0 is VISIBLE and 8 is GONE, so the hidden button takes no space.
                    visibility = 8;
                }
                pageHolder.state.startButton.setVisibility(visibility);
                pageHolder.state.requestLayout();
                return;
        }
    }
}
