package flutterplugin;

import app.pigeon.StatisticsMessages;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;

import util.Analytics;

/**
 * Dart's events (StatisticsApi) go to the app's analytics. Normal and high priority differ only in
 * how soon an analytics backend would upload them, and none is served.
 */
public class StatisticsApiImpl implements StatisticsMessages.StatisticsHostApi {
  @Override
  public void reportNormal(String event, Map<String, Object> valueMap) {
    Analytics.track(event, pairs(valueMap));
  }

  @Override
  public void reportHigh(String event, Map<String, Object> valueMap) {
    Analytics.track(event, pairs(valueMap));
  }

  private static Pair<String, ?>[] pairs(Map<String, Object> valueMap) {
    Map<String, Object> values = valueMap == null ? Collections.emptyMap() : valueMap;
    Pair<String, ?>[] pairs = new Pair[values.size()];
    int i = 0;
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      pairs[i++] = new Pair<>(entry.getKey(), entry.getValue());
    }
    return pairs;
  }
}
