/*
 * Robolectric tests of PlayerActivity as Dart opens it, using the engine of a real MainActivity.
 * The play-limit handlers on that same messenger answer the page's checks. push() builds a
 * two-item playlist of local videos, sends onPushPlayerPage and returns the page Screens reports
 * in front. send() dispatches any navigator method and then settles the screens. The plays counter
 * records every plusPlayTimes call, so a test can tell whether a play was counted. Positions are
 * read back from the repository.
 */
package com.dravovio.ff.app.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.dravovio.app.plugin.Navigator;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.pigeon.NativeNavigatorApi;
import app.pigeon.PlayLimitApi;
import io.flutter.plugin.common.BinaryMessenger;
import playback.PlayerEvents;
import player.ReceiverEvents;
import repository.RepositoryProvider;
import start.Dart;
import start.Screens;
import yj.ReceiverGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
  /**
   * Built and set up as the test object is created, so each test starts with the launcher resumed
   * and its Flutter engine attached.
   */
  private final ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
  /**
   * The page's Dart calls go out on this executor, and the handlers set in push() answer them.
   */
  private final BinaryMessenger dart = launcher.get().getFlutterEngine().getDartExecutor();
  /**
   * Given the launcher controller. Every navigator call is followed by settle(), and front() then
   * yields the page that call opened.
   */
  private final Screens screens = new Screens(launcher);
  /**
   * Incremented by each plusPlayTimes call; the reply carries the new count.
   */
  private final AtomicInteger plays = new AtomicInteger();

  /**
   * Dart pushes the page on a two-item list of videos new to the store, {@code name}-1 and -2, and
   * answers isCanPlay with {@code canPlay} (null: no answer).
   */
  private PlayerActivity push(Boolean canPlay, String name) {
    // A null handler leaves isCanPlay unanswered. dartsNoOrNoAnswerPlaysNothing checks that this
    // plays nothing, as a false answer does.
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay", canPlay == null ? null
        : (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(canPlay)), null);
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.plusPlayTimes",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(plays.incrementAndGet())), null);
    Navigator.PlaylistInfo playlist = new Navigator.PlaylistInfo();
    playlist.setPlayList(List.of(item(name + "-1"), item(name + "-2")));
    // Index 0 and mode 0 start the page on the first item, for example "closed-1".
    playlist.setIndex(0L);
    playlist.setMode(0L);
    Navigator.PageArg arg = new Navigator.PageArg();
    arg.setPlaylistInfo(playlist);
    send("onPushPlayerPage", arg);
    return (PlayerActivity) screens.front();
  }

  private void send(String method, Object arg) {
    // The argument goes wrapped in a one-element list, encoded with the navigator codec.
    Dart.send(dart, "dev.flutter.pigeon.NativeNavigatorApi." + method, NativeNavigatorApi.getCodec(),
        new ArrayList<>(Arrays.asList(arg)));
    screens.settle();
  }

  /** A local video of the device, as Dart describes it. */
  private static Navigator.PlayItem item(String name) {
    String path = "/videos/" + name + ".mp4";
    // Each item is 60,000 ms long, so a few seconds of play never reach its end.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    Navigator.VideoResolutionInfo resolution = new Navigator.VideoResolutionInfo();
    resolution.setVUrl(path);
    Navigator.PlayItem item = new Navigator.PlayItem();
    item.setVideoFileId("");
    item.setIsDownloaded(false);
    item.setCurrentResolution(resolution);
    return item;
  }

  @Test
  public void dartsYesPlaysItemOneAndItsPositionIsInTheStoreWhenThePageCloses() throws InterruptedException {
    PlayerActivity page = push(true, "closed");
    assertEquals("playing", page.getState());
    assertEquals("/videos/closed-1.mp4", page.getVideoInfo().getFilePath());
    // Starting item one counts exactly one play.
    assertEquals(1, plays.get());

    // Two seconds of play, so 2000 ms is the position expected once the page is popped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    send("pop", "/player");
    assertEquals(MainActivity.class, screens.front().getClass());
    // Polls up to 100 times at 20 ms, about two seconds, for the stored position to appear before
    // the final assertion.
    for (int wait = 0; wait < 100 && position("/videos/closed-1.mp4") != 2000; wait++) {
      Thread.sleep(20);
    }
    assertEquals(2000, position("/videos/closed-1.mp4"));
  }

  private static long position(String path) {
    VideoInfo video = RepositoryProvider.INSTANCE.repository().findVideoByPath(path);
    // -1 means the video, or its history entry, is not in the store.
    return video == null || video.getHistoryInfo() == null ? -1 : video.getHistoryInfo().getCurrentPos();
  }

  @Test
  public void dartsNoOrNoAnswerPlaysNothing() {
    // A false answer leaves the page "idle". The page is popped before the unanswered case so that
    // push finds the new page in front.
    assertEquals("idle", push(false, "refused").getState());
    send("pop", "/player");
    assertEquals("idle", push(null, "unanswered").getState());
    // Neither page counted a play.
    assertEquals(0, plays.get());
  }

  @Test
  public void playerVmSetsTheSpeedAndRestartsTheItemWhereItWasOnADecoderChange() {
    ReceiverGroup group = push(true, "decoder").getReceiverGroup();
    Bundle speed = new Bundle();
    speed.putFloat("float_data", 1.5f);
    // A private event to "player_vm" carrying "float_data" 1.5 sets the group's "speed" value.
    group.dispatchPrivateEvent("player_vm", ReceiverEvents.INSTANCE.getPrivateEventCode(), speed);
    assertEquals(1.5f, group.getGroupValue().getFloat("speed"), 0f);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    PlayerViewModel playerVm = (PlayerViewModel) group.getReceiver("player_vm");
    // Pausing at 3000 ms before the decoder event shows the restart. Afterwards the item plays
    // again from that same 3000 ms, with "decoder" set to 2 in the group.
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
