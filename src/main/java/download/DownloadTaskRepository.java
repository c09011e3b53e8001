package download;

import com.dravovio.app.plugin.NativeDownloadMessages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's store of download tasks; it answers Dart's download counts. The download engine that
 * adds and updates the tasks is out of the build, so the store holds none yet.
 */
public final class DownloadTaskRepository implements NativeDownloadMessages.NativeDownloadCountHostApi {
  public static final DownloadTaskRepository INSTANCE = new DownloadTaskRepository();

  private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();

  private DownloadTaskRepository() {}

  @Override
  public Long downloadingCount() {
    return count(false);
  }

  @Override
  public Long downloadedCount() {
    return count(true);
  }

  /** The task saving to {@code path}, or null. */
  public DownloadTask findByPath(String path) {
    for (DownloadTask task : tasks) {
      if (path.equals(task.getSavePath())) {
        return task;
      }
    }
    return null;
  }

  public boolean isDownloaded(String path) {
    DownloadTask task = findByPath(path);
    return task != null && task.isDownloaded();
  }

  private long count(boolean downloaded) {
    long count = 0;
    for (DownloadTask task : tasks) {
      if (task.isDownloaded() == downloaded) {
        count++;
      }
    }
    return count;
  }
}
