/*
 * Binds the transaction_item layout. inflate loads it, and bind collects the card and three text
 * views, throwing with the name of the first missing id. llItem is not looked up by id but is the
 * root view cast to LinearLayout, so llItem and getRoot() return the same object.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

public final class TransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardShare;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtTitle;

  /**
   * bind passes the same object as both rootView and llItem.
   */
  private TransactionItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardShare,
      @NonNull LinearLayout llItem, @NonNull TextView txtContent, @NonNull TextView txtDate,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.cardShare = cardShare;
    this.llItem = llItem;
    this.txtContent = txtContent;
    this.txtDate = txtDate;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item's own root rather than the parent.
    // The parent is still used to build layout params for that root.
    View root = inflater.inflate(R.layout.transaction_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order of checks is card_share, txt_content, txt_date, txt_title. For example, if
    // txt_date is missing, the message ends in id/txt_date and the txt_title lookup never runs.
    missingId: {
      id = R.id.card_share;
      CardView cardShare = ViewBindings.findChildViewById(rootView, id);
      if (cardShare == null) {
        break missingId;
      }

      // findChildViewById only searches descendants, so the root cannot be found by its own id and
      // is taken by casting instead. A root that is not a LinearLayout throws ClassCastException
      // here, before the text view lookups.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView is cast again here, giving the same object already stored in llItem.
      return new TransactionItemBinding((LinearLayout) rootView, cardShare, llItem, txtContent,
          txtDate, txtTitle);
    }
    // The id still holds the value from the failed lookup, and getResourceName turns it into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
