/*
 * Binds the nav_header_main layout to typed fields: an ImageView, two LinearLayouts, a
 * SwitchCompat and two TextViews under a LinearLayout root. The inflate methods create the view
 * tree and delegate to bind, which resolves the six children below the root in declaration order.
 * The constructor runs only after every lookup succeeds, so a built binding never holds a null
 * field. A missing child ends bind with a NullPointerException naming the first id that could not
 * be found.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivServerRefresh;

  @NonNull
  public final LinearLayout llAccountDetails;

  @NonNull
  public final LinearLayout llServerRefresh;

  /**
   * Typed as the AppCompat SwitchCompat, so the layout must use that class (or a subclass) for
   * this id, or the assignment from the generic lookup fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat routingSwitch;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtexp;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivServerRefresh,
      @NonNull LinearLayout llAccountDetails, @NonNull LinearLayout llServerRefresh,
      @NonNull SwitchCompat routingSwitch, @NonNull TextView txtEmail, @NonNull TextView txtexp) {
    this.rootView = rootView;
    this.ivServerRefresh = ivServerRefresh;
    this.llAccountDetails = llAccountDetails;
    this.llServerRefresh = llServerRefresh;
    this.routingSwitch = routingSwitch;
    this.txtEmail = txtEmail;
    this.txtexp = txtexp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the header root itself instead of parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    // Adding the view here, after inflation, keeps the returned root independent of the attach
    // choice; parent must not be null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ids must sit below rootView, because findChildViewById never matches the root itself and
   * returns null for any view that is not a ViewGroup.
   */
  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order the fields are declared; e.g. with ll_server_refresh and txtEmail
    // both absent, the break after ll_server_refresh fires and only that name appears in the
    // message.
    missingId: {
      id = R.id.iv_server_refresh;
      ImageView ivServerRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivServerRefresh == null) {
        break missingId;
      }

      id = R.id.ll_accountDetails;
      LinearLayout llAccountDetails = ViewBindings.findChildViewById(rootView, id);
      if (llAccountDetails == null) {
        break missingId;
      }

      id = R.id.ll_server_refresh;
      LinearLayout llServerRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llServerRefresh == null) {
        break missingId;
      }

      id = R.id.routingSwitch;
      SwitchCompat routingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (routingSwitch == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtexp;
      TextView txtexp = ViewBindings.findChildViewById(rootView, id);
      if (txtexp == null) {
        break missingId;
      }

      // The root is cast only once all six children exist, so a wrong root type surfaces as
      // ClassCastException only when the children are all present.
      return new NavHeaderMainBinding((LinearLayout) rootView, ivServerRefresh, llAccountDetails,
          llServerRefresh, routingSwitch, txtEmail, txtexp);
    }
    // getResourceName gives the full package:type/entry name of the id that caused the break, for
    // a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
