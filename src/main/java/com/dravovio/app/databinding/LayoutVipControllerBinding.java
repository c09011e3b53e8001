/*
 * The subscribe-guide layout is bound here: inflate builds the view tree, then bind finds its six
 * required children by id and keeps them with the ConstraintLayout root. The lookups share one
 * labeled block, so any missing view leaves through a single error path. That path names the id
 * that was last tried.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.plus.android.R;

/** Holds direct references to the views of layout_vip_controller, the subscribe guide. */
public final class LayoutVipControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backBtn;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final TextView playerTitle;

  @NonNull
  public final View titlePart;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTip;

  private LayoutVipControllerBinding(@NonNull ConstraintLayout rootView, @NonNull View backBtn,
      @NonNull ImageView ivSubscribe, @NonNull TextView playerTitle, @NonNull View titlePart,
      @NonNull TextView tvSubscribe, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.ivSubscribe = ivSubscribe;
    this.playerTitle = playerTitle;
    this.titlePart = titlePart;
    this.tvSubscribe = tvSubscribe;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVipControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added below only when asked, so the parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.layout_vip_controller, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVipControllerBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // Breaking out of this block means a view was missing; the block never falls through, because
    // its last step returns.
    missingId: {
      id = R.id.back_btn;
      View backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.iv_subscribe;
      ImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
        break missingId;
      }

      id = R.id.player_title;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.title_part;
      View titlePart = ViewBindings.findChildViewById(rootView, id);
      if (titlePart == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeeded; the cast fails if the layout's root
      // is not a ConstraintLayout.
      return new LayoutVipControllerBinding((ConstraintLayout) rootView, backBtn, ivSubscribe,
          playerTitle, titlePart, tvSubscribe, tvTip);
    }
    // For example, if tv_subscribe is absent, id is still R.id.tv_subscribe, and the message ends
    // with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
