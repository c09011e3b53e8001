/*
 * Base class for controller menu dialogs built from a context alone, passing fixed defaults to the
 * four-argument BaseMenuControllerDialog constructor.
 */
package com.dravovio.app.ui.video_controller;

import android.content.Context;

import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog;

public abstract class BaseLifecycleControllerDialog extends BaseMenuControllerDialog {
   public BaseLifecycleControllerDialog(Context context) {
      super(context, null, 2, null);
   }
}
