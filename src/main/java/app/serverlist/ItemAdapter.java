package app.serverlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.apilist.Closeable2;
import p0.ProxyAppsManager;
import sh.AppItem;
import app.ui.OnboardingHolder;
import app.ui.OnboardingLayout;
import app.ui.OnboardingView;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelletix.android.client.R;

/**
 * Adapter with two modes fixed by the constructor. Kind 0 lists apps, and data must hold an
 * ArrayList of AppItem. Kind 1 shows five onboarding pages, and data holds the OnboardingView.
 */
public final class ItemAdapter extends RecyclerView.Adapter {
    public final int kind;
    public Object data;

    /**
     * Leaves data null. It must be set to an ArrayList before the list is measured, or
     * getItemCount throws NullPointerException.
     */
    public ItemAdapter() {
        this.kind = 0;
    }

    public ItemAdapter(OnboardingView onboardingView) {
        this.kind = 1;
        this.data = onboardingView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.data).size();
            default:
                // Five pages, one per entry in the title, emphasis and body arrays and the image
                // switch below.
                return 5;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                AppItemHolder appItemHolder = (AppItemHolder) holder;
                AppItem appInfo = (AppItem) ((ArrayList) this.data).get(position);
                Switch toggle = appItemHolder.toggle;
                appItemHolder.app = appInfo;
                ProxyAppsManager pair = ProxyAppsManager.instance;
                String pkgName = appInfo.pkg;
                // Selection is matched by package name, not object identity, so an AppItem
                // instance other than the saved one still shows as selected.
                ArrayList arrayList = (ArrayList) pair.selectedApps;
                boolean isSelected = false;
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((AppItem) it.next()).pkg.equals(pkgName)) {
                        isSelected = true;
                        break;
                    }
                }
                // Kept on the holder so its click handler knows which way to toggle.
                appItemHolder.enabled = Boolean.valueOf(isSelected);
                appItemHolder.icon.setImageDrawable(appInfo.icon);
                // -16777216 is 0xFF000000, opaque black.
                toggle.setTextColor(-16777216);
                toggle.setText(appInfo.label);
                toggle.setChecked(isSelected);
                return;
            default:
                OnboardingLayout onboardingLayout = ((OnboardingHolder) holder).layout;
                ImageView imageView = onboardingLayout.imageView;
                // Positions 0 to 4 index the arrays below. Anything past 4 throws
                // ArrayIndexOutOfBoundsException.
                onboardingLayout.layoutMode = position;
                ViewGroup viewGroup = onboardingLayout.contentLayout;
                // Holders are reused across pages, so the previous page's text views are removed
                // before new ones are added.
                viewGroup.removeAllViews();
                int[] titles = {R.string.onboarding_1_title, R.string.onboarding_2_title, R.string.onboarding_3_title, R.string.onboarding_4_title, R.string.onboarding_5_title};
                int[] emphases = {R.string.onboarding_1_emphasis, R.string.onboarding_2_emphasis, R.string.onboarding_3_emphasis, R.string.onboarding_4_emphasis, R.string.onboarding_5_emphasis};
                int[] bodies = {R.string.onboarding_1_body, R.string.onboarding_2_body, R.string.onboarding_3_body, R.string.onboarding_4_body, R.string.onboarding_5_body};
                String title = onboardingLayout.getContext().getString(titles[onboardingLayout.layoutMode]);
                // The first page's title is larger (36 instead of 30).
                viewGroup.addView(onboardingLayout.createTitleView(title, onboardingLayout.layoutMode == 0 ? 36.0f : 30.0f, -1, 0));
                String emphasis = onboardingLayout.getContext().getString(emphases[onboardingLayout.layoutMode]);
                // Pages 0 and 1 draw the emphasis in TEXT_COLOR. Pages 2 and up draw it in -1,
                // opaque white.
                viewGroup.addView(onboardingLayout.createTitleView(emphasis, 30.0f, onboardingLayout.layoutMode >= 2 ? -1 : OnboardingView.TEXT_COLOR, 0));
                // Only the first page has a tagline. Its body also takes 8 as the last argument
                // instead of 18.
                if (onboardingLayout.layoutMode == 0) {
                    String tagline = onboardingLayout.getContext().getString(R.string.onboarding_1_tagline);
                    viewGroup.addView(onboardingLayout.createTitleView(tagline, 17.0f, OnboardingView.TEXT_COLOR, 16));
                }
                String body = onboardingLayout.getContext().getString(bodies[onboardingLayout.layoutMode]);
                viewGroup.addView(onboardingLayout.createTitleView(body, 15.0f, OnboardingView.TEXT_COLOR, onboardingLayout.layoutMode == 0 ? 8 : 18));
                switch (onboardingLayout.layoutMode) {
                    case 0:
                        imageView.setImageResource(R.drawable.onboarding_ai);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.onboarding_share);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.onboarding_global);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.onboarding_refund);
                        break;
                    // Page 4, and any value past it, shows the support image.
                    default:
                        imageView.setImageResource(R.drawable.onboarding_support);
                        break;
                }
                // Cleared to null on the other pages so a reused view keeps no description from
                // page 0.
                imageView.setContentDescription(onboardingLayout.layoutMode == 0 ? "ChatGPT, Claude, Grok, Gemini, MUSE" : null);
                // The start button shows (0, VISIBLE) only on the last page. Otherwise it is GONE
                // (8).
                onboardingLayout.startButton.setVisibility(onboardingLayout.layoutMode == 4 ? 0 : 8);
                onboardingLayout.requestLayout();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                // attachToRoot is false because RecyclerView adds the row itself.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_apps_item, viewGroup, false);
                AppItemHolder appItemHolder = new AppItemHolder(inflate);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.itemicon);
                appItemHolder.icon = imageView;
                appItemHolder.toggle = (Switch) inflate.findViewById(R.id.itemcheck);
                // New holders start unselected. onBindViewHolder overwrites this for each row.
                appItemHolder.enabled = Boolean.FALSE;
                inflate.setOnClickListener(appItemHolder);
                return appItemHolder;
            default:
                OnboardingView onboardingView = (OnboardingView) this.data;
                OnboardingLayout onboardingLayout = new OnboardingLayout(onboardingView.activity, new Closeable2(0, onboardingView, OnboardingView.class, "finishOnce", "finishOnce()V", 0, 0, 3));
                // -1 is MATCH_PARENT, so every page fills the pager.
                onboardingLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new OnboardingHolder(onboardingLayout);
        }
    }
}
