package com.dravovio.app.plugin;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import xq.n_2;

/** Pigeon codec, handler interface and error map for the NativeDownloadCountApi channels. */
public class NativeDownloadMessages {
  public static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /** The channels carry only standard values. */
  public static class NativeDownloadCodec2 extends n_2 {
    public static final NativeDownloadCodec2 INSTANCE = new NativeDownloadCodec2();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface NativeDownloadCountHostApi {
    @NonNull Long downloadingCount();

    @NonNull Long downloadedCount();
  }
}
