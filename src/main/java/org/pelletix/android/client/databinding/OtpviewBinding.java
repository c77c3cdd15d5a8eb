/*
 * Binds the otpview layout to typed fields for an ImageButton, a ProgressBar and three TextViews
 * under a RelativeLayout root. The two inflate methods create the tree and pass its root to bind,
 * which resolves btnclose, progressBarotp, txt_wait, txtcodeemail and txtsignup in that order. The
 * binding is constructed only if all five are found; otherwise bind throws a NullPointerException
 * naming the first missing id.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class OtpviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnclose;

  @NonNull
  public final ProgressBar progressBarotp;

  @NonNull
  public final TextView txtWait;

  @NonNull
  public final TextView txtcodeemail;

  @NonNull
  public final TextView txtsignup;

  private OtpviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnclose,
      @NonNull ProgressBar progressBarotp, @NonNull TextView txtWait, @NonNull TextView txtcodeemail,
      @NonNull TextView txtsignup) {
    this.rootView = rootView;
    this.btnclose = btnclose;
    this.progressBarotp = progressBarotp;
    this.txtWait = txtWait;
    this.txtcodeemail = txtcodeemail;
    this.txtsignup = txtsignup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root, not parent, whatever
    // attachToParent says.
    View root = inflater.inflate(R.layout.otpview, parent, false);
    // Attaching manually means a true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A rootView that is not a ViewGroup makes every lookup return null, so bind fails at btnclose
   * with the missing-view message instead of a cast error.
   */
  @NonNull
  public static OtpviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The first failing lookup decides the message; e.g. if only txt_wait and txtsignup are
    // missing, the break after txt_wait fires and txtsignup is never looked up.
    missingId: {
      id = R.id.btnclose;
      ImageButton btnclose = ViewBindings.findChildViewById(rootView, id);
      if (btnclose == null) {
        break missingId;
      }

      id = R.id.progressBarotp;
      ProgressBar progressBarotp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarotp == null) {
        break missingId;
      }

      id = R.id.txt_wait;
      TextView txtWait = ViewBindings.findChildViewById(rootView, id);
      if (txtWait == null) {
        break missingId;
      }

      id = R.id.txtcodeemail;
      TextView txtcodeemail = ViewBindings.findChildViewById(rootView, id);
      if (txtcodeemail == null) {
        break missingId;
      }

      id = R.id.txtsignup;
      TextView txtsignup = ViewBindings.findChildViewById(rootView, id);
      if (txtsignup == null) {
        break missingId;
      }

      // Cast last, after all five lookups succeed; a root of another type throws
      // ClassCastException here.
      return new OtpviewBinding((RelativeLayout) rootView, btnclose, progressBarotp, txtWait,
          txtcodeemail, txtsignup);
    }
    // getResourceName converts the stored id to its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
