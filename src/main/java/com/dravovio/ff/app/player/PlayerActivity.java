package com.dravovio.ff.app.player;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravovio.app.ui.video_controller.SubscribeController;
import com.dravovio.app.ui.video_controller.VideoSettingDialog;
import com.dravovio.app.ui.video_controller.VideoSpeedDialog;
import com.dravovio.ff.app.player.core.viewmodel.BrightnessViewModel;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.ff.app.player.core.viewmodel.PlaylistViewModel;
import com.dravovio.ff.app.player.core.viewmodel.ScreenshotViewModel;
import com.dravovio.ff.app.player.core.viewmodel.TrackViewModel;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.plus.android.R;

import app.pigeon.PlayLimitApi;
import app.player.viewmodel.VideoInfoDataHelper;
import controller.ControllerEvents;
import ek.PlayerLifecycle;
import entity.PlayerUiEntity;
import event.EventBundles;
import io.flutter.plugin.common.BinaryMessenger;
import playback.AssistPlayManager;
import playback.PlaylistParams;
import player.AssistPlay;
import state.GroupValue;
import state.PlayerStateGetter;
import yj.ReceiverGroup;

/**
 * The native player page: a surface, the receiver group with the app's receivers, and the player,
 * which plays an item only when Dart's play limit (on the engine that pushed the page) allows it.
 * The position reached is kept in the video's history.
 */
public class PlayerActivity extends FragmentActivity implements PlayerStateGetter, AssistPlay.Host {
    private static final String EXTRA_PARAMS = "playlist_params";
    /** The pushing engine's messenger; it cannot travel in the Intent. */
    private static BinaryMessenger startDart;

    private PlaylistParams params;
    private BinaryMessenger dart;
    private ReceiverGroup group;
    private AssistPlay assistPlay;

    /** Opens the page on {@code params}; {@code dart} is the messenger of the engine that pushed it. */
    public static void start(Context context, PlaylistParams params, BinaryMessenger dart) {
        startDart = dart;
        Intent intent = new Intent(context, PlayerActivity.class).putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (PlaylistParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        dart = startDart;
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        root.addView(surface, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        View nightLayer = addSubtitleAndSettingViews(root);
        addSpeedButton(root);
        setContentView(root);

        SubscribeController subscribe = new SubscribeController(this);
        group = new ReceiverGroup();
        assistPlay = new AssistPlay(group, this);
        assistPlay.setSurfaceView(surface);
        group.bindHost(this, this, new PlayerLifecycle(this), () -> this, assistPlay);
        group.setHostListener((event, bundle) -> {
            if (event == ControllerEvents.INSTANCE.exit()) {
                finish();
            }
        });
        group.getGroupValue().addListener(new GroupValue.Listener() {
            @Override
            public String[] filterKeys() {
                return new String[] {"night_mode"};
            }

            @Override
            public void onValueUpdate(String key, Object value) {
                nightLayer.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
            }
        });
        group.addReceiver("player_vm", new PlayerViewModel(this));
        group.addReceiver("playlist_vm", new PlaylistViewModel(this));
        if (savedInstanceState == null) {
            playStartItem();
        }
        group.addReceiver("track_vm", new TrackViewModel(this));
        group.addReceiver("brightness_vm", new BrightnessViewModel(this));
        group.addReceiver("screenshot_vm", new ScreenshotViewModel(this));
        AssistPlayManager.instance().register(assistPlay);
        group.addReceiver(subscribe.getTag(), subscribe);
        root.addView(subscribe.getView(), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        group.bindExtensions();
        LinearLayout controls = new LinearLayout(this);
        controls.addView(playlistButton(R.string.video_previous, ControllerEvents.INSTANCE.playPrevious()));
        controls.addView(playlistButton(R.string.video_next, ControllerEvents.INSTANCE.playNext()));
        root.addView(controls, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The one starting step: hands the list to "playlist_vm", which plays its start item. A
     * recreated page skips it: "playlist_vm" restores the list it saved.
     */
    private void playStartItem() {
        ((PlaylistViewModel) group.getReceiver("playlist_vm"))
                .setPlayList(params.getPlaylist().getList(), params.getStartIndex());
    }

    /** A text button that sends {@code event} to "playlist_vm", as the page's controller would. */
    private TextView playlistButton(int text, int event) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setOnClickListener(v -> group.dispatchPrivateEvent("playlist_vm", event, null));
        button.setFocusable(false);
        return button;
    }

    /** The user's back: a "normal" exit that every receiver hears; the page finishes on it. */
    @Override
    public void onBackPressed() {
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putString("string_data", "normal");
        group.dispatchReceiverEvent(null, ControllerEvents.INSTANCE.exit(), bundle);
    }

    @Override
    protected void onDestroy() {
        assistPlay.stop(0);
        group.unbindExtensions();
        assistPlay.release();
        AssistPlayManager.instance().unregister(assistPlay);
        super.onDestroy();
    }

    /** The speed control, a touch control that takes no focus: opens the speed dialog in the group. */
    private void addSpeedButton(FrameLayout root) {
        TextView speed = new TextView(this);
        speed.setText(R.string.player_speed);
        speed.setFocusable(false);
        speed.setOnClickListener(v -> new VideoSpeedDialog(this).show(group));
        root.addView(speed, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Over the video: the night-mode dim layer (returned; shown while the group value "night_mode"
     * is true), the caption text that "track_vm" fills, and the settings control, which opens the
     * settings dialog in the group.
     */
    private View addSubtitleAndSettingViews(FrameLayout root) {
        View nightLayer = new View(this);
        nightLayer.setId(R.id.player_night_layer);
        nightLayer.setBackgroundColor(0x99000000);
        nightLayer.setVisibility(View.GONE);
        root.addView(nightLayer, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        TextView caption = new TextView(this);
        caption.setId(R.id.player_caption);
        caption.setGravity(Gravity.CENTER);
        root.addView(caption, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        TextView settings = new TextView(this);
        settings.setText(R.string.player_settings);
        settings.setFocusable(false);
        settings.setOnClickListener(v -> new VideoSettingDialog(this).show(group));
        root.addView(settings, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.START));
        return nightLayer;
    }

    /** Asks Dart's play limit; only a true answer plays, and the play is counted. */
    @Override
    public void askPlay(PlayerUiEntity item, Runnable play) {
        new PlayLimitApi(dart).isCanPlay(item.getVideoInfo().getId(), "video", allowed -> runOnUiThread(() -> {
            if (Boolean.TRUE.equals(allowed)) {
                play.run();
                new PlayLimitApi(dart).plusPlayTimes(times -> {
                });
            }
        }));
    }

    /** Keeps the position in the video's history and saves the video. */
    @Override
    public void onItemEnd(PlayerUiEntity item, long positionMs) {
        VideoInfo video = item.getVideoInfo();
        if (video.getHistoryInfo() == null) {
            video.setHistoryInfo(VideoInfoDataHelper.INSTANCE.createHistoryInfo(video));
        }
        video.getHistoryInfo().setCurrentPos(positionMs);
        VideoInfoDataHelper.INSTANCE.updatePlayerVideo(item);
    }

    public ReceiverGroup getReceiverGroup() {
        return group;
    }

    /** The item playing, or null. */
    @Override
    public PlayerUiEntity getVideoInfo() {
        return assistPlay.getVideoInfo();
    }

    /** The player's position in ms. */
    public int getCurrentPosition() {
        return assistPlay.getCurrentPosition();
    }

    /** The player's state: idle, preparing, playing, paused, completed, stopped or error. */
    public String getState() {
        return assistPlay.getState();
    }
}
