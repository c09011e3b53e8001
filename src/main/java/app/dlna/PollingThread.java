/*
 * Background loop that keeps a controller's PlaybackSnapshot current by calling its query methods
 * with no-op callbacks, so results reach the controller's listener and snapshot rather than the
 * loop. start raises the running flag and launches a new Thread on this Runnable; stop lowers the
 * flag and interrupts that thread, which cuts the sleep short and ends the loop. Whether the
 * position is asked for depends on the TransportInfo stored by an earlier transport query. The
 * requests are handed to the control point, and the loop does not wait for their results.
 */
package app.dlna;

import android.util.Log;

import org.fourthline.cling.support.model.TransportInfo;

public final class PollingThread implements Runnable {
    /**
     * Checked once per round; stop also interrupts, because clearing the flag alone would let the
     * current sleep run its full second.
     */
    public boolean running;
    public final AvTransportController owner;
    public Thread thread;

    public PollingThread(AvTransportController owner) {
        super();
        this.owner = owner;
    }

    public final void start() {
        this.running = true;
        Thread localThread = new Thread(this);
        this.thread = localThread;
        localThread.start();
    }

    public final void stop() {
        this.running = false;
        Thread localThread = this.thread;
        if (localThread != null) {
            localThread.interrupt();
        }
        this.thread = null;
    }

    // Once a second: polls the transport state, the position while playing,
    // and the media info every sixth round.
    @Override
    public void run() {
        // Counts rounds up to six and then resets, so media info is refreshed on every sixth
        // round.
        int counter = 0;
        try {
            AvTransportController localAvTransportController;
            boolean isPlaying;

            while (this.running) {
                counter++;
                localAvTransportController = owner;

                PlaybackSnapshot snapshot;
                TransportInfo transportInfo;
                // Uses the last stored TransportInfo, so position polling begins at the earliest
                // on the round after a poll has stored a playing state.
                isPlaying = localAvTransportController != null
                        && (snapshot = localAvTransportController.getPlaybackState()) != null
                        && (transportInfo = snapshot.transportInfo()) != null
                        && DeviceServices.isPlaying(transportInfo);
                if (isPlaying) {
                    this.owner.getPositionInfo(IgnorePositionCallback.INSTANCE);
                }
                AvTransportController localOwner = this.owner;
                if (localOwner != null) {
                    localOwner.getTransportInfo(IgnoreTransportCallback.INSTANCE);
                }

                if (counter % 6 == 0) {
                    localOwner = this.owner;
                    if (localOwner != null) {
                        localOwner.getMediaInfo(IgnoreMediaCallback.INSTANCE);
                    }
                    counter = 0;
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            StringBuilder text = (new StringBuilder()).append("");
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            Log.e("tvcast-dlna", text.append(message).toString());

        }

    }
}
