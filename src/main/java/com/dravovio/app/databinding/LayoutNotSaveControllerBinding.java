/*
 * Binds the layout_not_save_controller tree: a FrameLayout root plus ten child views located by
 * resource id, including a subscribe text view that the join controller binding does not have.
 * Both inflate overloads hand the inflated root to bind. bind looks up each view in a fixed order
 * and builds the instance only when all are present; otherwise it throws a NullPointerException
 * with the missing id's name.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.plus.android.R;

public final class LayoutNotSaveControllerBinding implements ViewBinding {
  /**
   * Accessed via getRoot; bind's cast means this layout must have a FrameLayout at its top, or
   * binding stops with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clTip;

  @NonNull
  public final ImageView ivCloseTip;

  @NonNull
  public final LinearLayout llTipContent;

  @NonNull
  public final LinearLayout titlePart;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSaveMsg;

  @NonNull
  public final TextView tvSaveTip;

  /**
   * The tenth and last required view, so it is checked only after the other nine were found.
   */
  @NonNull
  public final TextView tvSubscribe;

  /**
   * Reached only from bind once all ten views are non-null; the argument order must follow the
   * parameter list, since several parameters share the TextView type.
   */
  private LayoutNotSaveControllerBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clTip,
      @NonNull ImageView ivCloseTip, @NonNull LinearLayout llTipContent,
      @NonNull LinearLayout titlePart, @NonNull TextView tvSave, @NonNull TextView tvSaveMsg,
      @NonNull TextView tvSaveTip, @NonNull TextView tvSubscribe) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.clContent = clContent;
    this.clTip = clTip;
    this.ivCloseTip = ivCloseTip;
    this.llTipContent = llTipContent;
    this.titlePart = titlePart;
    this.tvSave = tvSave;
    this.tvSaveMsg = tvSaveMsg;
    this.tvSaveTip = tvSaveTip;
    this.tvSubscribe = tvSubscribe;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent leaves the root's layout_ attributes unused and the view detached.
   */
  @NonNull
  public static LayoutNotSaveControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only to build LayoutParams; addView attaches the root afterwards
   * when attachToParent is true. A true flag with a null parent throws NullPointerException.
   */
  @NonNull
  public static LayoutNotSaveControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_not_save_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each search so that a break leaves it naming the absent view. Example: a layout
   * lacking tv_save_msg and tv_subscribe fails at tv_save_msg, the eighth check, and tv_subscribe
   * is never looked up.
   */
  @NonNull
  public static LayoutNotSaveControllerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_tip;
      ConstraintLayout clTip = ViewBindings.findChildViewById(rootView, id);
      if (clTip == null) {
        break missingId;
      }

      id = R.id.iv_close_tip;
      ImageView ivCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTip == null) {
        break missingId;
      }

      id = R.id.ll_tip_content;
      LinearLayout llTipContent = ViewBindings.findChildViewById(rootView, id);
      if (llTipContent == null) {
        break missingId;
      }

      id = R.id.title_part;
      LinearLayout titlePart = ViewBindings.findChildViewById(rootView, id);
      if (titlePart == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_save_msg;
      TextView tvSaveMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveMsg == null) {
        break missingId;
      }

      id = R.id.tv_save_tip;
      TextView tvSaveTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveTip == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // All ten lookups succeeded to get here, so the constructor's @NonNull parameters are
      // satisfied.
      return new LayoutNotSaveControllerBinding((FrameLayout) rootView, backBtn, clContent, clTip,
          ivCloseTip, llTipContent, titlePart, tvSave, tvSaveMsg, tvSaveTip, tvSubscribe);
    }
    // getResourceName turns the failing id into its package:type/entry name, which is appended to
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
