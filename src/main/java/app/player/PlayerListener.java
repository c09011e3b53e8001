/*
 * Declares the callbacks a player client implements: lifecycle events such as prepared, start,
 * pause, resume, stop, complete and release; buffering, position and time updates; format, codec,
 * quality, track and source changes; network, host and byte counts; thumbnails and view changes;
 * and errors. Next to the void notifications it has boolean and int queries, among them isSeeking,
 * isPaused, isBuffering and getRetryCount, that return the implementer's view of playback state.
 * shouldRetry is the one method that answers a failure with a decision.
 */
package app.player;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import track.AudioTrackInfo;
import track.CaptionInfo;
import track.SubtitleInfo;

import java.util.List;

import media.MediaSource;

public interface PlayerListener {
	void onUrlChanged(String url);
	void onRequest(String target);
	void onPrepared();
	void onFlush();
	void onEnd();
	void onRelease();
	void onIdle();
	void onCancel();
	void onRange(long start, long end);
	void onBuffering(int percent);
	void onWait();
	void onBufferStart();
	void onDimension(int width, int height);
	void onSourceLoad(String url, long totalTime);
	void onTimeUpdate(long time);
	void onSpeedChange(boolean changed);
	void onPlaybackSpeed(int speed);
	void onLoop(boolean loopOne);
	void onException(Exception e);
	void hardCodecUnSupport(int state, String errorCode);
	void mimeTypeUnSupport(String type);
	void onRetry();
	void onHeartbeat();
	void onLoadingState(boolean isLoading, String message);
	void onEncrypt(EncryptIndex encryptedSource);
	void onStatus(int what);
	/**
	 * Same signature as VideoPlayer.PlaybackListener.onRenderedFirstFrame, so a class implementing
	 * both satisfies the two with one method.
	 */
	void onRenderedFirstFrame();
	void onSwitch(boolean success, int err);
	void onEmpty();
	void onMessage(String msg);
	void onSegment(int index, long time);
	void onDecoderInit();
	void onCodecInfo(int level, String extra);
	void onCueList(List<AudioTrackInfo> cues);
	void onFormatReady(CaptionInfo format);
	void onStateChange(SubtitleInfo info);
	void onBitrate(int size);
	void onQuality(int index);
	void onSkip();
	void onCdn(String data);
	void onHost(String data);
	void onAudioSessionId(int id);
	void onThumbnail(Bitmap thumbnail);
	void onPause();
	void onResume();
	void onFormatChange(boolean show, MediaSource source, boolean end);
	void onStats(long totalBytes, long totalTimeMillis, long maxVideoStartSampleCount, long maxAudioStartSampleCount, int frameWidth);
	void onTrackSelect(int trackType, int dataSize);
	void onSeekRange(int minMillis, int maxSize);
	void onPosition(long position);
	void onBytesRead(long totalBytes);
	void onBufferedPosition(long position);
	void onBufferedEnd();
	void onComplete();
	void onCodec(String videoFormat);
	void onFormat(Format audioFormat);
	void onSizeChange(int width, int height);
	void onMessageEnd();
	/**
	 * Matches VideoPlayer.ViewListener.onViewChanged, so one implementation can serve both
	 * interfaces.
	 */
	void onViewChanged(View view);
	void onStart();
	void onStop();
	/**
	 * Gets the failure type, an error code, a message and a retry count, and returns whether to
	 * retry.
	 */
	boolean shouldRetry(int type, int error, String message, int retryCount);
	boolean isSeeking();
	boolean isCompleted();
	boolean isMuted();
	/**
	 * An int query beside the booleans; it returns a count held by the implementer.
	 */
	int getRetryCount();
	boolean isPaused();
	boolean isStarted();
	boolean isPrepared();
	void onTracks(List<TrackMetadata> tracks);
	void onTrackChanged(String data);
	void onSourceChanged(String quality);
	boolean isLiveStream();
	boolean isBuffering();
}
