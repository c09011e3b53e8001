// Stand-in for Flutter's PlatformViewRegistry: the factories of an engine's platform views, by
// view type.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();

  /** Registers the factory for the view type; false when the type has one already. */
  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    return factories.putIfAbsent(viewTypeId, factory) == null;
  }
}
