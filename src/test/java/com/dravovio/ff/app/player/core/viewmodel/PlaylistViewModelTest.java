/*
 * Tests PlaylistViewModel's navigation, loop modes, media-session buttons and stored temp playlist
 * through a real PlayerActivity. push() makes three 10-second items with ids unique to the run and
 * starts the page with isCanPlay answering true. It then waits until the view model has swapped in
 * the list read back from the store. idle() sleeps briefly so background work can post its
 * results, then advances the main looper by whole seconds. playing() strips the run prefix so
 * tests compare plain "1" to "3".
 */
package com.dravovio.ff.app.player.core.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dravovio.ff.app.player.PlayerActivity;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.pigeon.PlayLimitApi;
import controller.ControllerEvents;
import entity.PlayerUiEntity;
import io.flutter.embedding.engine.dart.DartExecutor;
import media.MediaSessionManager;
import playback.PlaylistParams;
import player.Playlist;
import repository.RepositoryProvider;
import util.Prefs;
import yj.ReceiverGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player page's "playlist_vm", driven through the page as Dart pushes it with three local items. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistViewModelTest {
  /** The store outlives a test; each test plays videos of its own, "<run>.1" to "<run>.3". */
  private static int run;
  private ActivityController<PlayerActivity> page;

  private ReceiverGroup push() {
    DartExecutor dart = new DartExecutor();
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(true)), null);
    // For example, the fourth push makes ids "4.1", "4.2" and "4.3".
    run++;
    List<PlayerUiEntity> items = List.of(item(run + ".1"), item(run + ".2"), item(run + ".3"));
    Application app = RuntimeEnvironment.getApplication();
    PlayerActivity.start(app, new PlaylistParams(new Playlist(items, 0, "test"), "test", 0, 0), dart);
    page = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    ReceiverGroup group = page.get().getReceiverGroup();
    PlaylistViewModel vm = (PlaylistViewModel) group.getReceiver("playlist_vm");
    // the temp playlist is stored and read back off the main thread
    long deadline = System.currentTimeMillis() + 5000;
    // Until the stored copy replaces it, entry 0 is the very object passed in. The loop compares
    // identity and polls with idle(0) for up to five seconds.
    while (vm.getPlayList().get(0) == items.get(0) && System.currentTimeMillis() < deadline) {
      idle(0);
    }
    // One more pass lets the page act on the replaced list.
    idle(0);
    return group;
  }

  private static PlayerUiEntity item(String id) {
    String path = "/videos/" + id + ".mp4";
    // Every item lasts 10,000 ms, so idle(11) carries play past one item's end.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
    VideoInfo video = new VideoInfo(id);
    video.setPath(path);
    return new PlayerUiEntity(video);
  }

  private static void idle(int seconds) {
    try {
      // The short sleep gives background threads time to post to the main looper before it runs.
      Thread.sleep(5);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private String playing() {
    // Cuts off the run number and its dot. For example, id "4.2" with run 4 gives "2".
    return page.get().getVideoInfo().getVideoInfo().getId().substring(String.valueOf(run).length() + 1);
  }

  private void tap(String text) {
    ArrayList<View> views = new ArrayList<>();
    // Matches views by visible text and clicks the first one found.
    page.get().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
    views.get(0).performClick();
    idle(0);
  }

  private static void loopMode(ReceiverGroup group, int mode) {
    Bundle bundle = new Bundle();
    bundle.putInt("int_data", mode);
    // The tests use 0 to repeat the item, 1 to stop at its end, 2 to go on through the list and 3
    // to shuffle.
    group.dispatchPrivateEvent("playlist_vm", ControllerEvents.INSTANCE.changeLoopMode(), bundle);
  }

  /** The system's media-button call into the page's media session ("onNext", "onPrevious"). */
  private static void mediaButton(ReceiverGroup group, String call) throws Exception {
    // Reaches the view model's private session manager, then the framework MediaSession's private
    // callback stub. It invokes onNext or onPrevious on the stub with a package name and two ints,
    // the way a system media button reaches the session.
    Field manager = PlaylistViewModel.class.getDeclaredField("_mediaSessionManager");
    manager.setAccessible(true);
    MediaSession session = (MediaSession) ((MediaSessionManager) manager.get(group.getReceiver("playlist_vm")))
        .getSession().getMediaSession();
    Field stub = MediaSession.class.getDeclaredField("mCbStub");
    stub.setAccessible(true);
    Object binder = stub.get(session);
    binder.getClass().getMethod(call, String.class, int.class, int.class).invoke(binder, "system", 0, 0);
    idle(0);
  }

  @Test
  public void nextAndPreviousButtonsMoveThroughTheListAndItsEndsToast() {
    ReceiverGroup group = push();
    assertEquals("1", playing());
    // At the first item Previous only toasts. Later, the second Next from item 2 stays on item 3
    // and toasts the other end.
    tap("Previous");
    assertEquals("No previous video", ShadowToast.getTextOfLatestToast());
    tap("Next");
    assertEquals("2", playing());
    // "playing_index" is zero-based, so item "2" is index 1.
    assertEquals(1, group.getGroupValue().getInt("playing_index"));
    tap("Next");
    tap("Next");
    assertEquals("3", playing());
    assertEquals("No next video", ShadowToast.getTextOfLatestToast());
    tap("Previous");
    assertEquals("2", playing());
    assertEquals("playing", page.get().getState());
  }

  @Test
  public void mediaSessionSkipButtonsMoveThroughTheList() throws Exception {
    ReceiverGroup group = push();
    mediaButton(group, "onNext");
    assertEquals("2", playing());
    mediaButton(group, "onPrevious");
    assertEquals("1", playing());
  }

  @Test
  public void loopMode0RepeatsTheItemAnd1StopsAtItsEnd() {
    ReceiverGroup group = push();
    loopMode(group, 0);
    assertEquals("Repeat current video", ShadowToast.getTextOfLatestToast());
    // The mode is written both to the group value and to Prefs under "video_loop_mode".
    assertEquals(0, group.getGroupValue().getInt("loop_mode", -1));
    assertEquals(0, Prefs.getInt("video_loop_mode", -1));
    // 15 s runs past the 10 s item; mode 0 starts the item again, so "1" is still playing.
    idle(15);
    assertEquals("1", playing());
    assertEquals("playing", page.get().getState());

    loopMode(group, 1);
    // In mode 1 the restarted item runs out within these 10 s, and the page stays on "1" as
    // "completed".
    idle(10);
    assertEquals("1", playing());
    assertEquals("completed", page.get().getState());
  }

  @Test
  public void loopMode2GoesOnAndLeavesThePageAfterTheLastItem() {
    ReceiverGroup group = push();
    String playlistId = group.getGroupValue().getString("playlist_id");
    loopMode(group, 2);
    // Each idle(11) passes one item: at 11 s item 1 has ended, at 22 s item 2, and at 33 s item 3.
    // After that the page finishes and its temp playlist is deleted.
    idle(11);
    assertEquals("2", playing());
    idle(11);
    assertEquals("3", playing());
    idle(11);
    assertTrue(page.get().isFinishing());
    assertNull(RepositoryProvider.INSTANCE.repository().getPlaylistById(playlistId));
  }

  @Test
  public void loopMode3ShufflesThroughEveryItem() {
    ReceiverGroup group = push();
    loopMode(group, 3);
    assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
    Set<String> played = new HashSet<>();
    // Three samples 11 s apart must together hold all three ids, so each item comes up once.
    for (int i = 0; i < 3; i++) {
      played.add(playing());
      idle(11);
    }
    assertEquals(Set.of("1", "2", "3"), played);
    assertEquals("playing", page.get().getState());
  }

  @Test
  public void theTempPlaylistIsStoredWhileThePageIsOpenAndDeletedOnANormalExit() {
    ReceiverGroup group = push();
    String playlistId = group.getGroupValue().getString("playlist_id");
    // While the page is open, the stored playlist holds all three videos.
    assertEquals(3, RepositoryProvider.INSTANCE.repository().getPlaylistById(playlistId).getVideoList().size());
    // A back press is the normal exit that deletes it.
    page.get().onBackPressed();
    assertTrue(page.get().isFinishing());
    assertNull(RepositoryProvider.INSTANCE.repository().getPlaylistById(playlistId));
  }

  @Test
  public void theListComesBackAfterThePageIsRecreated() {
    push();
    tap("Next");
    // recreate() builds a new activity instance, so the group is fetched again. The index and the
    // playlist come back from the store, and Next still goes on from item 2.
    page.recreate();
    idle(0);
    ReceiverGroup group = page.get().getReceiverGroup();
    assertEquals("2", playing());
    assertEquals(1, group.getGroupValue().getInt("playing_index"));
    tap("Next");
    assertEquals("3", playing());
    assertNotNull(RepositoryProvider.INSTANCE.repository().getPlaylistById(group.getGroupValue().getString("playlist_id")));
  }

  @Test
  public void indexOfMatchesANonEmptyIdByIdOnlyAndAnEmptyIdByPathOnly() {
    List<PlayerUiEntity> list = List.of(item("a"), item("b"));
    // With a non-empty id the path is ignored: "b" is found at 1 although the path names a. With
    // id "" only the path counts.
    assertEquals(1, PlaylistViewModel.Companion.indexOf("b", "/videos/a.mp4", list));
    assertEquals(-1, PlaylistViewModel.Companion.indexOf("c", "/videos/a.mp4", list));
    assertEquals(1, PlaylistViewModel.Companion.indexOf("", "/videos/b.mp4", list));
    assertEquals(-1, PlaylistViewModel.Companion.indexOf("", "/videos/c.mp4", list));
  }
}
