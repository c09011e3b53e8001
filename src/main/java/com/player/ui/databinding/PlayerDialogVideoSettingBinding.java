/*
 * bind finds nine views by id, in a fixed order, and places them in an array; the private
 * constructor casts them by index into typed fields. All nine are required, and the root passed in
 * must be a LinearLayout.
 */
package com.player.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.plus.android.R;

/** Holds the views of layout player_dialog_video_setting (the settings dialog). */
public final class PlayerDialogVideoSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SeekBar pbBrightness;

  @NonNull
  public final TextView tvInOrder;

  @NonNull
  public final TextView tvRepeat;

  @NonNull
  public final TextView tvShuffle;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final LinearLayout llDecoder;

  @NonNull
  public final TextView rbHW;

  @NonNull
  public final TextView rbSW;

  private PlayerDialogVideoSettingBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // Each index matches a position in bind's id list: 0 list, 1 brightness, 2 to 5 the play-order
    // options, 6 decoder row, 7 hardware, 8 software.
    this.recyclerView = (RecyclerView) views[0];
    this.pbBrightness = (SeekBar) views[1];
    this.tvInOrder = (TextView) views[2];
    this.tvRepeat = (TextView) views[3];
    this.tvShuffle = (TextView) views[4];
    this.tvStop = (TextView) views[5];
    this.llDecoder = (LinearLayout) views[6];
    this.rbHW = (TextView) views[7];
    this.rbSW = (TextView) views[8];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Looks up each view in this order and throws at the first one that is missing. */
  @NonNull
  public static PlayerDialogVideoSettingBinding bind(@NonNull View rootView) {
    // The order must stay aligned with the constructor. Inserting an id before pb_brightness
    // shifts index 1, so the SeekBar cast fails. Swapping rb_HW and rb_SW, both TextView, would
    // bind silently with the decoder options exchanged.
    int[] ids = {R.id.recycler_view, R.id.pb_brightness, R.id.tv_in_order, R.id.tv_repeat, R.id.tv_shuffle,
        R.id.tv_stop, R.id.ll_decoder, R.id.rb_HW, R.id.rb_SW};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // ViewBindings.findChildViewById searches the root's descendants.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A root of another type fails here with ClassCastException.
    return new PlayerDialogVideoSettingBinding((LinearLayout) rootView, views);
  }
}
