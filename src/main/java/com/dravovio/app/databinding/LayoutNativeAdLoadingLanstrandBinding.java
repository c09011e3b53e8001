/*
 * Holds the inflated layout_native_ad_loading_lanstrand tree together with a final reference to
 * each of its sixteen id-bearing child views. Both inflate overloads end in bind. bind resolves
 * every child by resource id beneath the root and passes them to the private constructor. If a
 * child cannot be found, it fails with a NullPointerException naming the first missing id. Each
 * field is set once in the constructor, and getRoot returns the FrameLayout that callers place
 * into a window or parent.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.ad.mediator.publish.MediaView;
import com.dravovio.ad.mediator.publish.NativeAdView;
import com.dravovio.pl.base.widget.MarqueeTextView;
import com.dravovio.plus.android.R;

public final class LayoutNativeAdLoadingLanstrandBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. Because bind casts the root to FrameLayout, the
   * layout's top element must be a FrameLayout, or binding ends in a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final FrameLayout adIconContainer;

  @NonNull
  public final MediaView adMedia;

  /**
   * Typed FrameLayout here, while the portrait binding types the same ad_native id as
   * LinearLayout. The field type has to match the view class in this layout, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout adNative;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayout llBottomParent;

  @NonNull
  public final LinearLayout llFreeTrial;

  @NonNull
  public final LinearLayout llTitlePart;

  @NonNull
  public final LinearLayout llVip;

  @NonNull
  public final NativeAdView nvAdView;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final MarqueeTextView tvTitle;

  private LayoutNativeAdLoadingLanstrandBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView adAppIcon, @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull TextView adHeadline, @NonNull FrameLayout adIconContainer,
      @NonNull MediaView adMedia, @NonNull FrameLayout adNative, @NonNull ImageView backBtn,
      @NonNull ImageView ivBackground, @NonNull LinearLayout llBottomParent,
      @NonNull LinearLayout llFreeTrial, @NonNull LinearLayout llTitlePart,
      @NonNull LinearLayout llVip, @NonNull NativeAdView nvAdView, @NonNull TextView tvLoading,
      @NonNull MarqueeTextView tvTitle) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adIconContainer = adIconContainer;
    this.adMedia = adMedia;
    this.adNative = adNative;
    this.backBtn = backBtn;
    this.ivBackground = ivBackground;
    this.llBottomParent = llBottomParent;
    this.llFreeTrial = llFreeTrial;
    this.llTitlePart = llTitlePart;
    this.llVip = llVip;
    this.nvAdView = nvAdView;
    this.tvLoading = tvLoading;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into LayoutParams,
   * and the caller must add the root to a container itself.
   */
  @NonNull
  public static LayoutNativeAdLoadingLanstrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent with attach set to false, so the root receives LayoutParams built
   * from parent but is not yet added. It is then added by hand only when attachToParent is true. A
   * true flag with a null parent makes addView throw NullPointerException.
   */
  @NonNull
  public static LayoutNativeAdLoadingLanstrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_native_ad_loading_lanstrand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants in a fixed order and assigns id before each lookup, so after a
   * break id still holds the view that failed. Example: if both ad_body and tv_title are absent,
   * the checks stop at ad_body, the second one, and only ad_body is reported.
   */
  @NonNull
  public static LayoutNativeAdLoadingLanstrandBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon_container;
      FrameLayout adIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (adIconContainer == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_native;
      FrameLayout adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ll_bottom_parent;
      LinearLayout llBottomParent = ViewBindings.findChildViewById(rootView, id);
      if (llBottomParent == null) {
        break missingId;
      }

      id = R.id.ll_free_trial;
      LinearLayout llFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (llFreeTrial == null) {
        break missingId;
      }

      id = R.id.ll_title_part;
      LinearLayout llTitlePart = ViewBindings.findChildViewById(rootView, id);
      if (llTitlePart == null) {
        break missingId;
      }

      id = R.id.ll_vip;
      LinearLayout llVip = ViewBindings.findChildViewById(rootView, id);
      if (llVip == null) {
        break missingId;
      }

      id = R.id.nv_ad_view;
      NativeAdView nvAdView = ViewBindings.findChildViewById(rootView, id);
      if (nvAdView == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded; the cast is where a non-FrameLayout root
      // would fail.
      return new LayoutNativeAdLoadingLanstrandBinding((FrameLayout) rootView, adAppIcon, adBody,
          adCallToAction, adHeadline, adIconContainer, adMedia, adNative, backBtn, ivBackground,
          llBottomParent, llFreeTrial, llTitlePart, llVip, nvAdView, tvLoading, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message; an id
    // unknown to the resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
