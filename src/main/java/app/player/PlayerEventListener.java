/*
 * Declares the full range of events a playback engine can emit: buffering and preparation, seeking
 * and position, format, codec and track changes, network and load statistics, thumbnails,
 * encryption and end of stream. Next to the void notifications it has state queries such as
 * isPaused, isSeeking and isLiveStream that return the implementer's view of playback. Many names
 * and signatures match PlayerListener, but neither interface extends the other, so an object that
 * serves both must declare each one.
 */
package app.player;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import track.AudioTrackInfo;

import java.util.List;

import media.MediaSource;

public interface PlayerEventListener {
	void onInit();
	void onBuffering(int percent);
	void onPrepared();
	void onSourceChanged(String info);
	void onFlush();
	void onEnd();
	void onFlushStart();
	void onSourceLoad(String key, long duration);
	boolean isCompleted();
	void onUrlChanged(String url);
	void onRequest(String url);
	void onRelease();
	void onMessage(String message);
	void onThumbnail(Bitmap thumbnail);
	void onLoadingState(boolean loading, String reason);
	void onEncrypt(EncryptIndex index);
	void onSwitch(boolean direction, int currentIndex);
	void onSizeChange(int width, int height);
	boolean isSeeking();
	void onWait();
	void onFormatChange(boolean initial, MediaSource subtitleSources, boolean error);
	void onSpeedChange(boolean changed);
	void onBufferStart();
	void onRetry();
	void onCueList(List<AudioTrackInfo> cueList);
	void onCodecInfo(int errorType, String errorInfo);
	void onHeartbeat();
	void onCodec(String codec);
	void onException(Exception e);
	void onDimension(int width, int height);
	void onTrackChanged(String format);
	boolean isPaused();
	boolean isMuted();
	boolean isStarted();
	int getCurrState();
	void onDecoderInit();
	void onPlaybackSpeed(int rate);
	void hardCodecUnSupport(int errorType, String errorInfo);
	void onSegment(int segment, long duration);
	/**
	 * The only callback that returns a decision for a failure; it receives a type, an error code,
	 * a message and a retry count.
	 */
	boolean shouldRetry(int type, int error, String message, int retryCount);
	boolean isBuffering();
	void onTimeUpdate(long time);
	void onStatus(int status);
	void onPosition(long position);
	void onSkip();
	void onStart();
	void mimeTypeUnSupport(String mimeType);
	void onStop();
	void onLoop(boolean loop);
	void onPause();
	void onAudioSessionId(int sessionId);
	void onBitrate(int size);
	void onResume();
	void onBufferedEnd();
	void onTrackSelect(int type, int count);
	void onBytesRead(long totalLoadedBytes);
	void onSeekRange(int start, int end);
	void onBufferedPosition(long position);
	void onFlushEnd();
	void onEndOfStream();
	void onComplete();
	/**
	 * Carries five figures in one call, so an implementer must keep the argument order when
	 * passing values on.
	 */
	void onStats(long bytesLoaded, long firstByteTime, long loadTime, long byteCount, int errorCode);
	boolean isPrepared();
	boolean isLiveStream();
	void onTracks(List<TrackMetadata> allTrackMetadata);
	void onRange(long start, long end);
	void onMessageEnd();
	void onFormat(Format format);
}
