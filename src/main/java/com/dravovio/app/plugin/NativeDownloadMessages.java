package com.dravovio.app.plugin;

import androidx.annotation.NonNull;

import java.util.Map;

import app.pigeon.ErrorUtils;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon codec, handler interface and error map for the NativeDownloadCountApi channels. */
public class NativeDownloadMessages {
  public static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
    return ErrorUtils.errorToMap(exception);
  }

  /** The channels carry only standard values. */
  public static class NativeDownloadCodec extends StandardMessageCodec {
    public static final NativeDownloadCodec INSTANCE = new NativeDownloadCodec();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface NativeDownloadCountHostApi {
    @NonNull Long downloadingCount();

    @NonNull Long downloadedCount();
  }
}
