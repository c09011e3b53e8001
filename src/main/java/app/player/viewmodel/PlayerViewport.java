/*
 * Computes the on-screen size of a video view and a pan offset for it, keeping every result in
 * static fields shared through the INSTANCE singleton. applyVideoInfo first refreshes the screen
 * size, then sets viewWidth and viewHeight from the video's dimensions and the display mode saved
 * in its history. Pan gestures go through translate, which clamps the running offset against those
 * sizes and hands it to the player; finishTranslation closes a gesture and may send an analytics
 * event. The size fields must be set by applyVideoInfo before panning has meaningful limits.
 */
package app.player.viewmodel;

import android.app.Application;
import android.content.res.Configuration;

import com.dravovio.ff.app.player.VideoPlayerApplication;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.player.common.PlayerControl;

import app.log.AppLogger;

import app.analytics.Analytics;

import app.util.ScreenSize;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class PlayerViewport {

    /**
     * Running pan offset (x, y) in pixels; each change replaces the Pair rather than mutating it.
     */
    public static Pair<Float, Float> translation = new Pair<>(0f, 0f);

    /**
     * Offset saved when the previous gesture ended; finishTranslation measures the new offset
     * against it to decide whether to report a move.
     */
    public static Pair<Float, Float> lastTranslation = new Pair<>(0f, 0f);

    /**
     * Target view size in pixels, written by applyVideoInfo, fitContent and scaleView and read by
     * the clamp.
     */
    public static int viewWidth;


    public static int viewHeight;


    /**
     * Screen size in the current orientation: width is the long side in landscape and the short
     * side otherwise.
     */
    public static int screenWidth;

    public static int screenHeight;


    public static boolean isPortrait;

    public static final PlayerViewport INSTANCE = new PlayerViewport();

    /**
     * When the application instance is null, the previous screen values and isPortrait are left as
     * they were.
     */
    public final void updateScreenSize() {
        Application application = VideoPlayerApplication.instance;
        if (application != null) {
            if (application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPortrait = false;
                screenWidth = ScreenSize.INSTANCE.getLongSide(application);
                screenHeight = ScreenSize.INSTANCE.getShortSide(application);
            } else {
                isPortrait = true;
                screenWidth = ScreenSize.INSTANCE.getShortSide(application);
                screenHeight = ScreenSize.INSTANCE.getLongSide(application);
            }
        }
    }

    /**
     * Does nothing for a null videoInfo. width and height are the incoming view size, and each
     * video dimension is raised to at least the matching view value before any mode is applied.
     */
    public final void applyVideoInfo(VideoInfo videoInfo, int width, int height) {
        float videoWidth;
        float videoHeight;
        Integer currentMode;
        if (videoInfo == null) {
            return;
        }
        updateScreenSize();
        viewHeight = height;
        viewWidth = width;
        // A video rotated by 90 or 270 degrees has its width and height swapped so the sizes match
        // how it appears on screen.
        if (videoInfo.getRotationDegrees() == 90 || videoInfo.getRotationDegrees() == 270) {
            videoWidth = Math.max(videoInfo.getHeight(), (float) viewHeight);
            videoHeight = Math.max(videoInfo.getWidth(), (float) viewWidth);
        } else {
            videoWidth = Math.max(videoInfo.getWidth(), (float) viewWidth);
            videoHeight = Math.max(videoInfo.getHeight(), (float) viewHeight);
        }
        VideoHistoryInfo historyInfo = videoInfo.getHistoryInfo();
        // A missing history or a null mode both fall back to mode 0.
        if (historyInfo == null || (currentMode = historyInfo.getVideoMode()) == null) {
            currentMode = 0;
        }
        switch (currentMode) {
            // Mode 3 fills the whole screen and ignores the video's aspect ratio.
            case 3:
                viewWidth = screenWidth;
                viewHeight = screenHeight;
                break;
            case 1:
            case 2: {
                // Modes 1 and 2 fit the whole video on screen by pinning the axis with the larger
                // video-to-screen factor. Example: a 1920x1080 video on a 1080x2340 screen gives
                // factors 1.78 and 0.46, so viewWidth 1080 and viewHeight 1080*1080/1920 = 607.
                float widthFactor = videoWidth / screenWidth;
                float heightFactor = videoHeight / screenHeight;
                if (widthFactor > heightFactor) {
                    viewWidth = screenWidth;
                    viewHeight = (int) (viewWidth * videoHeight / videoWidth);
                } else {
                    viewHeight = screenHeight;
                    viewWidth = (int) (viewHeight * videoWidth / videoHeight);
                }
                break;
            }
            case 5:
                // Modes 5, 4 and 6 force 4:3, 16:9 and 18:9 boxes whatever the video's own ratio
                // is.
                fitContent(4, 3);
                break;
            case 4:
                fitContent(16, 9);
                break;
            case 6:
                fitContent(18, 9);
                break;
            case 7: {
                // Mode 7 fills the screen and lets the other axis overflow. Example: a 1920x1080
                // video on a 2340x1080 screen has ratio 1.78, below 2.17, so viewWidth 2340 and
                // viewHeight 2340*1080/1920 = 1316, leaving 236 pixels to pan.
                float screenRatio = ((float) screenWidth) / ((float) screenHeight);
                if (videoWidth / videoHeight > screenRatio) {
                    viewHeight = screenHeight;
                    viewWidth = (int) (screenHeight * videoWidth / videoHeight);
                } else {
                    viewWidth = screenWidth;
                    viewHeight = (int) (screenWidth * videoHeight / videoWidth);
                }
                break;
            }
            case 0:
                // Keep the video's own size while it fits, otherwise shrink it to the screen
                if (videoWidth > screenWidth || videoHeight > screenHeight) {
                    // A height factor at least as large as the width factor pins the height, and
                    // ties go to height. Example: 3000x1000 on 1080x2340 gives 2.78 against 0.43,
                    // so width is pinned to 1080 and height becomes 360.
                    if (videoWidth / screenWidth <= videoHeight / screenHeight) {
                        viewHeight = screenHeight;
                        viewWidth = (int) (screenHeight * videoWidth / videoHeight);
                    } else {
                        viewWidth = screenWidth;
                        viewHeight = (int) (viewWidth * videoHeight / videoWidth);
                    }
                    break;
                }
                // Reached only when the video fits on both axes; the float sizes are truncated to
                // whole pixels.
                viewWidth = (int) videoWidth;
                viewHeight = (int) videoHeight;
                break;

        }
    }

    /**
     * Sets the view to the largest ratioWidth:ratioHeight box inside the current screen. Example:
     * 4:3 on a 1080x2340 screen has ratio 1.33, above 0.46, so viewWidth 1080 and viewHeight
     * 1080*3/4 = 810.
     */
    public static final void fitContent(float ratioWidth, float ratioHeight) {
        int width = screenWidth;
        int height = screenHeight;
        float videoAspectRatio = ratioWidth / ratioHeight;
        if (videoAspectRatio > (((float) width) / ((float) height))) {
            viewWidth = width;
            viewHeight = (int) (viewWidth * ratioHeight / ratioWidth);
        } else {
            viewHeight = height;
            viewWidth = (int) (viewHeight * ratioWidth / ratioHeight);
        }
    }

    /**
     * Adds the delta to the stored offset, clamps it, then passes the clamped offsets to
     * player.setVolume and logs them.
     */
    public final void translate(PlayerControl player, float x, float y) {
        translation = new Pair<>(translation.getFirst() + x, translation.getSecond() + y);
        clampTranslation(x, y);
        player.setVolume(translation.getFirst(), translation.getSecond());
        AppLogger.debug("applyTranslation", "x:" + x + "  y:" + y + "  vw" + viewWidth + " vh" + viewHeight + " sw:" + screenWidth + " sh:" + screenHeight + "  " + translation);
    }

    /**
     * Reads only the stored translation and the size fields, so the view size must already be set
     * by applyVideoInfo or scaleView.
     */
    public final void clampTranslation(float x, float y) {
        // Overflow per axis is how far the view exceeds the screen, and zero when the screen is
        // larger.
        int yDiff = (screenHeight > viewHeight) ? 0 : viewHeight - screenHeight;
        int xDiff = (screenWidth > viewWidth) ? 0 : viewWidth - screenWidth;
        float xOffset = translation.getFirst();
        float yOffset = translation.getSecond();
        // Limit the offset on each axis to half of the part of the view that lies off screen
        float xFinal = Math.abs(xOffset) < xDiff / 2 ? xOffset : xOffset == 0f ? xDiff / 2f : xOffset / Math.abs(xOffset) * (xDiff / 2);
        float yFinal = Math.abs(yOffset) < yDiff / 2 ? yOffset : yOffset == 0f ? yDiff / 2f : yOffset / Math.abs(yOffset) * (yDiff / 2);
        AppLogger.debug("applyTranslation", "xd:" + xDiff + "  yd:" + yDiff + " xo:" + xOffset + " yo:" + yOffset + " xf:" + xFinal + " yf:" + yFinal + " ");
        translation = new Pair<>(xFinal, yFinal);
    }

    /**
     * Zeroes the offset without clamping and pushes it to the player.
     */
    public final void resetTranslation(PlayerControl player) {
        setTranslation(0f, 0f);
        player.setVolume(translation.getFirst(), translation.getSecond());
    }

    /**
     * Sends a move event only when either axis shifted by 50 pixels or more since the last
     * finished gesture; the baseline is updated in both cases.
     */
    public final void finishTranslation() {
        float dContentX = Math.abs(lastTranslation.getFirst() - translation.getFirst());
        float dContentY = Math.abs(lastTranslation.getSecond() - translation.getSecond());
        boolean isReport = true;
        if (!(dContentX >= 50) && !(dContentY >= 50)) {
            isReport = false;
        } else {
            Analytics.track(
                    TuplesKt.to("type", "video"),
                    TuplesKt.to("from", "video_play"),
                    TuplesKt.to("act", "move")
            );
        }
        AppLogger.debug("applyTranslation", "applyTranslation end isReport:" + isReport);
        lastTranslation = translation.copy(translation.getFirst(), translation.getSecond());
    }

    /**
     * Compound assignment truncates the scaled float back to int, for example 1080 * 1.5 = 1620
     * and 607 * 1.5 = 910.
     */
    public final void scaleView(float scaleFactor) {
        viewWidth *= scaleFactor;
        viewHeight *= scaleFactor;
    }

    /**
     * Scaling runs first so the clamp inside translate uses the new view size.
     */
    public final void scaleAndTranslate(PlayerControl player, float x, float y, float scaleFactor) {
        scaleView(scaleFactor);
        translate(player, x, y);
    }

    public final void setTranslation(float x, float y) {
        translation = new Pair<>(x, y);
    }

    public final Pair<Float, Float> getTranslation() {
        return translation;
    }

    /**
     * Only rereads the screen size; the view size keeps its value until applyVideoInfo runs again.
     */
    public final void refresh() {
        updateScreenSize();
    }
}
