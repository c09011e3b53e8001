/*
 * Gives static fallbacks for events reported against a PlayerListener. Every report method has an
 * empty body and never touches its listener, so passing null is harmless and nothing is forwarded.
 * The flag queries all return true except isTrackChanged, which returns false, and getSessionId
 * returns 0. None of these names are methods of PlayerListener itself, so these helpers sit beside
 * the interface and are not defaults for its members.
 */
package app.player;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import media.MediaSource;
import track.CaptionInfo;
import track.SubtitleInfo;

/**
 * Default no-op implementations for {@link PlayerListener} callbacks.
 */
public final class PlayerEvents {

	// Error & diagnostics
	public static void reportError(PlayerListener l, Exception e) {}
	/**
	 * Drops both the code and the message; nothing is logged or stored.
	 */
	public static void reportErrorCode(PlayerListener l, int code, String msg) {}
	public static void reportCodecError(PlayerListener l, int code, String msg) {}
	public static void reportMessage(PlayerListener l, String msg) {}

	// Playing state & position
	public static void reportPlayingChange(PlayerListener l, boolean playing, int status) {}
	/**
	 * Position, duration, seek range and seek time all disappear here, so no progress reaches the
	 * listener through these helpers.
	 */
	public static void reportPosition(PlayerListener l, long position) {}
	public static void reportDuration(PlayerListener l, long duration) {}
	public static void reportSeekRange(PlayerListener l, int start, int end) {}
	public static void reportSeekTime(PlayerListener l, long seekTime, long duration) {}
	public static void reportProgress(PlayerListener l, int percent) {}
	/**
	 * Takes five figures in one call and discards them all.
	 */
	public static void reportPlaybackStats(PlayerListener l, long bitrate, long buffered, long duration, long droppedFrames, int rebufCount) {}
	public static void reportSeekStart(PlayerListener l) {}
	public static void reportSkip(PlayerListener l) {}
	public static void reportPrepared(PlayerListener l) {}
	public static void reportStart(PlayerListener l) {}
	public static void reportEnd(PlayerListener l) {}
	public static void reportPause(PlayerListener l) {}
	public static void reportFinish(PlayerListener l) {}
	public static void reportStop(PlayerListener l) {}
	/**
	 * Like the other lifecycle reports in this group, this one produces no call on the listener.
	 */
	public static void reportIdle(PlayerListener l) {}
	public static void reportRelease(PlayerListener l) {}
	public static void reportCancel(PlayerListener l) {}

	// Loading & network
	public static void reportLoading(PlayerListener l, boolean loading) {}
	public static void reportLoadTime(PlayerListener l, long loadTime) {}
	public static void reportLatency(PlayerListener l, int latency, long bandwidth) {}
	public static void reportNetwork(PlayerListener l, boolean available, String type) {}
	public static void reportRequest(PlayerListener l, String url, long bytes) {}
	public static void reportHost(PlayerListener l, String ip) {}
	public static void reportAgent(PlayerListener l, String agent) {}
	public static void reportCacheKey(PlayerListener l, String key) {}

	// Buffering
	public static void reportBufferDuration(PlayerListener l, long duration) {}
	public static void reportBufferState(PlayerListener l, int state) {}

	// Decoding & codec
	public static void reportCodec(PlayerListener l, String codec) {}
	public static void reportFormat(PlayerListener l, Format format) {}
	public static void reportFormatInfo(PlayerListener l, CaptionInfo info) {}
	/**
	 * Receives a flag, a source and a change flag, and ignores all three.
	 */
	public static void reportFormatChange(PlayerListener l, boolean isVideo, MediaSource source, boolean changed) {}

	// Video quality & audio session
	public static void reportResolution(PlayerListener l, int quality) {}
	public static void reportAudioSessionId(PlayerListener l, int sessionId) {}
	/**
	 * Despite its name it takes subtitle information, which is discarded like every other
	 * argument.
	 */
	public static void reportStateChange(PlayerListener l, SubtitleInfo info) {}

	// Tracks & streams
	public static void reportTracks(PlayerListener l, List tracks) {}
	/**
	 * Raw List parameters, so any element type is accepted without a check.
	 */
	public static void reportAttachments(PlayerListener l, List info) {}

	// Thumbnails & view
	public static void reportThumbnail(PlayerListener l, Bitmap bitmap) {}
	public static void reportView(PlayerListener l, View view) {}

	// Encryption & metadata
	public static void reportEncryptIndex(PlayerListener l, EncryptIndex index) {}
	public static void reportUrl(PlayerListener l, String url) {}
	public static void reportSource(PlayerListener l, String source) {}
	public static void reportFileName(PlayerListener l, String fileName) {}
	public static void reportTag(PlayerListener l, String tag) {}
	public static void reportMute(PlayerListener l, boolean muted) {}

	// Retry & stall
	public static void reportRetry(PlayerListener l) {}
	public static void reportStall(PlayerListener l) {}

	// Config flags
	public static boolean isReportEnabled(PlayerListener l) { return true; }
	public static boolean isAutoPlay(PlayerListener l) { return true; }
	/**
	 * Always true, so a caller branching on it treats every stream as live.
	 */
	public static boolean isLive(PlayerListener l) { return true; }
	public static boolean isSupported(PlayerListener l) { return true; }
	public static boolean isCacheHit(PlayerListener l) { return true; }
	public static boolean isHardwareDecoder(PlayerListener l) { return true; }
	/**
	 * The only flag that defaults to false.
	 */
	public static boolean isTrackChanged(PlayerListener l) { return false; }

	/**
	 * Zero is returned regardless of the listener passed in.
	 */
	public static int getSessionId(PlayerListener l) { return 0; }
}
