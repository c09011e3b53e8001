// Stand-in for the engine's plugin registry: it attaches plugins to the engine and, for
// ActivityAware plugins, to the activity that shows the engine.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
  private final FlutterPlugin.FlutterPluginBinding binding;
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private ActivityPluginBinding activityBinding;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
    this.binding = binding;
  }

  /** Attaches the plugin, unless one of its class is already there. */
  public void add(FlutterPlugin plugin) {
    if (has(plugin.getClass())) {
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(binding);
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.get(pluginClass);
  }

  public void remove(Class<? extends FlutterPlugin> pluginClass) {
    FlutterPlugin plugin = plugins.remove(pluginClass);
    if (plugin == null) {
      return;
    }
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onDetachedFromActivity();
    }
    plugin.onDetachedFromEngine(binding);
  }

  public void removeAll() {
    for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
      remove(pluginClass);
    }
  }

  /**
   * Flutter's registry also takes the activity's lifecycle, and after a config-change detach it
   * calls onReattachedToActivityForConfigChanges. This stub has no config-change path, so
   * ActivityAware plugins only ever get onAttachedToActivity and onDetachedFromActivity.
   */
  public void attachToActivity(Activity activity) {
    detachFromActivity();
    activityBinding = new ActivityPluginBinding(activity);
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public void detachFromActivity() {
    if (activityBinding == null) {
      return;
    }
    activityBinding = null;
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
  }
}
