package app.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon codec, handler interface and error map for the StatisticsApi channels. */
public class StatisticsMessages {
  public static Map<String, Object> wrapError(Throwable exception) {
    return ErrorUtils.errorToMap(exception);
  }

  /** The channels carry only standard values. */
  public static class StatisticsCodec extends StandardMessageCodec {
    public static final StatisticsCodec INSTANCE = new StatisticsCodec();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface StatisticsHostApi {
    void reportNormal(@NonNull String event, @Nullable Map<String, Object> valueMap);

    void reportHigh(@NonNull String event, @Nullable Map<String, Object> valueMap);
  }
}
