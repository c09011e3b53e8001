/*
 * Drives VideoInfoDataHelper's suspend functions from Java, blocking on each call. The tests check
 * three things: a temporary playlist can be created, read back in order and deleted; saving a
 * played item writes its history position to the repository; and PlaybackInfoKt.toPlayList turns a
 * Navigator playlist into player items. Both playlist tests read back through queryPlaylist once
 * generateTempPlaylist has returned its id.
 */
package app.player.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravovio.app.plugin.Navigator;
import com.dravovio.md.database.entity.video.VideoInfo;

import entity.PlayerUiEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playback.PlaylistParams;

import repository.RepositoryProvider;

import video.playback.ext.PlaybackInfoKt;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoDataHelperTest {
  private static final VideoInfoDataHelper HELPER = VideoInfoDataHelper.INSTANCE;

  private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
    // runBlocking on the calling thread supplies the Continuation c, which each lambda passes on
    // as the trailing parameter Java sees on a Kotlin suspend function, and returns that
    // function's result once it completes.
    return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
  }

  private static PlayerUiEntity entity(String id, String path) {
    VideoInfo video = new VideoInfo(id);
    video.setPath(path);
    // The title is set to the path, and the id may be null, as the middle entry of the first test
    // uses.
    video.setTitle(path);
    return new PlayerUiEntity(video);
  }

  private static List<PlayerUiEntity> query(String id) throws Exception {
    return await((scope, c) -> HELPER.queryPlaylist(id, c));
  }

  @Test
  public void tempPlaylistComesBackByIdInTheOrderGivenUntilDeleted() throws Exception {
    // The middle entry has no id, yet all three must come back; order is checked by file path
    // because only the first entry's id is compared.
    List<PlayerUiEntity> list = Arrays.asList(entity("v1", "/a.mp4"), entity(null, "/b.mp4"), entity("v3", "/c.mp4"));
    String id = await((scope, c) -> HELPER.generateTempPlaylist(list, c));

    List<PlayerUiEntity> queue = query(id);
    assertEquals(3, queue.size());
    for (int i = 0; i < 3; i++) {
      assertEquals(list.get(i).getFilePath(), queue.get(i).getFilePath());
    }
    assertEquals("v1", queue.get(0).getVideoInfo().getId());

    HELPER.deletePlaylist(id);
    // After deletePlaylist the repository lookup by that id gives null, and the query gives an
    // empty list rather than failing.
    assertNull(RepositoryProvider.INSTANCE.repository().getPlaylistById(id));
    assertTrue(query(id).isEmpty());
  }

  @Test
  public void updatePlayerVideoStoresTheHistoryPosition() throws Exception {
    String id = await((scope, c) -> HELPER.generateTempPlaylist(Collections.singletonList(entity("v1", "/a.mp4")), c));
    PlayerUiEntity played = query(id).get(0);
    played.getVideoInfo().setDurationTime(90_000);
    played.getVideoInfo().getHistoryInfo().setCurrentPos(42_000);

    // updatePlayerVideo returns a job, and joining it inside runBlocking waits for the write to
    // finish before the repository is read.
    await((scope, c) -> HELPER.updatePlayerVideo(played).join(c));
    assertEquals(42_000L, RepositoryProvider.INSTANCE.repository().getVideoHistory("v1").getCurrentPos());
    assertEquals(42_000L, query(id).get(0).getVideoInfo().getHistoryInfo().getCurrentPos());
  }

  private static Navigator.VideoResolutionInfo resolution(String name, String vgroup, boolean def) {
    Navigator.VideoResolutionInfo resolution = new Navigator.VideoResolutionInfo();
    resolution.setVUrl("https://host/" + name + ".m3u8");
    resolution.setVgroup(vgroup);
    resolution.setResolution(name);
    resolution.setDef(def);
    resolution.setSize(1L);
    return resolution;
  }

  @Test
  public void toPlayListFlagsNetDiskScalesSecondsAndPicksTheDefaultResolution() {
    Navigator.PlayItem item = new Navigator.PlayItem();
    item.setVideoFileId("f1");
    item.setIsDownloaded(false);
    item.setDuration(90L);
    // Duration and position are given in seconds: 90 and 12 come out as 90_000 and 12_000
    // milliseconds on the VideoInfo, and isDownloaded false makes the item net disk.
    item.setPosition(12L);
    item.setCurrentResolution(resolution("480P", null, false));
    // The current resolution, 480P, decides the path. The selected resolution is expected to be
    // 720P, the earlier of the two entries marked default, with its vgroup g720.
    item.setResolutions(Arrays.asList(item.getCurrentResolution(), resolution("720P", "g720", true), resolution("1080P", "g1080", true)));
    Navigator.PlaylistInfo info = new Navigator.PlaylistInfo();
    info.setPlayList(Collections.singletonList(item));
    info.setIndex(0L);
    info.setMode(2L);

    PlaylistParams params = PlaybackInfoKt.toPlayList(info, 0);
    VideoInfo video = params.getPlaylist().getList().get(0).getVideoInfo();
    assertTrue(PlaybackInfoKt.isNetDisk(video));
    assertEquals(90_000L, video.getDurationTime());
    assertEquals(12_000L, video.getHistoryInfo().getCurrentPos());
    assertEquals("https://host/480P.m3u8", video.getPath());
    assertEquals("720P", PlaybackInfoKt.getResolutionInfo(video).getSelectedResolution().getType());
    assertEquals("g720", PlaybackInfoKt.getVgroup(video));
    assertEquals(2, params.getMode());
  }
}
