/*
 * Robolectric tests of the player page's "subscribe" receiver. A net-disk video is paused behind a
 * subscribe guide once the trial time from the player config runs out, while a local video plays
 * on. Each test sets the trial, pushes PlayerActivity through play(), then moves playback forward
 * by advancing the main looper with playFor(). The subscribe button opens a Flutter dialog page
 * for a signed-in user, and that page's result together with SubscriptionService's subscribed flag
 * decides whether playback resumes. The saved user and the subscribed flag are static state, so
 * the @After method resets both.
 */
package com.dravovio.app.ui.video_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravovio.app.bean.User;
import com.dravovio.app.ui.FlutterDialogEngineActivity;
import com.dravovio.ff.app.player.PlayerActivity;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.plus.android.R;

import app.pigeon.PlayLimitApi;
import billing.SubscriptionService;
import entity.PlayerUiEntity;
import io.flutter.embedding.engine.dart.DartExecutor;
import platform.PlatformUtils;
import playback.PlaylistParams;
import player.Playlist;
import rm.PlayerConfigProvider;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SubscribeControllerTest {
  /**
   * Controller of the page pushed by play(); tests use it to drive lifecycle steps such as pause
   * and resume.
   */
  private ActivityController<PlayerActivity> page;
  /**
   * Read after setup from the page's receiver group under the key "subscribe", so it always
   * belongs to the current page.
   */
  private SubscribeController subscribe;

  /**
   * Both the saved user and the subscribed flag outlive a test, so clearing them keeps the next
   * test signed out and unpaid.
   */
  @After
  public void signOutAndUnpay() throws Exception {
    PlatformUtils.saveUser(null);
    setSubscribed(false);
  }

  /** The billing page's answer, set here alone. */
  private static void setSubscribed(boolean paid) throws Exception {
    // setBoolean with a null target works here because the field is static.
    java.lang.reflect.Field subscribed = SubscriptionService.class.getDeclaredField("subscribed");
    subscribed.setAccessible(true);
    subscribed.setBoolean(null, paid);
  }

  /** Dart's remote config with the trial length in seconds. */
  private static void configureTrial(int seconds) {
    // Only the nested entry "app_ui" → "subscribe" → "try_play_time" is set. For example,
    // configureTrial(2) makes the guide appear two seconds into a net-disk video. Without this
    // call the 180-second default applies.
    new PlayerConfigProvider(null).applyConfig(Map.of("app_ui", Map.of("subscribe", Map.of("try_play_time", seconds))));
  }

  /** Pushes the player page on one ten-minute video, a net-disk one or a local one; Dart lets it play. */
  private void play(boolean netDisk) {
    DartExecutor dart = new DartExecutor();
    // Answers the page's play-limit calls: isCanPlay replies true and plusPlayTimes replies 1, so
    // the page starts playing.
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(true)), null);
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.plusPlayTimes",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(1)), null);
    // The shadow player knows this path as 600,000 ms, ten minutes. That lets playback run past
    // the 180 s default trial.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/videos/v.mp4"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
    VideoInfo video = new VideoInfo(netDisk ? "v" : "w"); // one id, one kind: the store keeps a video's flags
    video.setPath("/videos/v.mp4");
    if (netDisk) {
      // This "is_net_disk" flag is what puts the video under the trial; the local video never gets
      // it.
      video.getExtMapInfo().put("is_net_disk", "1");
    }
    Application app = RuntimeEnvironment.getApplication();
    // start() launches from the application, so the started intent is taken from the application's
    // shadow. setup() then runs the activity through create, start and resume.
    PlayerActivity.start(app, new PlaylistParams(new Playlist(List.of(new PlayerUiEntity(video)), 0, "test"), "test", 0, 0), dart);
    page = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    subscribe = (SubscribeController) page.get().getReceiverGroup().getReceiver("subscribe");
    // Runs pending main-thread work so playback is under way before the test advances time.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void playFor(int seconds) {
    // Advancing the looper clock plays the shadow media forward by the same amount.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private int guide() {
    // View.GONE while the guide is hidden, View.VISIBLE once the trial has run out.
    return subscribe.getView().getVisibility();
  }

  private Intent tapSubscribe() {
    subscribe.getView().findViewById(R.id.tv_subscribe).performClick();
    // Returns the intent the page started, or null when the tap started nothing, as for a
    // signed-out user.
    return shadowOf(page.get()).getNextStartedActivity();
  }

  @Test
  public void theGuideStopsANetDiskVideoAtTheConfiguredTrialTime() {
    configureTrial(2);
    play(true);
    playFor(1);
    assertEquals(View.GONE, guide());
    assertEquals("playing", page.get().getState());

    // The second second reaches the 2 s trial. The guide shows, and playback pauses at exactly
    // 2000 ms. The group's "controller_visibility" turns false, so the controls stay hidden behind
    // the guide.
    playFor(1);
    assertEquals(View.VISIBLE, guide());
    assertEquals("paused", page.get().getState());
    assertEquals(2000, page.get().getCurrentPosition());
    assertFalse(page.get().getReceiverGroup().getGroupValue().getBoolean("controller_visibility", true));
  }

  @Test
  public void theTrialIs180sByDefaultAndALocalVideoIsNeverStopped() {
    // With no configureTrial the trial is 180 s: at 179 s the video still plays, and one more
    // second pauses it.
    play(true);
    playFor(179);
    assertEquals("playing", page.get().getState());
    playFor(1);
    assertEquals("paused", page.get().getState());

    // A second page on a local video ("w", without the net-disk flag) plays for 200 s, past the
    // trial, and the guide stays hidden.
    play(false);
    playFor(200);
    assertEquals("playing", page.get().getState());
    assertEquals(View.GONE, guide());
  }

  @Test
  public void subscribeOpensTheSubscribePageForASignedInUserAndOnlyTrueGivesPlaybackBack() throws Exception {
    configureTrial(1);
    play(true);
    playFor(1);
    // While signed out, tapping subscribe starts no page and leaves the guide up.
    assertNull(tapSubscribe());
    assertEquals(View.VISIBLE, guide());

    PlatformUtils.saveUser(new User());
    Intent subscribePage = tapSubscribe();
    assertEquals(FlutterDialogEngineActivity.class.getName(), subscribePage.getComponent().getClassName());
    assertEquals("/subscribe", subscribePage.getStringExtra("route"));
    // A "false" result from the subscribe page leaves the guide up and playback paused.
    shadowOf(page.get()).receiveResult(subscribePage, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "false"));
    assertEquals(View.VISIBLE, guide());
    assertEquals("paused", page.get().getState());

    subscribePage = tapSubscribe();
    // The flag is set before the "true" result arrives. Playback then resumes, and five more
    // seconds show that the trial no longer stops it.
    setSubscribed(true);
    shadowOf(page.get()).receiveResult(subscribePage, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "true"));
    assertEquals(View.GONE, guide());
    assertEquals("playing", page.get().getState());
    playFor(5);
    assertEquals("playing", page.get().getState());
  }

  @Test
  public void resumingThePageWhileTheGuideShowsKeepsPlaybackStopped() {
    configureTrial(1);
    play(true);
    playFor(1);
    // After stop() the page reports playing. The pause-and-resume cycle below still has to end
    // paused while the guide shows.
    subscribe.stop();
    assertEquals("playing", page.get().getState());

    page.pause().resume();
    assertEquals("paused", page.get().getState());
  }
}
