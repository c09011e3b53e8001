/*
 * Binds the five views of layout bu by id when the binding is constructed. A missing view throws
 * NullPointerException naming its resource. The package-visible find is also used by
 * PlayerUiSubtitleCustomizationBinding.
 */
package com.player.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dravovio.plus.android.R;

/** The views of layout bu, the subtitle file picker. */
public final class DialogSelectorFileBinding implements ViewBinding {
  private final View rootView;
  public final ImageView ivFolderUp;
  public final TextView tvFloderUp;
  public final ImageView ivClose;
  public final TextView tvCurPath;
  public final RecyclerView recyclerView;

  private DialogSelectorFileBinding(View rootView) {
    this.rootView = rootView;
    // Lookups run in field order, so the first missing id is the one reported.
    this.ivFolderUp = find(rootView, R.id.ni);
    this.tvFloderUp = find(rootView, R.id.a7e);
    this.ivClose = find(rootView, R.id.n_);
    this.tvCurPath = find(rootView, R.id.tvCurPath);
    this.recyclerView = find(rootView, R.id.recyclerView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectorFileBinding bind(@NonNull View rootView) {
    return new DialogSelectorFileBinding(rootView);
  }

  /**
   * T is inferred from the field being assigned, so a view of another type fails with
   * ClassCastException at the assignment rather than inside this method.
   */
  static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
