/*
 * Lets the user restyle subtitles for the current video with a size slider and a palette of nine
 * colors. initView loads the video's stored size and color, builds the color grid and the slider,
 * and wires their listeners. After that, each color tap or slider move updates curColor or
 * curTextSize and sends both as one private style event, so the receiver always gets the full
 * pair. Analytics records the palette position chosen and the size when a drag ends. The dialog
 * takes half the screen along its longer side in either orientation.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindingcallback.BindingCallbacks;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog;
import com.dravovio.ff.app.player.entity.SubtitleColor;
import com.dravovio.ff.app.player.entity.SubtitleCustomization;
import com.dravovio.plus.android.R;
import com.player.ui.databinding.PlayerUiSubtitleCustomizationBinding;

import util.Analytics;
import util.DrawableUtils;

import dialogbinding.DialogBindings;

import event.EventBundles;

import entity.PlayerUiEntity;

import playback.PlayerEvents;

import java.util.ArrayList;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import util.ColorCompat;

import screen.ScreenUtils;

import subtitle.SubtitleStyleManager;

public final class SubtitleCustomizationDialogFragment extends BaseMenuControllerDialog {
    /**
     * Supplies the binding made by SubtitleCustomizationBindingFactory. getBinding reads it
     * through the property entry in $$delegatedProperties.
     */
    private final ViewBindingProperty bindingDelegate;
    /**
     * Fixed palette in display order. The position sent to analytics follows this order.
     */
    private final List<Integer> colors;
    private int curColor;
    private int curTextSize;
    private final int layoutId;
    /**
     * Slider bounds for the text size. Both are shown as labels at the slider ends, and every
     * slider position maps into this range.
     */
    private final int maxTextSize;
    private final int minTextSize;
    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(SubtitleCustomizationDialogFragment.class, "binding", "getBinding()Lcom/player/ui/databinding/PlayerUiSubtitleCustomizationBinding;", 0))};
    /**
     * Assigned in initView. onColorItemClick uses it, so no color tap may be handled before
     * initView has run.
     */
    private SubtitleColorAdapter subtitleColorAdapter;

    /**
     * Sends the current size and color together, so each change also resends the value that did
     * not change. The bundle comes from EventBundles, carries a SubtitleCustomization under
     * parcelable_data, and goes to the receiver named track_vm.
     */
    private final void notifyChangeSubtitleStyle() {
        int eventCode = PlayerEvents.INSTANCE.getChangeSubtitleStyle();
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putParcelable("parcelable_data", new SubtitleCustomization(this.curTextSize, this.curColor));
        notifyReceiverPrivateEvent("track_vm", eventCode, bundle);
    }

    /**
     * In portrait the dialog is half the screen high and MATCH_PARENT wide. In landscape it is
     * MATCH_PARENT high and half the screen wide, which mirrors getWidth.
     */
    @Override
    public int getHeight() {
        return isPortrait() ? ScreenUtils.getScreenHeight(getContext()) / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public String getSubTag() {
        return "subtitle_customization_dialog";
    }

    @Override
    public int getWidth() {
        return isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.getScreenWidth(getContext()) / 2;
    }

    public SubtitleCustomizationDialogFragment(Context context) {
        super(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxTextSize = 50;
        this.minTextSize = 15;
        // Starting values only. initView replaces both with the video's stored customization
        // before any event is sent.
        this.curColor = Color.parseColor("#FFFFFF");
        this.curTextSize = SubtitleStyleManager.DEFAULT_TEXT_SIZE;
        this.colors = CollectionsKt.listOf(Color.parseColor("#FFFFFF"), Color.parseColor("#8E8E93"), Color.parseColor("#FF3B30"), Color.parseColor("#FF9500"), Color.parseColor("#FFCC00"), Color.parseColor("#4CD964"), Color.parseColor("#5AC8FA"), Color.parseColor("#007AFF"), Color.parseColor("#5856D6"));
        this.layoutId = R.layout.hq;
        // Registers the binding delegate with no extra callbacks. The factory maps this dialog to
        // its binding.
        this.bindingDelegate = DialogBindings.viewBinding(this, BindingCallbacks.empty(), new SubtitleCustomizationBindingFactory());
    }

    @Override
    public PlayerUiSubtitleCustomizationBinding getBinding() {
        // The delegate is held as a raw ViewBindingProperty, so its value has to be cast to the
        // customization binding.
        return (PlayerUiSubtitleCustomizationBinding) this.bindingDelegate.getValue(this, $$delegatedProperties[0]);
    }

    /**
     * Makes the tapped swatch the only selected one: it clears every flag, sets the flag at
     * position and redraws the grid. It then adopts that swatch's color and sends the new style.
     * Tapping the swatch that is already selected still sends an event and logs an analytics
     * entry.
     */
    private static final void onColorItemClick(SubtitleCustomizationDialogFragment subtitleCustomizationDialogFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(subtitleCustomizationDialogFragment, "this$0");
        SubtitleColorAdapter subtitleColorAdapter = subtitleCustomizationDialogFragment.subtitleColorAdapter;
        if (subtitleColorAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleColorAdapter");
            subtitleColorAdapter = null;
        }
        for (SubtitleColor subtitleColor : subtitleColorAdapter.getData()) {
            subtitleColor.setSelect(false);
        }
        SubtitleColorAdapter subtitleColorAdapter2 = subtitleCustomizationDialogFragment.subtitleColorAdapter;
        if (subtitleColorAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleColorAdapter");
            subtitleColorAdapter2 = null;
        }
        subtitleColorAdapter2.getData().get(position).setSelect(true);
        SubtitleColorAdapter subtitleColorAdapter3 = subtitleCustomizationDialogFragment.subtitleColorAdapter;
        if (subtitleColorAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleColorAdapter");
            subtitleColorAdapter3 = null;
        }
        subtitleColorAdapter3.notifyDataSetChanged();
        SubtitleColorAdapter subtitleColorAdapter4 = subtitleCustomizationDialogFragment.subtitleColorAdapter;
        if (subtitleColorAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleColorAdapter");
            subtitleColorAdapter4 = null;
        }
        subtitleCustomizationDialogFragment.curColor = subtitleColorAdapter4.getData().get(position).getColor();
        subtitleCustomizationDialogFragment.notifyChangeSubtitleStyle();
        // The palette position is logged 1-based, so the first palette entry is state 1.
        Analytics.logEvent("subtitle_action", TuplesKt.to("act", "customization"), TuplesKt.to("state", String.valueOf(position + 1)));
    }

    private static final void onBackClick(SubtitleCustomizationDialogFragment subtitleCustomizationDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(subtitleCustomizationDialogFragment, "this$0");
        // Closing does not undo anything. Every change was already sent when it was made.
        subtitleCustomizationDialogFragment.dismiss();
    }

    @Override
    public void initView(Bundle bundle) {
        SubtitleStyleManager styleManager = SubtitleStyleManager.INSTANCE;
        // Throws if the player has no video info, because the stored style is looked up per video.
        PlayerUiEntity videoInfo = requirePlayerStateGetter().getVideoInfo();
        Intrinsics.checkNotNull(videoInfo);
        SubtitleCustomization customization = styleManager.getCustomization(videoInfo);
        this.curTextSize = customization.getTextSize();
        this.curColor = customization.getColor();
        ArrayList<SubtitleColor> subtitleColors = new ArrayList<>();
        // Only an exactly equal color int is marked. A stored color outside the palette leaves no
        // swatch selected.
        for (int color : this.colors) {
            subtitleColors.add(color == this.curColor ? new SubtitleColor(color, true) : new SubtitleColor(color, false));
        }
        SubtitleColorAdapter subtitleColorAdapter = new SubtitleColorAdapter(subtitleColors);
        this.subtitleColorAdapter = subtitleColorAdapter;
        subtitleColorAdapter.setOnItemClickListener((adapter, view, position) -> onColorItemClick(this, adapter, view, position));
        getBinding().tvMax.setText(String.valueOf(this.maxTextSize));
        getBinding().tvMin.setText(String.valueOf(this.minTextSize));
        // Six columns, so the nine colors fill one full row and three cells of the next.
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        RecyclerView recyclerView = getBinding().recyclerView;
        SubtitleColorAdapter subtitleColorAdapter2 = this.subtitleColorAdapter;
        if (subtitleColorAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleColorAdapter");
            subtitleColorAdapter2 = null;
        }
        recyclerView.setAdapter(subtitleColorAdapter2);
        // Keep the stored text size within the slider range
        int textSize = this.curTextSize;
        int limit = this.minTextSize;
        if (textSize < limit) {
            textSize = limit;
        } else {
            limit = this.maxTextSize;
            if (textSize > limit) {
                textSize = limit;
            }
        }
        this.curTextSize = textSize;
        // The progress drawable uses the player accent color from resources along with fixed color
        // constants.
        getBinding().seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(1728053247, 0, -1711276033, 0, ColorCompat.getColor(getContext(), R.color.player_ui_colorAccent), 0));
        // The listener is attached before the initial setProgress. When that call changes the
        // progress, it reaches onProgressChanged, and the clamped stored size goes out once as a
        // style event.
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNull(seekBar);
                // Maps progress linearly onto 15 to 50 and rounds, so the truncated initial
                // progress maps back to the stored size. With a max of 100, progress 50 gives
                // 15 + 0.5 × 35 = 32.5, which becomes 33.
                SubtitleCustomizationDialogFragment.this.curTextSize = Math.round(((((float) progress) / seekBar.getMax()) * (SubtitleCustomizationDialogFragment.this.maxTextSize - SubtitleCustomizationDialogFragment.this.minTextSize)) + SubtitleCustomizationDialogFragment.this.minTextSize);
                SubtitleCustomizationDialogFragment.this.notifyChangeSubtitleStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the size at the end of a drag is logged. Every step during the drag has already
            // sent a style event.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Analytics.logEvent("subtitle_action", TuplesKt.to("act", "customization"), TuplesKt.to("state", String.valueOf(SubtitleCustomizationDialogFragment.this.curTextSize)));
            }
        });
        // Inverse of the mapping in onProgressChanged, truncated by the int cast. With size 33 and
        // a max of 100, 18 / 35 × 100 = 51.4 gives progress 51, which maps back to 15 + 0.51 × 35
        // = 32.85 and rounds to 33.
        getBinding().seekBar.setProgress((int) ((((float) (this.curTextSize - this.minTextSize)) / (this.maxTextSize - this.minTextSize)) * getBinding().seekBar.getMax()));
        getBinding().ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SubtitleCustomizationDialogFragment.onBackClick(SubtitleCustomizationDialogFragment.this, view);
            }
        });
    }
}
