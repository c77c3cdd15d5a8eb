/*
 * Binds the views of the layout_apps layout to typed public fields so callers reach them without
 * repeated lookups. Both inflate methods end in bind, and a caller holding an already inflated
 * root can call bind directly. bind looks up twelve child views by id in a fixed order and passes
 * them, with the root, to the private constructor. If any lookup fails, no binding is built and
 * bind throws a NullPointerException naming the first missing id. The fields are final, so they
 * keep pointing at the views found at bind time even if the tree later changes.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;

import org.pelletix.android.client.R;

public final class LayoutAppsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object handed to bind, not a
   * looked-up child.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout constraintLayoutServers;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flapplist;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llActivityHome;

  @NonNull
  public final LinearLayout llviewSearch;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbAllow;

  @NonNull
  public final RadioButton rbDisallow;

  @NonNull
  public final Toolbar toolbar;

  private LayoutAppsBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout constraintLayoutServers, @NonNull EditText etSearch,
      @NonNull FrameLayout flapplist, @NonNull RecyclerView list, @NonNull LinearLayout llActivityHome,
      @NonNull LinearLayout llviewSearch, @NonNull LottieAnimationView loading,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbAllow, @NonNull RadioButton rbDisallow,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.constraintLayoutServers = constraintLayoutServers;
    this.etSearch = etSearch;
    this.flapplist = flapplist;
    this.list = list;
    this.llActivityHome = llActivityHome;
    this.llviewSearch = llviewSearch;
    this.loading = loading;
    this.rbAll = rbAll;
    this.rbAllow = rbAllow;
    this.rbDisallow = rbDisallow;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root narrowed to RelativeLayout, so callers need no cast to use RelativeLayout
   * methods.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static LayoutAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // what bind needs; parent is still passed so the root receives layout params built by that
    // parent.
    View root = inflater.inflate(R.layout.layout_apps, parent, false);
    // Attaching is done here by hand after inflation, so a true attachToParent needs a non-null
    // parent or addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only below rootView and returns null when rootView is not a
   * ViewGroup, so a plain View fails at the first id, appbar. A ViewGroup of another type that
   * holds every child instead fails at the RelativeLayout cast with ClassCastException. When an id
   * occurs more than once, the first match in child order is bound.
   */
  @NonNull
  public static LayoutAppsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so the break carries the right id out; e.g. if
    // etSearch and list are both absent, the break after etSearch fires first and only etSearch is
    // reported.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.constraintLayoutServers;
      LinearLayout constraintLayoutServers = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutServers == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flapplist;
      FrameLayout flapplist = ViewBindings.findChildViewById(rootView, id);
      if (flapplist == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llActivityHome;
      LinearLayout llActivityHome = ViewBindings.findChildViewById(rootView, id);
      if (llActivityHome == null) {
        break missingId;
      }

      id = R.id.llviewSearch;
      LinearLayout llviewSearch = ViewBindings.findChildViewById(rootView, id);
      if (llviewSearch == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rb_all;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_allow;
      RadioButton rbAllow = ViewBindings.findChildViewById(rootView, id);
      if (rbAllow == null) {
        break missingId;
      }

      id = R.id.rb_disallow;
      RadioButton rbDisallow = ViewBindings.findChildViewById(rootView, id);
      if (rbDisallow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, which is what makes the @NonNull
      // fields hold.
      return new LayoutAppsBinding((RelativeLayout) rootView, appbar, constraintLayoutServers,
          etSearch, flapplist, list, llActivityHome, llviewSearch, loading, rbAll, rbAllow,
          rbDisallow, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
