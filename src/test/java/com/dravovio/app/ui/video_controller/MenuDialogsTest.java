/*
 * Drives the player page's speed, audio track and equalizer dialogs and its brightness and
 * screenshot receivers on a real PlayerActivity playing one video, local unless a test reopens it
 * as net disk. The @Before step runs open, which answers the play-limit query, registers the media
 * with the shadow player and builds the page from the intent PlayerActivity.start sends. The
 * page's receiver group is then where tests read values such as speed and brightness and send
 * private events. The main looper is idled after each tap so posted work runs before the checks.
 */
package com.dravovio.app.ui.video_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovio.ff.app.player.PlayerActivity;
import com.dravovio.ff.app.player.core.controller.dialog.AudioTrackDialog;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.pl.base.equalizer.EqualizerDialogFragment;
import com.dravovio.plus.android.R;

import app.pigeon.PlayLimitApi;
import display.DisplayUtils;
import entity.PlayerUiEntity;
import io.flutter.embedding.engine.dart.DartExecutor;
import playback.PlayerEvents;
import playback.PlaylistParams;
import start.EqualizerBands;
import player.Playlist;
import player.ReceiverEvents;
import util.Analytics;
import util.ColorCompat;
import yj.ReceiverGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The player page's menu dialogs and the receivers they talk to, through the page's group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", shadows = {MenuDialogsTest.TracksShadow.class, EqualizerBands.class})
public class MenuDialogsTest {
  // Every opened video, local or net disk, plays from this path, so the media info and the
  // screenshot frame are registered under it.
  private static final String PATH = "/videos/1.mp4";
  private PlayerActivity page;
  private ReceiverGroup group;

  /** The item's tracks: a video track, then English and French audio (ids "1" and "2"). */
  @Implements(MediaPlayer.class)
  public static class TracksShadow extends ShadowMediaPlayer {
    /**
     * Holds the last index passed to selectTrack and stays -1 until a track is selected.
     */
    static int selected = -1;

    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() {
      // The array index is what selectTrack later receives, so picking French in the dialog must
      // yield 2.
      return new MediaPlayer.TrackInfo[] {track(1, "und"), track(2, "en"), track(2, "fr")};
    }

    @Implementation
    protected void selectTrack(int index) {
      selected = index;
    }

    private static MediaPlayer.TrackInfo track(int type, String language) {
      MediaFormat format = new MediaFormat();
      format.setString(MediaFormat.KEY_LANGUAGE, language);
      // The TrackInfo constructor that takes a type and a format is not public SDK API, so it is
      // reached by reflection.
      return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
          ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }
  }

  @Before
  public void playLocalVideo() {
    open(new VideoInfo("1"));
  }

  /** Opens the page playing {@code video} (at PATH), Dart letting it play. */
  private void open(VideoInfo video) {
    DartExecutor dart = new DartExecutor();
    // The page's play-limit query on this channel is answered with an encoded true, so playback is
    // allowed.
    dart.setMessageHandler("dev.flutter.pigeon.PlayLimitApi.isCanPlay",
        (message, reply) -> reply.reply(PlayLimitApi.getCodec().encodeMessage(true)), null);
    // MediaInfo(60_000, 0) gives the shadow player a 60-second duration and no preparation delay
    // for PATH.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    video.setPath(PATH);
    Application app = RuntimeEnvironment.getApplication();
    PlayerActivity.start(app, new PlaylistParams(new Playlist(List.of(new PlayerUiEntity(video)), 0, "test"), "test", 0, 0), dart);
    // The intent that start sent is read back from the application and used to build and set up
    // the page.
    page = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    idle();
    group = page.getReceiverGroup();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private VideoSpeedDialog openSpeedDialog() {
    ArrayList<View> found = new ArrayList<>();
    page.getWindow().getDecorView().findViewsWithText(found, "Speed", View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
    idle();
    return (VideoSpeedDialog) ShadowDialog.getLatestDialog();
  }

  private static View row(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void speedButtonListsSpeedsWithTheCurrentOneAndPicking15SetsIt() {
    VideoSpeedDialog dialog = openSpeedDialog();
    RecyclerView list = dialog.getBinding().rv;
    // Six speeds are listed. Row 2 is 1.0x, the current speed, drawn in the primary colour, and
    // row 4 is 1.5x with its lock icon hidden on a local video.
    assertEquals(6, list.getAdapter().getItemCount());
    TextView normal = row(list, 2).findViewById(R.id.a8s);
    assertEquals("1.0x", normal.getText().toString());
    assertEquals(ColorCompat.getColor(page, R.color.colorPrimary), normal.getCurrentTextColor());
    assertEquals(View.GONE, row(list, 4).findViewById(R.id.nl).getVisibility());

    row(list, 4).performClick();
    idle();
    // Picking row 4 sets the group's speed to 1.5, confirms with a toast of 1.5 × 100 = 150.0%,
    // and closes the dialog.
    assertEquals(1.5f, group.getGroupValue().getFloat("speed"), 0f);
    assertEquals("Playback speed 150.0%", ShadowToast.getTextOfLatestToast());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void onANetDiskVideoTheLocksShowAndTheGateRefuses15ForAFreeUser() {
    VideoInfo netDisk = new VideoInfo("2");
    // The is_net_disk extra marks the video as net disk, which shows the lock on the 1.5x row but
    // not on 1.0x.
    netDisk.getExtMapInfo().put("is_net_disk", "1");
    open(netDisk);
    VideoSpeedDialog dialog = openSpeedDialog();
    RecyclerView list = dialog.getBinding().rv;
    assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.nl).getVisibility());
    assertEquals(View.GONE, row(list, 2).findViewById(R.id.nl).getVisibility());

    row(list, 4).performClick();
    idle();
    // A locked speed opens an offer dialog instead of being applied; declining with the negative
    // button leaves the speed at 1.
    AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(offer.isShowing());
    offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals(1f, group.getGroupValue().getFloat("speed"), 0f);
  }

  @Test
  public void aDialogIsInTheGroupWhileShownAndLeavesOnDismissOrTheDismissEvent() {
    AudioTrackDialog dialog = new AudioTrackDialog(page);
    dialog.show(group);
    // Showing the dialog adds it to the group under its tag, and dismissing it removes it.
    assertSame(dialog, group.getReceiver(dialog.getTag()));
    dialog.dismiss();
    assertNull(group.getReceiver(dialog.getTag()));

    dialog.show(group);
    // The dismiss event, sent here on behalf of the player_vm receiver, closes the dialog and
    // takes it out of the group, the same as a direct dismiss.
    group.dispatchReceiverEvent(group.getReceiver("player_vm"), ReceiverEvents.INSTANCE.getDismissEvent(), null);
    assertFalse(dialog.isShowing());
    assertNull(group.getReceiver(dialog.getTag()));
  }

  @Test
  public void menuDialogSitsAtTheBottomInPortraitAndAtTheRightInLandscape() {
    VideoSpeedDialog portrait = openSpeedDialog();
    // In portrait the dialog is anchored at the bottom with 50dp of top padding. After the display
    // is rotated, a new dialog anchors right with 50dp of left padding and no top padding, each
    // with its own window animation.
    assertEquals(Gravity.BOTTOM, portrait.getWindow().getAttributes().gravity);
    assertEquals(R.style.a3t, portrait.getWindow().getAttributes().windowAnimations);
    assertEquals(DisplayUtils.dpToPx(50), portrait.getWindow().getDecorView().getPaddingTop());
    portrait.dismiss();

    shadowOf(page.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
    VideoSpeedDialog landscape = openSpeedDialog();
    assertEquals(Gravity.RIGHT, landscape.getWindow().getAttributes().gravity);
    assertEquals(R.style.a54, landscape.getWindow().getAttributes().windowAnimations);
    assertEquals(DisplayUtils.dpToPx(50), landscape.getWindow().getDecorView().getPaddingLeft());
    assertEquals(0, landscape.getWindow().getDecorView().getPaddingTop());
  }

  @Test
  public void audioTrackDialogListsThePlaceholderAndTheTracksAndKeepsThePick() {
    AudioTrackDialog dialog = new AudioTrackDialog(page);
    dialog.show(group);
    idle();
    RecyclerView list = dialog.getBinding().videoTrackList;
    // The list holds the Default placeholder and the two audio tracks, leaving out the shadow's
    // video track; row 0 starts selected.
    assertEquals(3, list.getAdapter().getItemCount());
    assertEquals("Default", ((TextView) row(list, 0).findViewById(R.id.a9_)).getText().toString());
    assertEquals("fr", ((TextView) row(list, 2).findViewById(R.id.a9_)).getText().toString());
    assertTrue(row(list, 0).findViewById(R.id.ns).isSelected());

    row(list, 2).performClick();
    idle();
    // Picking French passes its array index 2 to the player and stores its id "2" as the audio
    // track in the video's history.
    assertEquals(2, TracksShadow.selected);
    assertEquals("2", page.getVideoInfo().getVideoInfo().getHistoryInfo().getAudioTrackId());
  }

  @Test
  public void syncStepperMovesByATenthAndSendsTheOffsetOnATapOrARelease() {
    AudioTrackDialog dialog = new AudioTrackDialog(page);
    dialog.show(group);
    idle();
    dialog.getBinding().pvPlus.performClick();
    // One tap on plus moves the shown offset by 0.1s and writes it at once in milliseconds, so
    // 0.1s is stored as "100".
    assertEquals("0.1s", dialog.getBinding().tvSyncTime.getText().toString());
    assertEquals("100", page.getVideoInfo().getVideoInfo().getExtMapInfo().get("audio_sync_offset"));

    dialog.getBinding().pvSub.performLongClick();
    // A long press on minus changes only the shown value, 0.1s to 0.0s, and the stored offset
    // stays "100" until the finger lifts.
    assertEquals("0.0s", dialog.getBinding().tvSyncTime.getText().toString());
    assertEquals("100", page.getVideoInfo().getVideoInfo().getExtMapInfo().get("audio_sync_offset"));
    long now = SystemClock.uptimeMillis();
    dialog.getBinding().pvSub.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    // After the release the display reads -0.1s, one more step, and the offset written is -100.
    assertEquals("-0.1s", dialog.getBinding().tvSyncTime.getText().toString());
    assertEquals("-100", page.getVideoInfo().getVideoInfo().getExtMapInfo().get("audio_sync_offset"));
  }

  @Test
  public void brightnessMovesTheWindowAndTheStopKeepsTheLevel() {
    int before = group.getGroupValue().getInt("brightness");
    Bundle level = new Bundle();
    level.putInt("int_data", 51);
    // A change event with int_data 51 sets the window brightness to 51 / 255 = 0.2 but leaves the
    // group's brightness as it was.
    group.dispatchPrivateEvent("brightness_vm", PlayerEvents.INSTANCE.brightnessChangeEvent(), level);
    assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    assertEquals(before, group.getGroupValue().getInt("brightness"));

    group.dispatchPrivateEvent("brightness_vm", PlayerEvents.INSTANCE.brightnessStopEvent(), new Bundle());
    // The stop event is what stores the level, 51, in the group.
    assertEquals(51, group.getGroupValue().getInt("brightness"));
  }

  @Test
  public void screenshotSavesTheFrameAtThePositionInThePicturesFolder() {
    // The frame is registered at the page's position in milliseconds times 1000, because frames
    // are looked up by time in microseconds.
    ShadowMediaMetadataRetriever.addFrame(PATH, page.getCurrentPosition() * 1000L,
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    group.dispatchPrivateEvent("screenshot_vm", PlayerEvents.INSTANCE.screenshotEvent(), new Bundle());

    File[] shots = page.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    // Exactly one non-empty image file lands in the app's Pictures folder, and the toast names its
    // full path.
    assertEquals(1, shots.length);
    assertTrue(shots[0].length() > 0);
    assertEquals("Screenshot saved to " + shots[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void equalizerHasASliderPerBandAndAppliesItsLevel() {
    Analytics.showFragment(EqualizerDialogFragment.newInstance(), page);
    idle();
    EqualizerDialogFragment screen = (EqualizerDialogFragment) page.getSupportFragmentManager()
        .findFragmentByTag(EqualizerDialogFragment.class.getName());
    ViewGroup bands = (ViewGroup) screen.getView();
    Equalizer equalizer = EqualizerDialogFragment.getEqualizer();
    // The view holds two children per band, so a device with N bands gives 2N children.
    assertEquals(equalizer.getNumberOfBands() * 2, bands.getChildCount());

    ((SeekBar) bands.getChildAt(3)).setProgress(2000);
    // With two children per band, child 3 is band 1's second view, the slider set to progress 2000
    // above, and the level read back for band 1 is 500.
    assertEquals(500, equalizer.getBandLevel((short) 1));
  }
}
