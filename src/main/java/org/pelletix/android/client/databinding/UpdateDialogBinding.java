/*
 * Binds the update_dialog layout. inflate loads it, and bind collects the button, the body text
 * view and the main container, throwing with the name of the first missing id. frame is not looked
 * up but is the root cast to FrameLayout, so frame and getRoot() are the same view.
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

public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnupdate;

  @NonNull
  public final TextView confirmBody;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout main;

  /**
   * bind passes the same FrameLayout as both rootView and frame.
   */
  private UpdateDialogBinding(@NonNull FrameLayout rootView, @NonNull Button btnupdate,
      @NonNull TextView confirmBody, @NonNull FrameLayout frame, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.btnupdate = btnupdate;
    this.confirmBody = confirmBody;
    this.frame = frame;
    this.main = main;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog layout's root rather than the
    // parent. When attachToParent is true, the next lines attach it and require parent to be
    // non-null.
    View root = inflater.inflate(R.layout.update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookup order is btnupdate, confirmBody, main. The first id that is not found is the one
    // named in the exception.
    missingId: {
      id = R.id.btnupdate;
      Button btnupdate = ViewBindings.findChildViewById(rootView, id);
      if (btnupdate == null) {
        break missingId;
      }

      id = R.id.confirmBody;
      TextView confirmBody = ViewBindings.findChildViewById(rootView, id);
      if (confirmBody == null) {
        break missingId;
      }

      // The root is not among its own descendants, so findChildViewById cannot return it and it is
      // cast directly. A non-FrameLayout root throws ClassCastException here, before main is
      // looked up.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // If the lookup of main succeeds, the dialog binding is built with the root in two fields:
      // rootView and frame.
      return new UpdateDialogBinding((FrameLayout) rootView, btnupdate, confirmBody, frame, main);
    }
    // For example, a missing main gives a message ending in id/main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
