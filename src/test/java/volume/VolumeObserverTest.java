/*
 * Checks that a VolumeObserver passes the music stream's volume through the given conversion
 * function to the given sink. It reports once when registered. Afterwards it reports only when a
 * settings change arrives with a different music volume. Changes to the settings root or to the
 * ring volume alone add no report.
 */
package volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {
  @Test
  public void reportsTheMusicVolumeOnRegisterAndThenOnlyWhenItChanges() {
    Context context = RuntimeEnvironment.getApplication();
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // With a maximum of 10, a music volume of 4 converts through volume / max to 0.4.
    shadowOf(audio).setStreamMaxVolume(10);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
    audio.setStreamVolume(AudioManager.STREAM_RING, 9, 0);
    List<Float> reports = new ArrayList<>();

    // The first argument is null here, and the observer still reports through the given function
    // and sink.
    VolumeObserver observer = new VolumeObserverFactory().createVolumeObserver(null, context,
        (volume, max) -> volume / (float) max, reports::add);
    observer.register();
    assertEquals(Arrays.asList(0.4f), reports);

    // The music volume is still 4 at this point, so neither this notification nor the ring change
    // that follows may add a report.
    context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
    context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_ring"), null);
    assertEquals(Arrays.asList(0.4f), reports);

    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    // The music volume went from 4 to 7, so this change reports 7 / 10 = 0.7.
    context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
    assertEquals(Arrays.asList(0.4f, 0.7f), reports);
  }
}
