/*
 * Binds layout hq's five views when the binding is constructed, using
 * DialogSelectorFileBinding.find. A missing view therefore throws NullPointerException with its
 * resource name. The root is kept as a plain View, with no layout type required.
 */
package com.player.ui.databinding;

import static com.player.ui.databinding.DialogSelectorFileBinding.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dravovio.plus.android.R;

/** The views of layout hq, the subtitle style dialog. */
public final class PlayerUiSubtitleCustomizationBinding implements ViewBinding {
  private final View rootView;
  public final ImageView ivBack;
  public final RecyclerView recyclerView;
  public final TextView tvMin;
  public final SeekBar seekBar;
  public final TextView tvMax;

  private PlayerUiSubtitleCustomizationBinding(View rootView) {
    this.rootView = rootView;
    // Lookups run in field order, so the first missing id is the one reported.
    this.ivBack = find(rootView, R.id.ivBack);
    this.recyclerView = find(rootView, R.id.recyclerView);
    this.tvMin = find(rootView, R.id.tvMin);
    this.seekBar = find(rootView, R.id.seekBar);
    this.tvMax = find(rootView, R.id.tvMax);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiSubtitleCustomizationBinding bind(@NonNull View rootView) {
    // Each call builds a new binding and searches the views again; nothing is cached.
    return new PlayerUiSubtitleCustomizationBinding(rootView);
  }
}
