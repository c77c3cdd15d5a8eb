/*
 * Binds the rate_dialog layout: a FrameLayout root holding two TextViews, a LinearLayout and a
 * RatingBar. The inflate methods build the tree and delegate to bind, which finds the four
 * children below the root and reuses the root itself as the frame field. If any child is absent,
 * bind throws a NullPointerException naming the first missing id.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView confirmBody;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView txtaskmeltr;

  private RateDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView confirmBody,
      @NonNull FrameLayout frame, @NonNull LinearLayout main, @NonNull RatingBar ratingBar,
      @NonNull TextView txtaskmeltr) {
    this.rootView = rootView;
    this.confirmBody = confirmBody;
    this.frame = frame;
    this.main = main;
    this.ratingBar = ratingBar;
    this.txtaskmeltr = txtaskmeltr;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the dialog layout's own root; parent, if given, only provides
    // layout params.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    // parent must not be null when attaching, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.confirmBody;
      TextView confirmBody = ViewBindings.findChildViewById(rootView, id);
      if (confirmBody == null) {
        break missingId;
      }

      // The root doubles as frame because findChildViewById never returns the root itself; this is
      // a plain cast with no null check, so frame equals getRoot.
      FrameLayout frame = (FrameLayout) rootView;

      // id changes only after the frame cast, so a missing main is reported as main, not
      // confirmBody.
      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.txtaskmeltr;
      TextView txtaskmeltr = ViewBindings.findChildViewById(rootView, id);
      if (txtaskmeltr == null) {
        break missingId;
      }

      // Passing the root both as rootView and as frame gives one FrameLayout under two names; the
      // cast throws ClassCastException for a root of another type.
      return new RateDialogBinding((FrameLayout) rootView, confirmBody, frame, main, ratingBar,
          txtaskmeltr);
    }
    // Uses the id stored just before the failing lookup to build a readable package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
