package bindings;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Collections;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A Flutter engine started at a Dart entrypoint with its initial route and its serialized args. */
public final class EngineBindings {
  private final FlutterEngine engine;

  public EngineBindings(Context context, String entrypoint, String route, String args, String dartEntrypointLibrary, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
    engine = new FlutterEngine(context, dartVmArgs, automaticallyRegisterPlugins);
    engine.getNavigationChannel().setInitialRoute(route);
    engine.getDartExecutor().executeDartEntrypoint(
        new DartExecutor.DartEntrypoint("flutter_assets", dartEntrypointLibrary, entrypoint),
        Collections.singletonList(args));
  }

  /**
   * The default-argument form: each set bit of mask takes the default of its parameter
   * (2 entrypoint "main", 8 args "", 16 and 32 null, 64 false).
   */
  public EngineBindings(Context context, String entrypoint, String route, String args, String dartEntrypointLibrary, String[] dartVmArgs, boolean automaticallyRegisterPlugins, int mask, DefaultConstructorMarker marker) {
    this(context,
        (mask & 2) != 0 ? "main" : entrypoint,
        route,
        (mask & 8) != 0 ? "" : args,
        (mask & 16) != 0 ? null : dartEntrypointLibrary,
        (mask & 32) != 0 ? null : dartVmArgs,
        (mask & 64) == 0 && automaticallyRegisterPlugins);
  }

  public FlutterEngine getEngine() {
    return engine;
  }
}
