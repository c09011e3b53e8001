/*
 * Checks that launching MainActivity sets the application instance, registers AppPlugin on the
 * Flutter engine, and answers the SystemClock pigeon channel with elapsedRealtime under "result".
 * The second test installs a handler that throws. The reply's "error" map then carries the
 * exception's simple class name as code and its toString as message.
 */
package com.dravovio.ff.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import app.pigeon.SystemClockApi;

import flutterplugin.AppPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Dart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  /**
   * Channel of the clock call; both tests send it with a null message.
   */
  private static final String CLOCK = "dev.flutter.pigeon.SystemClock.elapsedRealtime";

  @Test
  public void launcherStartsWithTheAppPluginAndAnswersTheClock() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(VideoPlayerApplication.instance);
    FlutterEngine engine = activity.getFlutterEngine();
    assertTrue(engine.getPlugins().has(AppPlugin.class));

    Map<?, ?> reply = (Map<?, ?>) Dart.send(engine.getDartExecutor(), CLOCK, SystemClockApi.getCodec(), null);
    // Robolectric's clock does not move between the call and this read unless the looper is
    // advanced, so the two values match exactly.
    assertEquals(SystemClock.elapsedRealtime(), reply.get("result"));
  }

  @Test
  public void anExceptionInTheClockComesBackAsTheErrorEntry() {
    BinaryMessenger messenger = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    SystemClockApi.setUp(messenger, () -> {
      throw new IllegalStateException("clock stopped");
    });

    Map<?, ?> reply = (Map<?, ?>) Dart.send(messenger, CLOCK, SystemClockApi.getCodec(), null);
    Map<?, ?> error = (Map<?, ?>) reply.get("error");
    assertEquals("IllegalStateException", error.get("code"));
    assertEquals("java.lang.IllegalStateException: clock stopped", error.get("message"));
  }
}
