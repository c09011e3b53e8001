package download;

/** A download task of the app's download engine (out of the build). */
public class DownloadTask {
  private boolean downloaded;

  /** Whether the task's file has finished downloading. */
  public boolean isDownloaded() {
    return downloaded;
  }
}
