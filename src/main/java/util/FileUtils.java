package util;

/** File name helpers. */
public final class FileUtils {
  private FileUtils() {}

  /** The extension of a path without the dot ("mp4" for "/a/b.mp4"), or "" when it has none. */
  public static String getExtension(String path) {
    int dot = path.lastIndexOf('.');
    return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
  }
}
