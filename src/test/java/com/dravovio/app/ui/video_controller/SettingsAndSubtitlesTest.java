/*
 * Opens a PlayerActivity on one video, local by default, and drives its Settings dialog. The tests
 * cover the five-row grid, repeat, brightness, the decoder choice, the night layer, the screenshot
 * and the net-disk locks. They also cover the subtitle screens reached from row 0: choosing a
 * file, cue timing and caption style. open registers the media with the shadow player, answers the
 * play-limit query with true and builds the page from the intent PlayerActivity.start sends. tap,
 * openSettings and choose then reach each dialog by its visible text. wait advances the main
 * looper by set times for clock-driven checks, and until polls for work done off the main thread.
 */
package com.dravovio.app.ui.video_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovio.ff.app.player.PlayerActivity;
import com.dravovio.ff.app.player.core.controller.dialog.AudioTrackDialog;
import com.dravovio.ff.app.player.core.controller.subtitle.FileSelectorDialog;
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleCustomizationDialogFragment;
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleSettingDialogFragment;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.plus.android.R;

import app.pigeon.PlayLimitApi;
import entity.PlayerUiEntity;
import feature.PlayerFeatureConfig;
import io.flutter.embedding.engine.dart.DartExecutor;
import playback.PlaylistParams;
import player.Playlist;
import service.ServiceLocator;
import subtitle.SubtitleStyleManager;
import yj.ReceiverGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player page's settings button, its grid and the subtitle screens, on a playing local video. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndSubtitlesTest {
  /**
   * The folder is new for each test, and the default video path lies in its root, so files created
   * there sit beside the video, in the folder the file chooser lists.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private PlayerActivity page;
  private ReceiverGroup group;

  /** Opens the page playing the video at {@code path}, Dart letting it play. */
  private void open(String path, boolean netDisk) {
    DartExecutor dart = new DartExecutor();
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(true)), null);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    // The id comes from the clock, giving each opened video a different one.
    VideoInfo video = new VideoInfo("v" + System.nanoTime());
    video.setPath(path);
    if (netDisk) {
      video.getExtMapInfo().put("is_net_disk", "1");
    }
    Application app = RuntimeEnvironment.getApplication();
    PlayerActivity.start(app, new PlaylistParams(new Playlist(List.of(new PlayerUiEntity(video)), 0, "test"), "test", 0, 0), dart);
    page = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    // Idling with no time advance runs the work posted during setup before the group is read.
    wait(0);
    group = page.getReceiverGroup();
  }

  private void open() {
    open(new File(folder.getRoot(), "movie.mp4").getAbsolutePath(), false);
  }

  private static void wait(int ms) {
    // The main looper's clock moves forward by ms and each task that falls due runs, so wait(0)
    // runs only what is already due.
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
  }

  /** Runs the main looper until {@code done} (work finishing off the main thread). */
  private static void until(BooleanSupplier done) {
    // Polls for up to five seconds of real time; on timeout it returns without failing, and the
    // caller's own assertions then report the problem.
    long deadline = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static Dialog tap(View root, String text) {
    ArrayList<View> found = new ArrayList<>();
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    View view = found.get(0);
    // The matched view may be a label inside a clickable row, so the walk climbs to the nearest
    // clickable ancestor; the loop assumes one exists.
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
    wait(0);
    // Returns whatever dialog was shown last, which is the one the click opened only if the click
    // opened one.
    return ShadowDialog.getLatestDialog();
  }

  private VideoSettingDialog openSettings() {
    return (VideoSettingDialog) tap(page.getWindow().getDecorView(), "Settings");
  }

  private static View row(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private TextView caption() {
    return page.findViewById(R.id.player_caption);
  }

  @Test
  public void settingsShowsTheGridAndLoopRepeatReachesThePlaylist() {
    open();
    VideoSettingDialog settings = openSettings();
    assertEquals(5, settings.getBinding().recyclerView.getAdapter().getItemCount());
    settings.getBinding().tvRepeat.performClick();
    assertEquals(0, group.getGroupValue().getInt("loop_mode"));
  }

  @Test
  public void brightnessMovesTheWindow() {
    open();
    openSettings().getBinding().pbBrightness.setProgress(51);
    // Progress 51 becomes window brightness 51 / 255 = 0.2.
    assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.001f);
  }

  @Test
  public void hardwareDecoderGoesToThePlayer() {
    open();
    VideoSettingDialog settings = openSettings();
    assertEquals(View.VISIBLE, settings.getBinding().llDecoder.getVisibility());
    settings.getBinding().rbHW.performClick();
    assertEquals(2, group.getGroupValue().getInt("decoder"));

    // With null registered for PlayerFeatureConfig, a newly opened settings dialog hides the
    // decoder row.
    ServiceLocator.register(PlayerFeatureConfig.class, null);
    assertEquals(View.GONE, openSettings().getBinding().llDecoder.getVisibility());
  }

  @Test
  public void nightModeDimsTheVideoAndUndims() {
    open();
    RecyclerView grid = openSettings().getBinding().recyclerView;
    View layer = page.findViewById(R.id.player_night_layer);
    // Row 2 toggles the night layer: one tap shows it and a second hides it.
    row(grid, 2).performClick();
    assertEquals(View.VISIBLE, layer.getVisibility());
    row(grid, 2).performClick();
    assertEquals(View.GONE, layer.getVisibility());
  }

  @Test
  public void screenshotWritesAFile() {
    open();
    RecyclerView grid = openSettings().getBinding().recyclerView;
    // The frame is registered under the video's path at the position in microseconds, the position
    // in ms times 1000, before row 3 is tapped.
    ShadowMediaMetadataRetriever.addFrame(page.getVideoInfo().getFilePath(), page.getCurrentPosition() * 1000L,
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    row(grid, 3).performClick();
    assertEquals(1, page.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
  }

  @Test
  public void audioTrackAndSubtitleOpenTheirScreens() {
    open();
    // Row 1 opens the audio track dialog and row 0 the subtitle settings; settings is opened
    // afresh for the second row.
    row(openSettings().getBinding().recyclerView, 1).performClick();
    wait(0);
    assertTrue(ShadowDialog.getLatestDialog() instanceof AudioTrackDialog);
    row(openSettings().getBinding().recyclerView, 0).performClick();
    wait(0);
    assertTrue(ShadowDialog.getLatestDialog() instanceof SubtitleSettingDialogFragment);
  }

  @Test
  public void onANetDiskVideoTheGatedRowsShowTheirLocks() {
    open(new File(folder.getRoot(), "net.mp4").getAbsolutePath(), true);
    RecyclerView grid = openSettings().getBinding().recyclerView;
    // On a net-disk video, rows 0, 1 and 4 carry a visible lock, while rows 2 and 3, night mode
    // and screenshot, do not.
    boolean[] lock = {true, true, false, false, true};
    for (int i = 0; i < lock.length; i++) {
      assertEquals(lock[i], row(grid, i).findViewById(R.id.nl).getVisibility() == View.VISIBLE);
    }
  }

  private FileSelectorDialog choose() {
    Dialog subtitles = tap(page.getWindow().getDecorView(), "Settings");
    // Row 0 opens subtitle settings, whose Choose a file entry opens the file selector.
    row(((VideoSettingDialog) subtitles).getBinding().recyclerView, 0).performClick();
    wait(0);
    return (FileSelectorDialog) tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose a file");
  }

  @Test
  public void chooseAFileListsOnlyTheSrtFilesAndTheFolders() throws Exception {
    folder.newFile("a.srt");
    folder.newFile("b.srt");
    folder.newFile("notes.txt");
    folder.newFolder("more");
    open();
    RecyclerView list = choose().getBinding().recyclerView;
    // The list fills off the main thread, so the looper is polled until rows appear.
    until(() -> list.getAdapter().getItemCount() > 0);
    Set<String> shown = new HashSet<>();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      shown.add(((TextView) row(list, i).findViewById(R.id.a83)).getText().toString());
    }
    // A set is compared because only which entries show is pinned, not their order; notes.txt is
    // filtered out while the folder stays.
    assertEquals(Set.of("a.srt", "b.srt", "more"), shown);
  }

  @Test
  public void aPickedFileShowsItsCuesAtTheirTimes() throws Exception {
    Files.writeString(folder.newFile("a.srt").toPath(),
        "1\n00:00:01,000 --> 00:00:02,000\nFirst\n\n2\n00:00:03,000 --> 00:00:04,000\nSecond\n");
    open();
    RecyclerView list = choose().getBinding().recyclerView;
    until(() -> list.getAdapter().getItemCount() > 0);
    row(list, 0).performClick();
    // Time counts from the pick. At 200 ms nothing shows; at 1200 ms First shows, inside its 1–2 s
    // cue; at 2200 ms the gap gives empty text; at 3200 ms Second shows, inside its 3–4 s cue.
    wait(200);
    assertEquals("", caption().getText().toString());
    wait(1000);
    assertEquals("First", caption().getText().toString());
    wait(1000);
    assertEquals("", caption().getText().toString());
    wait(1000);
    assertEquals("Second", caption().getText().toString());
  }

  @Test
  public void theStyleDialogSetsTheCaptionsSizeAndColourAndKeepsThem() {
    open();
    row(openSettings().getBinding().recyclerView, 0).performClick();
    wait(0);
    SubtitleCustomizationDialogFragment style =
        (SubtitleCustomizationDialogFragment) tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Customize");
    // Before any change, the style for this video has the default text size.
    assertEquals(SubtitleStyleManager.DEFAULT_TEXT_SIZE, SubtitleStyleManager.INSTANCE.getCustomization(page.getVideoInfo()).getTextSize());
    // Row 2 picks a colour, and slider progress 100 gives a text size of 50 sp, applied to the
    // caption at once as 50 × scaledDensity pixels.
    row(style.getBinding().recyclerView, 2).performClick();
    style.getBinding().seekBar.setProgress(100);
    assertEquals(Color.parseColor("#FF3B30"), caption().getCurrentTextColor());
    assertEquals(50 * page.getResources().getDisplayMetrics().scaledDensity, caption().getTextSize(), 0.01f);
    style.dismiss();

    // Dismissing keeps the size 50 for this video, and a new dialog shows row 2's check mark, so
    // the colour choice is kept too.
    assertEquals(50, SubtitleStyleManager.INSTANCE.getCustomization(page.getVideoInfo()).getTextSize());
    SubtitleCustomizationDialogFragment again = new SubtitleCustomizationDialogFragment(page);
    again.show(group);
    wait(0);
    assertEquals(View.VISIBLE, row(again.getBinding().recyclerView, 2).findViewById(R.id.a_5).getVisibility());
  }

  @Test
  public void aFolderThatCannotBeOpenedShowsTheToast() {
    // The video path points into a folder that does not exist, so opening the file chooser ends in
    // this toast.
    open("/no/such/folder/movie.mp4", false);
    choose();
    assertEquals("This folder cannot be opened", ShadowToast.getTextOfLatestToast());
  }
}
