/*
 * Builds the equalizer screen in code: a vertical list with a centre-frequency label and a slider
 * for each band. One static Equalizer is shared by every instance and reused while the player's
 * audio session id stays the same. When the id differs, the old one is released and a fresh one is
 * created, which starts from that instance's levels. getEqualizer exposes it and returns null
 * until the screen has opened once.
 */
package com.dravovio.pl.base.equalizer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import playback.AssistPlayManager;
import player.AssistPlay;

/**
 * The equalizer screen: one slider per band of Android's Equalizer on the player's audio session;
 * moving a slider sets that band's level. The equalizer outlives the screen, so the levels stay
 * applied until the session changes.
 */
public class EqualizerDialogFragment extends DialogFragment {
    private static Equalizer equalizer;
    private static int equalizerSessionId;

    public static EqualizerDialogFragment newInstance() {
        return new EqualizerDialogFragment();
    }

    public static Equalizer getEqualizer() {
        return equalizer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The open player page's session; without one, the output mix (0).
        AssistPlay play = AssistPlayManager.instance().defaultPlay();
        // Without a default play, session 0 is used.
        int audioSessionId = play == null ? 0 : play.getAudioSessionId();
        if (equalizer == null || equalizerSessionId != audioSessionId) {
            if (equalizer != null) {
                // Release frees the old effect before its replacement is attached to the new
                // session.
                equalizer.release();
            }
            // Priority 0 is passed as the first argument; the effect is enabled only when it is
            // created.
            equalizer = new Equalizer(0, audioSessionId);
            equalizerSessionId = audioSessionId;
            equalizer.setEnabled(true);
        }
        // The band level range is in millibels and may be negative. The slider starts at 0, so
        // levels are shifted by min: with −1500..1500, the slider max is 3000 and a level of 0
        // sits at progress 1500.
        short min = equalizer.getBandLevelRange()[0];
        short max = equalizer.getBandLevelRange()[1];
        LinearLayout bands = new LinearLayout(requireContext());
        bands.setOrientation(LinearLayout.VERTICAL);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(requireContext());
            // getCenterFreq returns milliHertz; integer division by 1000 gives whole hertz, so
            // 60000 mHz shows as "60 Hz".
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar slider = new SeekBar(requireContext());
            slider.setMax(max - min);
            slider.setProgress(equalizer.getBandLevel(band) - min);
            // The anonymous listener needs an unchanging copy of the loop counter.
            final short thisBand = band;
            // The listener is attached after the initial setProgress, so building the screen does
            // not write levels back to the equalizer.
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reverses the shift: progress 1500 with min −1500 gives level 0; the sum
                    // stays within the short range the equalizer reported.
                    equalizer.setBandLevel(thisBand, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(slider);
        }
        return bands;
    }
}
