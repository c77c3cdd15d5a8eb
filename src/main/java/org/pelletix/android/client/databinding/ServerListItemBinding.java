/*
 * Binds the server_list_item layout to three ImageViews, two RelativeLayouts and two TextViews,
 * with a RelativeLayout root. Both inflate methods funnel into bind, which finds six children
 * below the root in a fixed order and reuses the root itself as the rlItem field. Construction
 * happens only after every lookup succeeds, so the public fields are never null. A missing child
 * makes bind throw a NullPointerException naming the first id that was not found.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class ServerListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgavalible;

  @NonNull
  public final ImageView imgburder;

  @NonNull
  public final ImageView ivFlag;

  /**
   * Found below the root by id, so it is a separate view from rootView and rlItem.
   */
  @NonNull
  public final RelativeLayout lytMain;

  /**
   * Holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlItem;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvPingvalue;

  private ServerListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgavalible,
      @NonNull ImageView imgburder, @NonNull ImageView ivFlag, @NonNull RelativeLayout lytMain,
      @NonNull RelativeLayout rlItem, @NonNull TextView tvCountry, @NonNull TextView tvPingvalue) {
    this.rootView = rootView;
    this.imgavalible = imgavalible;
    this.imgburder = imgburder;
    this.ivFlag = ivFlag;
    this.lytMain = lytMain;
    this.rlItem = rlItem;
    this.tvCountry = tvCountry;
    this.tvPingvalue = tvPingvalue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this item's own root rather than parent;
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.server_list_item, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow field order; e.g. with iv_flag and tv_country both missing, the break after
    // iv_flag fires and tv_country is never checked.
    missingId: {
      id = R.id.imgavalible;
      ImageView imgavalible = ViewBindings.findChildViewById(rootView, id);
      if (imgavalible == null) {
        break missingId;
      }

      id = R.id.imgburder;
      ImageView imgburder = ViewBindings.findChildViewById(rootView, id);
      if (imgburder == null) {
        break missingId;
      }

      id = R.id.iv_flag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.lytMain;
      RelativeLayout lytMain = ViewBindings.findChildViewById(rootView, id);
      if (lytMain == null) {
        break missingId;
      }

      // rlItem is the root, cast rather than looked up because findChildViewById searches only
      // below the root; id is not updated, so the next failure still names its own view.
      RelativeLayout rlItem = (RelativeLayout) rootView;

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_pingvalue;
      TextView tvPingvalue = ViewBindings.findChildViewById(rootView, id);
      if (tvPingvalue == null) {
        break missingId;
      }

      // The root is cast twice here and at rlItem, both yielding the same object; a root that is
      // not a RelativeLayout throws ClassCastException.
      return new ServerListItemBinding((RelativeLayout) rootView, imgavalible, imgburder, ivFlag,
          lytMain, rlItem, tvCountry, tvPingvalue);
    }
    // id holds the last lookup that returned null; getResourceName turns it into a full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
