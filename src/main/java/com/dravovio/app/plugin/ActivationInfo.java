package com.dravovio.app.plugin;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Pigeon handler interface and error reply for the ActivationInfoHostApi channels (list replies). */
public class ActivationInfo {
  /** The error reply: [code, message, details], as the map replies of the other channels hold them. */
  public static @NonNull ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(exception.toString());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ActivationInfoHostApi {
    @Nullable String lastVersion();

    void correctChannelInfo(@Nullable String channel, @Nullable String game, @Nullable String company);

    @NonNull Long getInstallTime();

    @Nullable String getChannel();

    @Nullable String getIdfaAfterRequest();

    @NonNull String getIdfv();

    @NonNull Boolean clearIdfvInApp();
  }
}
