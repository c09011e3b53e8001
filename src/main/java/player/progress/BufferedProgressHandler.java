/*
 * Turns buffering signals into a percentage that is sent to a listener and never goes backwards
 * between resets. Once onMoovRead sets a size, the counted bytes map onto 0 to 80, and later
 * buffered progress is squeezed into 80 to 100. Between real updates, a handler poll adds one
 * point per second, and a separate 300 ms poll sends render ticks until the reset or stop methods
 * remove it.
 */
package player.progress;

import android.os.Handler;

import kernel.PlayerKernel;

import logging.KernelLog;

public class BufferedProgressHandler {
    public PlayerKernel player;
    public PlayerKernel.Listener progressListener;
    public Handler handler;

    public long bytesReceived;
    public float lastProgress;
    public boolean hasMoov = false;
    public long moovSize;
    public boolean bufferingFinished;

    public static final String TAG = "QT_KernelBufferedProgressHandler";

    public BufferedProgressHandler(PlayerKernel player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }

    public Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one point, and rescheduling stops once the value passes 98, so this
            // progress climbs to at most 99; for example, 98 becomes 99 and no further poll is
            // posted.
            lastProgress++;
            if (progressListener != null) {
                progressListener.onBufferingUpdate(player, (int) lastProgress);
            }
            schedulePoll();
        }
    };

    public Runnable renderPoller = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onRenderTick();
            }
            scheduleRenderPoll();
        }
    };

    public void setProgressListener(PlayerKernel.Listener progressListener) {
        this.progressListener = progressListener;
        // Render ticks start here only when the player reports play state 1001 or 2001.
        if (player != null
                && (player.getPlayState() == 1001 || player.getPlayState() == 2001)) {
            scheduleRenderPoll();
        }
    }

    public int getProgress() {
        return (int) lastProgress;
    }

    public final void schedulePoll() {
        // Removing the pending poll before posting keeps at most one queued, so repeated updates
        // do not stack timers.
        handler.removeCallbacks(progressPoller);
        if (lastProgress <= 98)
            handler.postDelayed(progressPoller, 1000);
    }

    public final void scheduleRenderPoll() {
        handler.removeCallbacks(renderPoller);
        handler.postDelayed(renderPoller, 300);
    }

    public final void resetProgress() {
        lastProgress = 0;
        handler.removeCallbacks(progressPoller);
    }

    public final void startProgress(float progress) {
        KernelLog.info(TAG, "start mLastProgress=" + lastProgress + "--progress=" + progress);
        updateProgress(progress);
    }

    public void resetTracking() {
        resetProgress();
        handler.removeCallbacks(renderPoller);
    }

    public void stopTracking() {
        resetProgress();
        handler.removeCallbacks(renderPoller);
    }

    public void onBytesReceived(int bytes) {
        bytesReceived += bytes;
        // Bytes keep adding up but give no progress until a moov size is known; for a size of
        // 1000, 500 bytes give 0.8 times 500 times 100 divided by 1000, which is 40.
        if (moovSize <= 0) return;
        if (bytesReceived <= moovSize) {
            updateProgress(0.8f * bytesReceived * 100 / moovSize);
        } else {
            updateProgress(80.0f);
            // Clearing the size stops further byte-based updates and lets a later onMoovRead set a
            // new size.
            moovSize = 0;
        }
    }

    public void onMoovRead(long size) {
        KernelLog.debug(TAG, "moovReaded moovSize=" + size);
        if (moovSize > 0) return;
        moovSize = size;
        if (moovSize > 0) {
            hasMoov = true;
        }
    }

    public void onBufferedProgress(float progress) {
        if (!bufferingFinished) {
            // With hasMoov set and the last value at 80 or more, a raw 50 becomes about 90; values
            // of 100 or more, and anything after onBufferingEnd, pass through unchanged, and no
            // method here sets bufferingFinished back to false.
            if (hasMoov && lastProgress >= 80f && progress < 100) {
                // after the moov stage, the buffered progress fills the remaining 80-100 range
                progress = 80f + 0.19999999f * progress;
                KernelLog.debug(TAG, "bufferedProgress progress=" + progress);
            }
        }
        updateProgress(progress);
    }

    public void onBufferingStart() {
        KernelLog.info(TAG, "bufferingStart mLastProgress=" + lastProgress);
        startProgress(0f);
    }

    public void onBufferingEnd() {
        KernelLog.info(TAG, "bufferingEnd mLastProgress=" + lastProgress);
        bufferingFinished = true;
        bytesReceived = 0;
        resetProgress();
    }

    public void onFirstFrameRendered() {
        KernelLog.info(TAG, "renderedFirstFrame mLastProgress=" + lastProgress);
    }

    public void onSeek() {
        KernelLog.info(TAG, "seek mLastProgress=" + lastProgress);
        resetProgress();
        updateProgress(0);
    }

    public final void updateProgress(float progress) {
        // Only values at or above the last one are reported, so after 40 a later 0 from
        // onBufferingStart is dropped; resetProgress sets the last value to 0, so the next update
        // is accepted.
        if ((progress == 0 && this.lastProgress == 0) || progress >= this.lastProgress) {
            this.lastProgress = progress;
            if (progressListener != null) {
                progressListener.onBufferingUpdate(player, (int) progress);
            }
            schedulePoll();
        }
    }
}
