/*
 * bind requires four views and passes them by position to the constructor, which casts them into
 * typed fields. The sync time and the track list are looked up separately and may be null, so a
 * layout without them still binds. The root itself must be a LinearLayout.
 */
package com.player.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.pl.base.widget.RepeatPressView;
import com.dravovio.plus.android.R;

/** Holds the views of layout d2 (the audio-track dialog); the sync time and the list may be absent. */
public final class LayoutVideoTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RepeatPressView pvPlus;

  @NonNull
  public final RepeatPressView pvSub;

  @Nullable
  public final TextView tvSyncTime;

  @Nullable
  public final RecyclerView videoTrackList;

  /**
   * Array indices must match the order of ids in bind: 0 back, 1 title, 2 plus, 3 sub. Reordering
   * one side alone casts the wrong view.
   */
  private LayoutVideoTrackBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.ivBack = (ImageView) views[0];
    this.tvTitle = (TextView) views[1];
    this.pvPlus = (RepeatPressView) views[2];
    this.pvSub = (RepeatPressView) views[3];
    // findChildViewById returns null when the id is absent, so users of tvSyncTime and
    // videoTrackList must check for null.
    this.tvSyncTime = ViewBindings.findChildViewById(rootView, R.id.tv_sync_time);
    this.videoTrackList = ViewBindings.findChildViewById(rootView, R.id.video_track_list);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Looks up each required view in this order and throws at the first one that is missing. */
  @NonNull
  public static LayoutVideoTrackBinding bind(@NonNull View rootView) {
    // pv_plus and pv_sub are both RepeatPressView, so swapping them here would bind without error
    // but exchange the two buttons.
    int[] ids = {R.id.n3, R.id.a98, R.id.pv_plus, R.id.pv_sub};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName gives the full package:type/name form of the missing id.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A root that is not a LinearLayout fails here with ClassCastException.
    return new LayoutVideoTrackBinding((LinearLayout) rootView, views);
  }
}
