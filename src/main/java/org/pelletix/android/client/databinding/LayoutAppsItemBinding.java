/*
 * Binds the layout_apps_item layout to a holder for its LinearLayout root, a Switch and an
 * ImageView. Both inflate paths end in bind, which looks up itemcheck and then itemicon below the
 * root and throws, naming the first missing id, if either is absent.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class LayoutAppsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch itemcheck;

  @NonNull
  public final ImageView itemicon;

  private LayoutAppsItemBinding(@NonNull LinearLayout rootView, @NonNull Switch itemcheck,
      @NonNull ImageView itemicon) {
    this.rootView = rootView;
    this.itemcheck = itemcheck;
    this.itemicon = itemicon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's own root; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_apps_item, parent, false);
    // A true attachToParent with a null parent makes addView throw, so callers passing true must
    // also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // itemcheck is checked first, so when both children are missing the message names itemcheck.
    missingId: {
      id = R.id.itemcheck;
      Switch itemcheck = ViewBindings.findChildViewById(rootView, id);
      if (itemcheck == null) {
        break missingId;
      }

      id = R.id.itemicon;
      ImageView itemicon = ViewBindings.findChildViewById(rootView, id);
      if (itemicon == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new LayoutAppsItemBinding((LinearLayout) rootView, itemcheck, itemicon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
