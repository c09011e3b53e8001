package com.dravovio.ff.app.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.pigeon.PlayLimitApi;
import entity.PlayerUiEntity;
import io.flutter.embedding.engine.dart.DartExecutor;
import playback.PlayerEvents;
import playback.PlaylistParams;
import player.Playlist;
import player.ReceiverEvents;
import yj.ReceiverGroup;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
  private final AtomicInteger plays = new AtomicInteger();
  private List<PlayerUiEntity> items;

  /** Pushes the page on a two-item list; Dart answers isCanPlay with {@code canPlay} (null: no answer). */
  private ActivityController<PlayerActivity> push(Boolean canPlay) {
    DartExecutor dart = new DartExecutor();
    if (canPlay != null) {
      dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay",
          (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(canPlay)), null);
    }
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.plusPlayTimes",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(plays.incrementAndGet())), null);
    items = List.of(item("1"), item("2"));
    Application app = RuntimeEnvironment.getApplication();
    PlayerActivity.start(app, new PlaylistParams(new Playlist(items, 0, "test"), "test", 0, 0), dart);
    ActivityController<PlayerActivity> page =
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return page;
  }

  private static PlayerUiEntity item(String id) {
    String path = "/videos/" + id + ".mp4";
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    VideoInfo video = new VideoInfo(id);
    video.setPath(path);
    return new PlayerUiEntity(video);
  }

  @Test
  public void dartsYesPlaysItemOneAndItsPositionIsKeptWhenThePageCloses() {
    ActivityController<PlayerActivity> page = push(true);
    assertEquals("playing", page.get().getState());
    assertEquals("1", page.get().getVideoInfo().getVideoInfo().getId());
    assertEquals(1, plays.get());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    page.destroy();
    assertEquals(2000, items.get(0).getVideoInfo().getHistoryInfo().getCurrentPos());
  }

  @Test
  public void dartsNoOrNoAnswerPlaysNothing() {
    assertEquals("idle", push(false).get().getState());
    assertEquals("idle", push(null).get().getState());
    assertEquals(0, plays.get());
  }

  @Test
  public void playerVmSetsTheSpeedAndRestartsTheItemWhereItWasOnADecoderChange() {
    ReceiverGroup group = push(true).get().getReceiverGroup();
    Bundle speed = new Bundle();
    speed.putFloat("float_data", 1.5f);
    group.dispatchPrivateEvent("player_vm", ReceiverEvents.INSTANCE.getPrivateEventCode(), speed);
    assertEquals(1.5f, group.getGroupValue().getFloat("speed"), 0f);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    PlayerViewModel playerVm = (PlayerViewModel) group.getReceiver("player_vm");
    playerVm.requireAssistPlay().pause();
    Bundle decoder = new Bundle();
    decoder.putInt("int_data", 2);
    group.dispatchPrivateEvent("player_vm", PlayerEvents.INSTANCE.decoderEvent(), decoder);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, group.getGroupValue().getInt("decoder"));
    assertEquals("playing", playerVm.requireAssistPlay().getState());
    assertEquals(3000, playerVm.requireAssistPlay().getCurrentPosition());
  }
}
