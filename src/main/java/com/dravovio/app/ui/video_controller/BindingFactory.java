/*
 * Kotlin one-argument function that binds LayoutVideoSpeedBinding to a dialog's root view.
 * VideoSpeedDialog hands it to DialogBindings.viewBinding, and getBinding reads the result through
 * that delegate.
 */
package com.dravovio.app.ui.video_controller;

import androidx.viewbinding.ViewBinding;

import com.dravovio.app.databinding.LayoutVideoSpeedBinding;
import com.dravovio.app.ui.fbase.BaseDialog;

import dialogbinding.DialogBindings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BindingFactory extends Lambda implements Function1 {
   public BindingFactory() {
      super(1);
   }

   public final ViewBinding invoke(BaseDialog dialog) {
      return LayoutVideoSpeedBinding.bind(DialogBindings.getRootView(dialog));
   }

   @Override
   public Object invoke(Object dialog) {
      return invoke((BaseDialog)dialog);
   }
}
