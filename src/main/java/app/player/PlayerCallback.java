/*
 * Declares the notifications a player sends for start, stop, size, track and source changes, plus
 * queries for its current playback state and buffer count.
 */
package app.player;

import com.dravovio.bpl.common.TrackMetadata;

import java.util.List;

public interface PlayerCallback {
	void onStart();
	void onStop();
	void onSizeChange(int width, int height);
	void onTracks(List<TrackMetadata> metadata);
	void onSourceChanged(String info);
	void onTrackChanged(String format);

	boolean isCompleted();
	boolean isPaused();
	boolean isStarted();
	boolean isBuffering();
	boolean isPrepared();
	int getBufferCount();
	int getCurrState();
}
