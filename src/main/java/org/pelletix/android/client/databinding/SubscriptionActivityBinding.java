/*
 * Holds direct references to the views of the subscription_activity layout so callers can use
 * final fields instead of searching by id. Either inflate overload loads the layout and passes its
 * root to bind. bind looks up each required child by id in a fixed order and builds the object
 * only when every lookup succeeds. Otherwise it throws, naming the first id it could not find.
 * Once built, no field changes, and getRoot returns the same view that was bound.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import org.pelletix.android.client.R;

/**
 * Only bind calls the private constructor, and only after every lookup has returned a view, so
 * each instance holds a full set of non-null views from one inflated tree.
 */
public final class SubscriptionActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed RelativeLayout because bind casts
   * the view it receives to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSubscription;

  /**
   * The img, imgChk and lay views that share a suffix are stored as separate fields, and nothing
   * in this class links them or sets their state; any such coupling is done by whoever uses the
   * binding.
   */
  @NonNull
  public final ImageView imgAlipay;

  @NonNull
  public final ImageView imgApplepay;

  @NonNull
  public final ImageView imgBitpay;

  @NonNull
  public final ImageView imgChkAlipay;

  @NonNull
  public final ImageView imgChkApplepay;

  @NonNull
  public final ImageView imgChkBitpay;

  @NonNull
  public final ImageView imgChkDana;

  @NonNull
  public final ImageView imgChkGooglepay;

  @NonNull
  public final ImageView imgChkMaster;

  @NonNull
  public final ImageView imgChkPaypal;

  @NonNull
  public final ImageView imgChkWechatpay;

  @NonNull
  public final ImageView imgDana;

  @NonNull
  public final ImageView imgGooglepay;

  @NonNull
  public final ImageView imgMaster;

  @NonNull
  public final ImageView imgPaypal;

  @NonNull
  public final ImageView imgWechatpay;

  @NonNull
  public final LinearLayout layAlipay;

  @NonNull
  public final LinearLayout layApplepay;

  @NonNull
  public final LinearLayout layBitpay;

  @NonNull
  public final LinearLayout layDana;

  @NonNull
  public final LinearLayout layGooglepay;

  /**
   * The field name and the id R.id.layHalfYearSusbscription are spelled the same way. Renaming the
   * id in the layout without changing the lookup in bind makes bind throw for that id.
   */
  @NonNull
  public final LinearLayout layHalfYearSusbscription;

  @NonNull
  public final LinearLayout layMaster;

  @NonNull
  public final LinearLayout layMonthSusbscription;

  @NonNull
  public final LinearLayout layPaypal;

  /**
   * Unlike the other three subscription containers, this name is spelled Subscription. It matches
   * its own id R.id.layQuarterSubscription, so the spellings must stay as they are.
   */
  @NonNull
  public final LinearLayout layQuarterSubscription;

  @NonNull
  public final LinearLayout layWechatpay;

  @NonNull
  public final LinearLayout layYearSusbscription;

  /**
   * Field names are camelCase forms of the layout ids; for example, tv_total_price becomes
   * tvTotalPrice. Some ids are already camelCase and are kept unchanged, such as btnSubscription.
   */
  @NonNull
  public final ScrollView settingScrollview;

  /**
   * These four text views are looked up by the ids title0 to title3. No structure beyond their ids
   * is defined here.
   */
  @NonNull
  public final TextView title0;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvHalfSubprice;

  @NonNull
  public final TextView tvMonthSubprice;

  @NonNull
  public final TextView tvOneMonthDevices;

  @NonNull
  public final TextView tvQuarterSubprice;

  @NonNull
  public final TextView tvSixMonthsDevices;

  @NonNull
  public final TextView tvThreeMonthsDevices;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvYearDevices;

  @NonNull
  public final TextView tvYearSubprice;

  /**
   * Parameters follow the field declaration order, and bind passes them by position. Sixteen of
   * the parameters are ImageView and thirteen are TextView, so swapping two arguments of the same
   * type would still compile but would bind the wrong views to the fields.
   */
  private SubscriptionActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSubscription, @NonNull ImageView imgAlipay,
      @NonNull ImageView imgApplepay, @NonNull ImageView imgBitpay, @NonNull ImageView imgChkAlipay,
      @NonNull ImageView imgChkApplepay, @NonNull ImageView imgChkBitpay,
      @NonNull ImageView imgChkDana, @NonNull ImageView imgChkGooglepay,
      @NonNull ImageView imgChkMaster, @NonNull ImageView imgChkPaypal,
      @NonNull ImageView imgChkWechatpay, @NonNull ImageView imgDana,
      @NonNull ImageView imgGooglepay, @NonNull ImageView imgMaster, @NonNull ImageView imgPaypal,
      @NonNull ImageView imgWechatpay, @NonNull LinearLayout layAlipay,
      @NonNull LinearLayout layApplepay, @NonNull LinearLayout layBitpay,
      @NonNull LinearLayout layDana, @NonNull LinearLayout layGooglepay,
      @NonNull LinearLayout layHalfYearSusbscription, @NonNull LinearLayout layMaster,
      @NonNull LinearLayout layMonthSusbscription, @NonNull LinearLayout layPaypal,
      @NonNull LinearLayout layQuarterSubscription, @NonNull LinearLayout layWechatpay,
      @NonNull LinearLayout layYearSusbscription, @NonNull ScrollView settingScrollview,
      @NonNull TextView title0, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull Toolbar toolbar, @NonNull TextView tvHalfSubprice,
      @NonNull TextView tvMonthSubprice, @NonNull TextView tvOneMonthDevices,
      @NonNull TextView tvQuarterSubprice, @NonNull TextView tvSixMonthsDevices,
      @NonNull TextView tvThreeMonthsDevices, @NonNull TextView tvTotalPrice,
      @NonNull TextView tvYearDevices, @NonNull TextView tvYearSubprice) {
    // No null checks happen here; @NonNull is only an annotation. The non-null guarantee comes
    // from bind leaving the labeled block before this constructor is reached whenever a lookup
    // fails.
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSubscription = btnSubscription;
    this.imgAlipay = imgAlipay;
    this.imgApplepay = imgApplepay;
    this.imgBitpay = imgBitpay;
    this.imgChkAlipay = imgChkAlipay;
    this.imgChkApplepay = imgChkApplepay;
    this.imgChkBitpay = imgChkBitpay;
    this.imgChkDana = imgChkDana;
    this.imgChkGooglepay = imgChkGooglepay;
    this.imgChkMaster = imgChkMaster;
    this.imgChkPaypal = imgChkPaypal;
    this.imgChkWechatpay = imgChkWechatpay;
    this.imgDana = imgDana;
    this.imgGooglepay = imgGooglepay;
    this.imgMaster = imgMaster;
    this.imgPaypal = imgPaypal;
    this.imgWechatpay = imgWechatpay;
    this.layAlipay = layAlipay;
    this.layApplepay = layApplepay;
    this.layBitpay = layBitpay;
    this.layDana = layDana;
    this.layGooglepay = layGooglepay;
    this.layHalfYearSusbscription = layHalfYearSusbscription;
    this.layMaster = layMaster;
    this.layMonthSusbscription = layMonthSusbscription;
    this.layPaypal = layPaypal;
    this.layQuarterSubscription = layQuarterSubscription;
    this.layWechatpay = layWechatpay;
    this.layYearSusbscription = layYearSusbscription;
    this.settingScrollview = settingScrollview;
    this.title0 = title0;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.toolbar = toolbar;
    this.tvHalfSubprice = tvHalfSubprice;
    this.tvMonthSubprice = tvMonthSubprice;
    this.tvOneMonthDevices = tvOneMonthDevices;
    this.tvQuarterSubprice = tvQuarterSubprice;
    this.tvSixMonthsDevices = tvSixMonthsDevices;
    this.tvThreeMonthsDevices = tvThreeMonthsDevices;
    this.tvTotalPrice = tvTotalPrice;
    this.tvYearDevices = tvYearDevices;
    this.tvYearSubprice = tvYearSubprice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view handed to bind, which is the layout's own root and not the parent given to
    // inflate, even when the root was attached to that parent.
    return rootView;
  }

  @NonNull
  public static SubscriptionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build layout params for the
    // root. Nothing attaches the root, so the caller must place it in a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false. When asked to attach, LayoutInflater returns the
    // parent rather than the inflated view, and bind needs the layout's own root. Passing the
    // parent still lets the inflater create matching layout params for the root.
    View root = inflater.inflate(R.layout.subscription_activity, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached. If a required view is missing, the exception is
    // thrown while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated view, not only one produced by inflate. The root must be a
   * RelativeLayout, and that cast is made only in the constructor call after all lookups have
   * succeeded, so a wrong root type fails with ClassCastException there.
   */
  @NonNull
  public static SubscriptionActivityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is declared outside the labeled block so its last value survives a break. The success
    // path returns from inside the block, so the code after the block runs only after a break.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the descendants of rootView, not rootView itself. The result
      // type is taken from the variable, so a view with this id but of another class throws
      // ClassCastException at this assignment instead of breaking out.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Lookups run in field order, and the first failure stops the rest. For example, if both
      // toolbar and tv_total_price are absent, the message names only toolbar, because toolbar is
      // checked earlier.
      id = R.id.btnSubscription;
      Button btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.img_alipay;
      ImageView imgAlipay = ViewBindings.findChildViewById(rootView, id);
      if (imgAlipay == null) {
        break missingId;
      }

      id = R.id.img_applepay;
      ImageView imgApplepay = ViewBindings.findChildViewById(rootView, id);
      if (imgApplepay == null) {
        break missingId;
      }

      id = R.id.img_bitpay;
      ImageView imgBitpay = ViewBindings.findChildViewById(rootView, id);
      if (imgBitpay == null) {
        break missingId;
      }

      id = R.id.img_chk_alipay;
      ImageView imgChkAlipay = ViewBindings.findChildViewById(rootView, id);
      if (imgChkAlipay == null) {
        break missingId;
      }

      id = R.id.img_chk_applepay;
      ImageView imgChkApplepay = ViewBindings.findChildViewById(rootView, id);
      if (imgChkApplepay == null) {
        break missingId;
      }

      id = R.id.img_chk_bitpay;
      ImageView imgChkBitpay = ViewBindings.findChildViewById(rootView, id);
      if (imgChkBitpay == null) {
        break missingId;
      }

      id = R.id.img_chk_dana;
      ImageView imgChkDana = ViewBindings.findChildViewById(rootView, id);
      if (imgChkDana == null) {
        break missingId;
      }

      id = R.id.img_chk_googlepay;
      ImageView imgChkGooglepay = ViewBindings.findChildViewById(rootView, id);
      if (imgChkGooglepay == null) {
        break missingId;
      }

      id = R.id.img_chk_master;
      ImageView imgChkMaster = ViewBindings.findChildViewById(rootView, id);
      if (imgChkMaster == null) {
        break missingId;
      }

      id = R.id.img_chk_paypal;
      ImageView imgChkPaypal = ViewBindings.findChildViewById(rootView, id);
      if (imgChkPaypal == null) {
        break missingId;
      }

      id = R.id.img_chk_wechatpay;
      ImageView imgChkWechatpay = ViewBindings.findChildViewById(rootView, id);
      if (imgChkWechatpay == null) {
        break missingId;
      }

      id = R.id.img_dana;
      ImageView imgDana = ViewBindings.findChildViewById(rootView, id);
      if (imgDana == null) {
        break missingId;
      }

      id = R.id.img_googlepay;
      ImageView imgGooglepay = ViewBindings.findChildViewById(rootView, id);
      if (imgGooglepay == null) {
        break missingId;
      }

      id = R.id.img_master;
      ImageView imgMaster = ViewBindings.findChildViewById(rootView, id);
      if (imgMaster == null) {
        break missingId;
      }

      id = R.id.img_paypal;
      ImageView imgPaypal = ViewBindings.findChildViewById(rootView, id);
      if (imgPaypal == null) {
        break missingId;
      }

      id = R.id.img_wechatpay;
      ImageView imgWechatpay = ViewBindings.findChildViewById(rootView, id);
      if (imgWechatpay == null) {
        break missingId;
      }

      id = R.id.lay_alipay;
      LinearLayout layAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layAlipay == null) {
        break missingId;
      }

      id = R.id.lay_applepay;
      LinearLayout layApplepay = ViewBindings.findChildViewById(rootView, id);
      if (layApplepay == null) {
        break missingId;
      }

      id = R.id.lay_bitpay;
      LinearLayout layBitpay = ViewBindings.findChildViewById(rootView, id);
      if (layBitpay == null) {
        break missingId;
      }

      id = R.id.lay_dana;
      LinearLayout layDana = ViewBindings.findChildViewById(rootView, id);
      if (layDana == null) {
        break missingId;
      }

      id = R.id.lay_googlepay;
      LinearLayout layGooglepay = ViewBindings.findChildViewById(rootView, id);
      if (layGooglepay == null) {
        break missingId;
      }

      id = R.id.layHalfYearSusbscription;
      LinearLayout layHalfYearSusbscription = ViewBindings.findChildViewById(rootView, id);
      if (layHalfYearSusbscription == null) {
        break missingId;
      }

      id = R.id.lay_master;
      LinearLayout layMaster = ViewBindings.findChildViewById(rootView, id);
      if (layMaster == null) {
        break missingId;
      }

      id = R.id.layMonthSusbscription;
      LinearLayout layMonthSusbscription = ViewBindings.findChildViewById(rootView, id);
      if (layMonthSusbscription == null) {
        break missingId;
      }

      id = R.id.lay_paypal;
      LinearLayout layPaypal = ViewBindings.findChildViewById(rootView, id);
      if (layPaypal == null) {
        break missingId;
      }

      id = R.id.layQuarterSubscription;
      LinearLayout layQuarterSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layQuarterSubscription == null) {
        break missingId;
      }

      id = R.id.lay_wechatpay;
      LinearLayout layWechatpay = ViewBindings.findChildViewById(rootView, id);
      if (layWechatpay == null) {
        break missingId;
      }

      id = R.id.layYearSusbscription;
      LinearLayout layYearSusbscription = ViewBindings.findChildViewById(rootView, id);
      if (layYearSusbscription == null) {
        break missingId;
      }

      // The scroll view is required like every other view here, so a layout variant without
      // setting_scrollview makes bind throw even if nothing else uses that view.
      id = R.id.setting_scrollview;
      ScrollView settingScrollview = ViewBindings.findChildViewById(rootView, id);
      if (settingScrollview == null) {
        break missingId;
      }

      id = R.id.title0;
      TextView title0 = ViewBindings.findChildViewById(rootView, id);
      if (title0 == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      // This is the androidx.appcompat Toolbar, not android.widget.Toolbar. A platform Toolbar
      // with this id in the layout would fail the cast at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_half_subprice;
      TextView tvHalfSubprice = ViewBindings.findChildViewById(rootView, id);
      if (tvHalfSubprice == null) {
        break missingId;
      }

      id = R.id.tv_month_subprice;
      TextView tvMonthSubprice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthSubprice == null) {
        break missingId;
      }

      id = R.id.tv_one_month_devices;
      TextView tvOneMonthDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvOneMonthDevices == null) {
        break missingId;
      }

      id = R.id.tv_quarter_subprice;
      TextView tvQuarterSubprice = ViewBindings.findChildViewById(rootView, id);
      if (tvQuarterSubprice == null) {
        break missingId;
      }

      id = R.id.tv_six_months_devices;
      TextView tvSixMonthsDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvSixMonthsDevices == null) {
        break missingId;
      }

      id = R.id.tv_three_months_devices;
      TextView tvThreeMonthsDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvThreeMonthsDevices == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_year_devices;
      TextView tvYearDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvYearDevices == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means every required id was found under
      // rootView.
      id = R.id.tv_year_subprice;
      TextView tvYearSubprice = ViewBindings.findChildViewById(rootView, id);
      if (tvYearSubprice == null) {
        break missingId;
      }

      // The arguments must match the constructor's parameter order exactly. The cast of rootView
      // to RelativeLayout is the only check made on the root itself.
      return new SubscriptionActivityBinding((RelativeLayout) rootView, appbar, btnSubscription,
          imgAlipay, imgApplepay, imgBitpay, imgChkAlipay, imgChkApplepay, imgChkBitpay,
          imgChkDana, imgChkGooglepay, imgChkMaster, imgChkPaypal, imgChkWechatpay, imgDana,
          imgGooglepay, imgMaster, imgPaypal, imgWechatpay, layAlipay, layApplepay, layBitpay,
          layDana, layGooglepay, layHalfYearSusbscription, layMaster, layMonthSusbscription,
          layPaypal, layQuarterSubscription, layWechatpay, layYearSusbscription, settingScrollview,
          title0, title1, title2, title3, toolbar, tvHalfSubprice, tvMonthSubprice,
          tvOneMonthDevices, tvQuarterSubprice, tvSixMonthsDevices, tvThreeMonthsDevices,
          tvTotalPrice, tvYearDevices, tvYearSubprice);
    }
    // getResourceName returns the full package:type/entry form, so a missing toolbar gives a name
    // ending in id/toolbar. It throws Resources.NotFoundException if rootView's resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. The message is the fixed prefix followed
    // by the resource name from the previous line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
