/*
 * Shows a menu dialog that lists the player's enabled audio tracks after a leading synthetic entry
 * with id "-1", and lets the user step an audio sync offset in tenths of a second. initView fills
 * the list and loads the saved offset, and initEvent wires the back views and the plus and minus
 * press views. Picking a row or finishing a press sends a private event to the receiver tagged
 * "track_vm" and logs an analytics event. The adapter marks as selected the row whose id matches
 * the audio track id saved in the video's history info.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.Analytics;
import screen.ScreenUtils;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.pl.base.widget.RepeatPressView;
import com.dravovio.plus.android.R;
import com.player.ui.databinding.LayoutVideoTrackBinding;

import bindingcallback.BindingCallbacks;

import event.DisplayConfig;
import event.EventBundles;

import kotlin.jvm.functions.Function1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import display.DisplayUtils;

import track.AudioTrack;
import track.TrackDescriptor;

import entity.PlayerUiEntity;

import kotlin.TuplesKt;
import kotlin.Unit;

import com.dravovio.ff.app.player.core.viewmodel.TrackViewModel;

import dialogbinding.DialogBindings;

import player.ReceiverEvents;

public final class AudioTrackDialog extends BaseMenuControllerDialog implements View.OnClickListener {
    /**
     * Single-entry array whose only element is passed as the property argument when getBinding
     * reads bindingDelegate.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(AudioTrackDialog.class, "binding", "getBinding()Lcom/player/ui/databinding/LayoutVideoTrackBinding;", 0))};
    /**
     * Current sync offset in seconds. plusTime and subTime step it by 0.1, updateTimeText rounds
     * it to one decimal, and updateSyncDuration sends it in milliseconds.
     */
    private float curOffsetTime;
    private final int layoutId = R.layout.d2;
    /**
     * Source of getBinding; BindingFactory builds the LayoutVideoTrackBinding from the dialog's
     * root view.
     */
    private final ViewBindingProperty bindingDelegate = DialogBindings.viewBinding(this, BindingCallbacks.empty(), new BindingFactory());

    public AudioTrackDialog(Context context) {
        // Mask 2 makes the base constructor create a DefaultReceiverDelegate for this context in
        // place of the null argument.
        super(context, null, 2, null);
    }

    // Keeps only the enabled audio tracks of the current track info.
    private final TrackDescriptor getEnabledTrackInfo() {
        TrackDescriptor trackInfo = requireAssistPlay().getPlayer().getTrackInfo();
        if ((trackInfo != null ? trackInfo.audioTracks : null) != null) {
            ArrayList enabledTracks = new ArrayList();
            for (AudioTrack audioTrack : trackInfo.audioTracks) {
                if (audioTrack.enabled) {
                    enabledTracks.add(audioTrack);
                }
            }
            // The filtered list is written back into the descriptor object the player returned. A
            // null descriptor, or one with a null track list, is returned as it came.
            trackInfo.audioTracks = enabledTracks;
        }
        return trackInfo;
    }

    private final void plusTime() {
        curOffsetTime += 0.1f;
        // Sums of 0.1 in float are inexact, so updateTimeText rounds back to one decimal after
        // each step.
        updateTimeText();
    }

    private final void subTime() {
        curOffsetTime -= 0.1f;
        updateTimeText();
    }

    private final void updateSyncDuration() {
        // The cast to long truncates toward zero, so an offset of 1.5 seconds becomes 1500.
        long offsetMillis = (long) (curOffsetTime * 1000);
        int syncEvent = ReceiverEvents.INSTANCE.getSyncEvent();
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putLong("long_data", offsetMillis);
        // Sends the offset in milliseconds under the key "long_data" to the receiver tagged
        // "track_vm"; the analytics call then logs the offset in seconds.
        notifyReceiverPrivateEvent("track_vm", syncEvent, bundle);
        Analytics.track("cast_action", TuplesKt.to("sync_duration", String.valueOf(this.curOffsetTime)), TuplesKt.to("act", "sync_adjust"));
    }

    @SuppressLint({"SetTextI18n"})
    private final void updateTimeText() {
        if (getBinding().tvSyncTime != null) {
            // Rounds half up to one decimal via the float's decimal string and stores the result
            // back, so a value printed as 0.30000001 becomes 0.3. The rounding is skipped when the
            // text view is absent.
            this.curOffsetTime = new BigDecimal(String.valueOf(this.curOffsetTime)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            getBinding().tvSyncTime.setText(this.curOffsetTime + "s");
        }
    }

    @Override
    public LayoutVideoTrackBinding getBinding() {
        return (LayoutVideoTrackBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    @Override
    public int getHeight() {
        // In portrait the dialog takes half the screen height and the full width; in landscape it
        // takes the full height and half the width.
        if (isPortrait()) {
            return ScreenUtils.getScreenHeight(getContext()) / 2;
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public String getSubTag() {
        return "audio_track_dialog";
    }

    @Override
    public int getWidth() {
        if (isPortrait()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return DisplayUtils.getScreenWidth(getContext()) / 2;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        getBinding().ivBack.setOnClickListener(this);
        getBinding().tvTitle.setOnClickListener(this);
        // Every action from the press view steps the offset and refreshes the text. Only a tap or
        // the end of a hold sends the sync event, so a long hold sends one event carrying the
        // final value rather than one per repeat.
        getBinding().pvPlus.setOnActionListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer num) {
                onAction(num.intValue());
                return Unit.INSTANCE;
            }

            public final void onAction(int action) {
                AudioTrackDialog.this.plusTime();
                if (action == RepeatPressView.ACTION_TAP || action == RepeatPressView.ACTION_HOLD_END) {
                    AudioTrackDialog.this.updateSyncDuration();
                }
            }
        });
        // Mirrors the plus handler but steps down. The offset can drop below zero, since subTime
        // has no floor.
        getBinding().pvSub.setOnActionListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer num) {
                onAction(num.intValue());
                return Unit.INSTANCE;
            }

            public final void onAction(int action) {
                AudioTrackDialog.this.subTime();
                if (action == RepeatPressView.ACTION_TAP || action == RepeatPressView.ACTION_HOLD_END) {
                    AudioTrackDialog.this.updateSyncDuration();
                }
            }
        });
    }

    @Override
    public void initView(Bundle bundle) {
        PlayerUiEntity videoInfo = requirePlayerStateGetter().getVideoInfo();
        Intrinsics.checkNotNull(videoInfo);
        // Reads the sync offset kept for the item in milliseconds and shows it in seconds, so 1500
        // gives 1.5. Throws when there is no video info.
        this.curOffsetTime = ((float) TrackViewModel.Companion.syncOffset(videoInfo)) / 1000;
        // Row 0 is a synthetic track with id "-1" and a string resource label, and the enabled
        // tracks follow it. Adapter positions are therefore one higher than positions in the
        // player's list.
        final ArrayList tracks = new ArrayList();
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.id = "-1";
        audioTrack.language = getContext().getString(R.string.or);
        tracks.add(audioTrack);
        TrackDescriptor trackInfo = getEnabledTrackInfo();
        List<AudioTrack> audioTracks = trackInfo == null ? null : trackInfo.audioTracks;
        if (audioTracks != null) {
            tracks.addAll(audioTracks);
        }
        getBinding().videoTrackList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView = getBinding().videoTrackList;
        final AudioTrackAdapter audioTrackAdapter = new AudioTrackAdapter(tracks);
        // The click handler gets the same list object the adapter shows, so the clicked position
        // indexes into it directly.
        audioTrackAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onTrackItemClick(tracks, this, baseQuickAdapter, view, position));
        recyclerView.setAdapter(audioTrackAdapter);
        // Shows the offset loaded above, rounded to one decimal.
        updateTimeText();
    }

    @Override
    public void onClick(View view) {
        Integer num = null;
        if (view != null) {
            num = Integer.valueOf(view.getId());
        }
        boolean close = false;
        // Only the two view ids checked here dismiss the dialog; a null view or any other id does
        // nothing.
        if ((num != null && num.intValue() == R.id.n3) || (num != null && num.intValue() == R.id.a98)) {
            close = true;
        }
        if (close) {
            dismiss();
        }
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onPlayerEvent(int event, Bundle bundle) {
        // Only a change in audio tracks is handled, by redrawing every row from the list built in
        // initView. This override does not pass events on to the receiver delegate the way the
        // base class does.
        if (event == DisplayConfig.PlayerEvent.getAudioTracksChanged()) {
            RecyclerView videoTrackList = getBinding().videoTrackList;
            if (videoTrackList == null) {
                return;
            }
            RecyclerView.Adapter adapter = videoTrackList.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static final void onTrackItemClick(List videoTrackList, AudioTrackDialog dialog, BaseQuickAdapter baseQuickAdapter, View view, final int position) {
        final AudioTrack audioTrack = (AudioTrack) videoTrackList.get(position);
        // Rows with a null id send nothing. The synthetic row has id "-1", so it does send an
        // event.
        if (((AudioTrack) videoTrackList.get(position)).id == null) {
            return;
        }
        int audioTrackEvent = ReceiverEvents.INSTANCE.getAudioTrackEvent();
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putSerializable("serializable_data", audioTrack);
        dialog.notifyReceiverPrivateEvent("track_vm", audioTrackEvent, bundle);
        // The count excludes the synthetic row. State is "0" at position 0, "2" for any other row
        // whose id is "-1", and "1" otherwise, so picking the second of three rows logs count 2
        // and state 1.
        Analytics.track("cast_action", TuplesKt.to("act", "chang_track"), TuplesKt.to("count", String.valueOf(videoTrackList.size() - 1)), TuplesKt.to("state", position == 0 ? "0" : Intrinsics.areEqual(((AudioTrack) videoTrackList.get(position)).id, "-1") ? "2" : "1"));
    }

    /**
     * An inner class, so each bind reads the dialog's current player state to find the selected
     * track.
     */
    public final class AudioTrackAdapter extends BaseQuickAdapter<AudioTrack, BaseViewHolder> {

        public AudioTrackAdapter(List<AudioTrack> videoTrackList) {
            super(R.layout.a5, videoTrackList);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, AudioTrack item) {
            SkinColorPrimaryImageView skinColorPrimaryImageView;
            boolean selected;
            if (baseViewHolder == null) {
                skinColorPrimaryImageView = null;
            } else {
                skinColorPrimaryImageView = (SkinColorPrimaryImageView) baseViewHolder.getView(R.id.ns);
            }
            if (skinColorPrimaryImageView != null) {
                skinColorPrimaryImageView.setAutoFilterLightColor(false);
            }
            if (skinColorPrimaryImageView != null) {
                AudioTrackDialog audioTrackDialog = AudioTrackDialog.this;
                String trackId = item.id;
                // When there is no video info, history info or saved audio track id, "-1" is used,
                // which marks the synthetic first row as selected.
                String selectedTrackId = "-1";
                PlayerUiEntity videoInfo = audioTrackDialog.requirePlayerStateGetter().getVideoInfo();
                if (videoInfo != null) {
                    VideoInfo video = videoInfo.getVideoInfo();
                    VideoHistoryInfo historyInfo = video == null ? null : video.getHistoryInfo();
                    String audioTrackId = historyInfo == null ? null : historyInfo.getAudioTrackId();
                    if (audioTrackId != null) {
                        selectedTrackId = audioTrackId;
                    }
                }
                // The comparison is null-safe, and selectedTrackId is never null, so a track with
                // a null id is never shown as selected.
                if (Intrinsics.areEqual(trackId, selectedTrackId)) {
                    skinColorPrimaryImageView.setImageResource(R.drawable.kr);
                    selected = true;
                } else {
                    skinColorPrimaryImageView.setImageResource(R.drawable.kt);
                    selected = false;
                }
                skinColorPrimaryImageView.setSelected(selected);
            }
            String text;
            // Language and title are joined by '-' when both are non-empty; if only one is set it
            // is used alone, and if neither is set a fallback string resource is used. For
            // example, "en" and "Stereo" give "en-Stereo".
            if (TextUtils.isEmpty(item.language)) {
                if (TextUtils.isEmpty(item.title)) {
                    text = getContext().getResources().getString(R.string.qs);
                } else {
                    text = item.title;
                }
            } else if (TextUtils.isEmpty(item.title)) {
                text = item.language;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(item.language);
                sb.append('-');
                sb.append(item.title);
                text = sb.toString();
            }
            if (baseViewHolder != null) {
                baseViewHolder.setText(R.id.a9_, text);
            }
        }
    }
}
