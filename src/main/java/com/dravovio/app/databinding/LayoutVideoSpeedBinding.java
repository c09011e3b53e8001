/*
 * An inflated speed-dialog root is bound here. bind finds the RecyclerView with id R.id.rv and
 * keeps it together with the root, which it casts to FrameLayout.
 */
package com.dravovio.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.plus.android.R;

/** Holds the views of layout cz (the speed dialog). */
public final class LayoutVideoSpeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * The constructor is private, so instances come only from bind, after rv has been found.
   */
  private LayoutVideoSpeedBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoSpeedBinding bind(@NonNull View rootView) {
    RecyclerView rv = ViewBindings.findChildViewById(rootView, R.id.rv);
    // A missing rv is reported at once by its resource name, not left to fail later as a null
    // field.
    if (rv == null) {
      String missingId = rootView.getResources().getResourceName(R.id.rv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This throws ClassCastException if the root view is not a FrameLayout.
    return new LayoutVideoSpeedBinding((FrameLayout) rootView, rv);
  }
}
