package download;

/** A download task of the app's download engine (out of the build). */
public class DownloadTask {
  private boolean downloaded;
  private int progress;
  private String savePath;

  /** Whether the task's file has finished downloading. */
  public boolean isDownloaded() {
    return downloaded;
  }

  /** How far the download has got, in percent. */
  public int getProgress() {
    return progress;
  }

  /** The file the task saves to. */
  public String getSavePath() {
    return savePath;
  }
}
