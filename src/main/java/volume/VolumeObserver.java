/*
 * Tracks the music stream volume, as converted by a VolumeCalculator, and reports it to one
 * VolumeListener. register reads and reports the level at once, then subscribes to system settings
 * changes. Each later change re-reads the volume and reports it only if it differs from the last
 * reported value. unregister ends the subscription.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * 音量变化监听
 */
public final class VolumeObserver extends ContentObserver {
    public final Context context;
    public final AudioManager audioManager;
    public final VolumeCalculator volumeCalculator;
    public final VolumeListener listener;
    /**
     * Holds the last value given to the listener and is compared using exact float equality.
     */
    public float currentVolume;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = calculator;
        this.listener = listener;
    }

    public void register() {
        // The baseline is set before subscribing, so the first onChange compares against the real
        // level and the listener starts with a value even if nothing changes.
        currentVolume = readVolume();
        notifyListener();

        // The true flag also delivers changes under any descendant of the system settings URI.
        // onChange therefore fires for unrelated settings too and relies on isVolumeChanged to
        // filter them.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final boolean isVolumeChanged(float volume) {
        return volume != currentVolume;
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final float readVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.calculateVolume(volume, maxVolume);
    }

    public final void notifyListener() {
        listener.onVolumeChanged(currentVolume);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float volume = readVolume();
        if (isVolumeChanged(volume)) {
            currentVolume = volume;
            notifyListener();
        }
    }
}
