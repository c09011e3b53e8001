/*
 * Adapter for a list of player setting items, each an icon and a title. Flags held on the adapter
 * are set from outside through the setters and read when rows bind. convert picks the branch for a
 * row by comparing its display title with string resources. The loop item gets an icon chosen by
 * loopMode, the night-mode item gets a highlighted background while isNightMode is set, and three
 * other items show a badge while isLimitAdvFeature is set.
 */
package com.dravovio.app.ui.video_controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import utils.ShapeHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.pl.base.widget.TipImageView;
import com.dravovio.plus.android.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.dravovio.ff.app.player.VideoPlayerApplication;

import util.ColorCompat;

public final class VideoSettingAdapter extends BaseQuickAdapter<VideoSettingAdapter.SettingItem, VideoSettingAdapter.Holder> {
   private boolean isFavorite;
   private boolean isLimitAdvFeature;
   private boolean isNightMode;
   /**
    * Values 1, 2 and 3 each map to their own loop icon in convert; any other value falls back to a
    * fourth icon.
    */
   private int loopMode = 1;
   private int currentPlayerType = 1004;

   public VideoSettingAdapter(List<SettingItem> datas) {
      super(R.layout.c5, datas);
   }

   /**
    * Paints the icon background with the primary colour when selected or a translucent white
    * otherwise, then restores the item's own icon and full alpha. This makes it a complete bind
    * for the icon view on its own.
    */
   private final void setSelectItem(Holder holder, boolean selected, SettingItem settingItem) {
      View view;
      ShapeHelper shapeHelper;
      int color;
      if (selected) {
         view = holder.itemView.findViewById(R.id.mz);
         shapeHelper = ShapeHelper.INSTANCE;
         color = ColorCompat.getColor(VideoPlayerApplication.instance, R.color.player_ui_colorPrimary);
      } else {
         view = holder.itemView.findViewById(R.id.mz);
         shapeHelper = ShapeHelper.INSTANCE;
         color = Color.parseColor("#22FFFFFF");
      }

      view.setBackground(shapeHelper.createBackground(color));
      holder.setImageResource(R.id.mz, settingItem.getIconRes());
      holder.itemView.setAlpha(1.0F);
   }

   @Override
   public void convert(Holder helper, SettingItem item) {
      helper.setText(R.id.a6s, item.getTitle());
      // Holders are recycled, so the badge, tip and icon background are cleared first. Only the
      // limited-feature branch below turns the badge back on.
      helper.setVisible(R.id.nl, false);
      this.setSelectItem(helper, false, item);
      ((TipImageView)helper.getView(R.id.mz)).setNeedTip(false);
      String displayTitle = item.getDisplayTitle();
      int iconRes;
      // Matching is done on getDisplayTitle, so a non-empty subtitle is compared instead of the
      // title. Changing these string resources moves an item into a different branch.
      if (Intrinsics.areEqual(displayTitle, getContext().getString(R.string.a1j))) {
         // For example, loopMode 2 selects a7w, while 0 or 4 select the fallback a7y.
         int loopMode = this.loopMode;
         if (loopMode != 1) {
            if (loopMode != 2) {
               if (loopMode != 3) {
                  iconRes = R.drawable.a7y;
               } else {
                  iconRes = R.drawable.a7x;
               }
            } else {
               iconRes = R.drawable.a7w;
            }
         } else {
            iconRes = R.drawable.a7v;
         }
      } else if (Intrinsics.areEqual(displayTitle, getContext().getString(R.string.a0y))) {
         // The early return is safe because setSelectItem has already set the icon and alpha for
         // this row.
         this.setSelectItem(helper, this.isNightMode, item);
         return;
      } else {
         if (!Intrinsics.areEqual(item.getDisplayTitle(), getContext().getString(R.string.a1n)) && !Intrinsics.areEqual(item.getDisplayTitle(), getContext().getString(R.string.a1d)) && !Intrinsics.areEqual(item.getDisplayTitle(), getContext().getString(R.string.a1h))) {
            iconRes = item.getIconRes();
         } else {
            // The badge follows isLimitAdvFeature only for these three titles; every other row
            // keeps it hidden from the reset above.
            helper.setVisible(R.id.nl, this.isLimitAdvFeature);
            iconRes = item.getIconRes();
         }
      }

      helper.setImageResource(R.id.mz, iconRes);
      helper.itemView.setAlpha(1.0F);
   }

   public final int getCurrentPlayerType() {
      return this.currentPlayerType;
   }

   public final int getLoopMode() {
      return this.loopMode;
   }

   public final boolean isFavorite() {
      return this.isFavorite;
   }

   public final boolean isLimitAdvFeature() {
      return this.isLimitAdvFeature;
   }

   public final boolean isNightMode() {
      return this.isNightMode;
   }

   public final void setCurrentPlayerType(int currentPlayerType) {
      this.currentPlayerType = currentPlayerType;
   }

   public final void setFavorite(boolean isFavorite) {
      this.isFavorite = isFavorite;
   }

   public final void setLimitAdvFeature(boolean isLimitAdvFeature) {
      this.isLimitAdvFeature = isLimitAdvFeature;
   }

   public final void setLoopMode(int loopMode) {
      this.loopMode = loopMode;
   }

   public final void setNightMode(boolean isNightMode) {
      this.isNightMode = isNightMode;
   }

   /**
    * Gives a new holder's icon the unselected background; convert still resets it on every bind,
    * because holders are reused.
    */
   public static final class Holder extends BaseViewHolder {
      public Holder(View itemView) {
         super(itemView);
         itemView.findViewById(R.id.mz).setBackground(ShapeHelper.INSTANCE.createBackground(Color.parseColor("#22FFFFFF")));
      }
   }

   /**
    * A row's data. The title is the shown label, and subtitle, when non-empty, replaces it for
    * matching in convert. Both constructors set subtitle to "", so only direct writes to the
    * public field change it.
    */
   public static final class SettingItem {
      public int iconRes;
      public String title;
      public String subtitle;

      public SettingItem() {
         // Mask 3 sets both bits, so this yields icon 0 and title "".
         this(0, null, 3, null);
      }

      public SettingItem(int iconRes, String title) {
         this.iconRes = iconRes;
         this.title = title;
         this.subtitle = "";
      }

      // Default-argument constructor: bits of the mask select the default values
      public SettingItem(int iconRes, String title, int mask, DefaultConstructorMarker marker) {
         // For example, mask 2 keeps the given icon but replaces the title with "", and mask 1
         // keeps the title with icon 0.
         this((mask & 1) != 0 ? 0 : iconRes, (mask & 2) != 0 ? "" : title);
      }

      public final int getIconRes() {
         return this.iconRes;
      }

      /**
       * TextUtils.isEmpty treats null as empty too, so a null subtitle also falls back to title.
       */
      public final String getDisplayTitle() {
         String displayTitle;
         if (TextUtils.isEmpty(this.subtitle)) {
            displayTitle = this.title;
         } else {
            displayTitle = this.subtitle;
         }

         return displayTitle;
      }

      public final String getTitle() {
         return this.title;
      }
   }
}
