/*
 * Callback run after a speed is picked in VideoSpeedDialog. With true, it shows a toast with the
 * speed as a percentage and sends the speed to the "player_vm" receiver as a private event in
 * "float_data". With false, it does nothing. It is either invoked directly or passed to
 * AssistFeature.showAssistDialog.
 */
package com.dravovio.app.ui.video_controller;

import android.os.Bundle;

import util.ToastUtils;

import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog;
import com.dravovio.plus.android.R;

import event.EventBundles;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import player.ReceiverEvents;

public final class SpeedSelectedCallback extends Lambda implements Function1 {
   public final VideoSpeedDialog owner;
   public final float speed;

   public SpeedSelectedCallback(VideoSpeedDialog owner, float speed) {
      super(1);
      this.owner = owner;
      this.speed = speed;
   }

   public final void applySpeed(boolean success) {
      if (success) {
         String tips = this.owner.getContext().getString(R.string.u0);
         // The percentage is float arithmetic, so a speed of 1.5 shows as "150.0%".
         ToastUtils.show(tips + " " + this.speed * 100 + "%");
         BaseMenuControllerDialog dialog = this.owner;
         int eventCode = ReceiverEvents.INSTANCE.getPrivateEventCode();
         Bundle bundle = EventBundles.INSTANCE.create();
         bundle.putFloat("float_data", this.speed);
         dialog.notifyReceiverPrivateEvent("player_vm", eventCode, bundle);
      }
   }

   @Override
   public Object invoke(Object success) {
      // Unboxing a null argument would throw NullPointerException.
      this.applySpeed((Boolean)success);
      return Unit.INSTANCE;
   }
}
