/*
 * Shows the speeds from PlayerViewModel.getSpeeds in a vertical list, highlighting and scrolling
 * to the current speed read from the group value "speed". A tap logs an analytics event, wraps the
 * speed in a SpeedSelectedCallback, applies it, and closes the dialog. initView computes
 * isLimitAdvFeature for the current video before the adapter is attached, and SpeedAdapter reads
 * it to lock every speed except 1.0. The dialog fills the width in portrait and the height in
 * landscape.
 */
package com.dravovio.app.ui.video_controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import assist.AssistFeature;

import util.Analytics;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.app.databinding.LayoutVideoSpeedBinding;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.plus.android.R;

import dialogbinding.DialogBindings;

import app.log.AppLogger;

import bindingcallback.BindingCallbacks;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import util.ColorCompat;

import entity.PlayerUiEntity;

import state.PlayerStateGetter;

import player.AssistPlay;

/**
 * Lists playback speeds. Choosing any speed other than 1.0 goes through AssistFeature before
 * it is applied.
 */
public final class VideoSpeedDialog extends BaseLifecycleControllerDialog {
   /**
    * Property metadata passed to ViewBindingProperty.getValue in getBinding; index 0 is the
    * binding property.
    */
   public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(VideoSpeedDialog.class, "binding",
         "getBinding()Lcom/dravovio/app/databinding/LayoutVideoSpeedBinding;", 0))};
   private final ViewBindingProperty bindingDelegate;
   private final int layoutId;
   private boolean isLimitAdvFeature;

   /**
    * 1.0 is applied immediately through the callback. Any other speed goes to
    * AssistFeature.showAssistDialog with a coroutine scope. The dialog is dismissed in every path
    * right after that call returns, without waiting on the assist flow.
    */
   private static final void onSpeedItemClick(List $speedList, VideoSpeedDialog this$0, PlayerUiEntity $videoInfo,
         BaseQuickAdapter adapter, View view, int position) {
      float speed = ((Number)$speedList.get(position)).floatValue();
      Analytics.track(TuplesKt.to("type", "video"), TuplesKt.to("from", "video_play"), TuplesKt.to("act", "speed_play"),
            TuplesKt.to("state", String.valueOf(speed)));
      Function1 callback = new SpeedSelectedCallback(this$0, speed);
      if (speed != 1.0F) {
         AssistFeature assistPlayManager = AssistFeature.INSTANCE;
         Context context = this$0.getContext();
         AssistPlay assistPlay = this$0.requireAssistPlay();
         CoroutineScope scope = null;
         boolean scopeFailed = false;
         try {
            // getPlayerLifecycleScope can throw; the error is logged and scopeFailed selects the
            // fallback scope below.
            scope = this$0.getPlayerLifecycleScope();
         } catch (Throwable e) {
            scopeFailed = true;
            AppLogger.error("playerLifecycleScope", e.toString());
         }

         // Falls back to a main scope when the player lifecycle scope is unavailable
         CoroutineScope mainScope = CoroutineScopeKt.MainScope();
         // When showAssistDialog returns false, the speed is applied here at once; otherwise
         // applying it is left to the callback handed over.
         if (!assistPlayManager.showAssistDialog("speed", context, $videoInfo, assistPlay, scopeFailed ? mainScope : scope, callback)) {
            callback.invoke(Boolean.TRUE);
         }
      } else {
         callback.invoke(Boolean.TRUE);
      }

      this$0.dismiss();
   }

   public VideoSpeedDialog(Context context) {
      super(context);
      this.layoutId = R.layout.cz;
      // The binding is built by BindingFactory from the dialog's root view, so getBinding is only
      // usable once that view exists.
      this.bindingDelegate = DialogBindings.viewBinding(this, BindingCallbacks.empty(), new BindingFactory());
   }

   @Override
   public LayoutVideoSpeedBinding getBinding() {
      return (LayoutVideoSpeedBinding)this.bindingDelegate.getValue(this, delegatedProperties[0]);
   }

   @Override
   public int getHeight() {
      // Portrait wraps the height, while landscape takes the full height; getWidth does the
      // reverse.
      return this.isPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
   }

   @Override
   public int getLayoutId() {
      return this.layoutId;
   }

   @Override
   public String getSubTag() {
      return "video_speed_dialog";
   }

   @Override
   public int getWidth() {
      return this.isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
   }

   @Override
   public void initView(Bundle savedInstanceState) {
      PlayerStateGetter playerStateGetter = this.getPlayerStateGetter();
      PlayerUiEntity videoInfo = playerStateGetter.getVideoInfo();
      // This must be set before the adapter is attached, since SpeedAdapter.convert reads it for
      // every row.
      this.isLimitAdvFeature = AssistFeature.INSTANCE.isLimitAdvFeature(videoInfo);
      LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
      this.getBinding().rv.setLayoutManager(manager);
      List speedList = ArraysKt.toList(PlayerViewModel.Companion.getSpeeds());
      float currentSpeed = this.getGroupValue().getFloat("speed");
      RecyclerView rv = this.getBinding().rv;
      BaseQuickAdapter adapter = new SpeedAdapter();
      adapter.setList(speedList);
      adapter.setOnItemClickListener((clickedAdapter, view, position) -> onSpeedItemClick(speedList, this, videoInfo,
            clickedAdapter, view, position));
      rv.setAdapter(adapter);
      // indexOf boxes currentSpeed and compares with Float.equals, so only an exact value matches;
      // a speed not in the list gives -1.
      manager.scrollToPosition(speedList.indexOf(currentSpeed));
   }

   public final class SpeedAdapter extends BaseQuickAdapter {
      public SpeedAdapter() {
         super(R.layout.c6);
      }

      @SuppressLint({"SetTextI18n"})
      public void convert(BaseViewHolder helper, float speed) {
         View lockView = helper.getView(R.id.nl);
         boolean showLock;
         // For example, with a limited video, 0.5 and 2.0 show the lock while 1.0 never does.
         if (speed != 1.0F && VideoSpeedDialog.this.isLimitAdvFeature) {
            showLock = true;
         } else {
            showLock = false;
         }

         int visibility;
         if (showLock) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         lockView.setVisibility(visibility);
         TextView speedText = helper.getView(R.id.a8s);
         // Uses float string form, so a speed of 1 shows as "1.0x".
         helper.setText(R.id.a8s, speed + "x");
         boolean selected;
         // Selection is an exact float comparison with the stored "speed" value, so only one row
         // is highlighted and only when the values are identical.
         if (VideoSpeedDialog.this.getGroupValue().getFloat("speed") == speed) {
            selected = true;
         } else {
            selected = false;
         }

         int textColor;
         if (selected) {
            textColor = ColorCompat.getColor(VideoSpeedDialog.this.getContext(), R.color.colorPrimary);
         } else {
            textColor = Color.WHITE;
         }

         speedText.setTextColor(textColor);
         speedText.setSelected(selected);
      }

      @Override
      public void convert(BaseViewHolder holder, Object item) {
         // Items are the boxed Floats from speedList, unboxed here for the typed overload.
         this.convert(holder, ((Number)item).floatValue());
      }
   }
}
