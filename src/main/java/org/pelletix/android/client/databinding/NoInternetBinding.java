/*
 * Binds the no_internet layout: a FrameLayout root holding a Button, a TextView and a
 * LinearLayout. The inflate methods delegate to bind, which finds btn_ok, confirmTitle and main
 * below the root and reuses the root itself as the frame field. Any missing child stops bind with
 * a NullPointerException naming the first absent id.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class NoInternetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView confirmTitle;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout main;

  private NoInternetBinding(@NonNull FrameLayout rootView, @NonNull Button btnOk,
      @NonNull TextView confirmTitle, @NonNull FrameLayout frame, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.confirmTitle = confirmTitle;
    this.frame = frame;
    this.main = main;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is false; the explicit addView below
    // handles attaching.
    View root = inflater.inflate(R.layout.no_internet, parent, false);
    // parent must be non-null when this is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // A missing btn_ok is reported before confirmTitle, since its check runs first.
      id = R.id.confirmTitle;
      TextView confirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmTitle == null) {
        break missingId;
      }

      // frame is the root view itself, so it is cast rather than looked up: findChildViewById only
      // searches below the root and would never return it. frame and getRoot therefore refer to
      // the same view.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // The root is cast twice, for rootView and frame, but both yield the same object; the cast
      // throws ClassCastException if the root is not a FrameLayout.
      return new NoInternetBinding((FrameLayout) rootView, btnOk, confirmTitle, frame, main);
    }
    // Reached only through a break, so id always holds a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
