/*
 * Stores remote configuration in SharedPreferences and serves it to Dart over RemoteConfigHostApi
 * and to native code through getPreferences. Each section and function pair lives in its own file
 * named remote_config.<section>.<function>. The index file remote_config maps each section to the
 * string set of its function names. resetConfig, getAllConfig and applyConfig walk the index to
 * find those files, and applyConfig resets first, so the stored config is replaced as a whole, not
 * merged.
 */
package rm;

import android.content.Context;
import android.content.SharedPreferences;

import app.pigeon.RemoteConfigApi;

import com.dravovio.ff.app.player.VideoPlayerApplication;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import remoteconfig.RemoteConfigService;

/**
 * The app's remote config, kept in SharedPreferences: each function of a section is its own
 * preferences file of key/values, and an index file lists the functions of each section. Dart
 * reads and replaces it through RemoteConfigApi; native code reads it with getPreferences.
 */
public class PlayerConfigProvider implements RemoteConfigApi.RemoteConfigHostApi {
  private static final String INDEX = "remote_config";

  private final BinaryMessenger messenger;

  public PlayerConfigProvider(BinaryMessenger messenger) {
    this.messenger = messenger;
  }

  /** The key/values of one function of a section. */
  public static SharedPreferences getPreferences(String section, String function) {
    // Example: section player with function decoder opens the file remote_config.player.decoder.
    return preferences(INDEX + "." + section + "." + function);
  }

  private static SharedPreferences preferences(String name) {
    return VideoPlayerApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  @Override
  public Map<String, Object> getFunction(String sectionKey, String functionKey) {
    Map<String, Object> values = new HashMap<>(getPreferences(sectionKey, functionKey).getAll());
    // An empty or never-written file reports null to Dart, not an empty map.
    return values.isEmpty() ? null : values;
  }

  @Override
  public Object getValue(String sectionKey, String functionKey, String key) {
    return getPreferences(sectionKey, functionKey).getAll().get(key);
  }

  /** Asks the remote-config service for an update, applies it, and tells Dart whether one came. */
  @Override
  public void fetchUpdate() {
    RemoteConfigService.fetch(update -> {
      if (update != null) {
        applyConfig(update);
      }
      // Dart is told the outcome after every fetch: true only when an update arrived and was
      // applied. The reply is ignored.
      new RemoteConfigApi.FetchFinishCallback(messenger).sendFetchFinish(update != null, reply -> {});
    });
  }

  @Override
  public void resetConfig() {
    SharedPreferences index = preferences(INDEX);
    for (Map.Entry<String, ?> section : index.getAll().entrySet()) {
      // Only functions listed in the index are cleared. apply writes to disk asynchronously, but
      // each in-memory SharedPreferences shows the clear at once.
      for (String function : (Set<String>) section.getValue()) {
        getPreferences(section.getKey(), function).edit().clear().apply();
      }
    }
    index.edit().clear().apply();
  }

  @Override
  public Map<String, Object> getAllConfig() {
    Map<String, Object> all = new HashMap<>();
    for (Map.Entry<String, ?> section : preferences(INDEX).getAll().entrySet()) {
      Map<String, Object> functions = new HashMap<>();
      for (String function : (Set<String>) section.getValue()) {
        // A function whose file is empty appears here with a null value.
        functions.put(function, getFunction(section.getKey(), function));
      }
      all.put(section.getKey(), functions);
    }
    return all;
  }

  /** Replaces the whole config with allConfig: {section: {function: {key: value}}}. */
  @Override
  public void applyConfig(Map<String, Object> allConfig) {
    resetConfig();
    SharedPreferences.Editor index = preferences(INDEX).edit();
    for (Map.Entry<String, Object> section : allConfig.entrySet()) {
      Map<String, Object> functions = (Map<String, Object>) section.getValue();
      for (Map.Entry<String, Object> function : functions.entrySet()) {
        SharedPreferences.Editor editor = getPreferences(section.getKey(), function.getKey()).edit();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) function.getValue()).entrySet()) {
          put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
      }
      // Example: {player: {decoder: {hw: true}}} writes hw into remote_config.player.decoder and
      // stores player → {decoder} in the index.
      index.putStringSet(section.getKey(), new HashSet<>(functions.keySet()));
    }
    index.apply();
  }

  private static void put(SharedPreferences.Editor editor, String key, Object value) {
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Double) {
      // SharedPreferences has no double type, so doubles are kept as floats. A null value goes to
      // putString, which removes the key, and any other type is stored as its toString text.
      editor.putFloat(key, ((Double) value).floatValue());
    } else {
      editor.putString(key, value == null ? null : value.toString());
    }
  }
}
