package receiver;

/** Hears the playing item's progress: position and duration in ms, buffered percent. */
public interface ProgressListener {
    void onProgress(int progress, int duration, int buffer);
}
