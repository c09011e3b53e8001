/*
 * Launches the two Flutter screens from a MainActivity host and checks the intent each receives,
 * how it sets up its engine, and how the host's result comes back through the Kotlin callback.
 * Each test builds the screen from the intent the host started for a result, then feeds a result
 * to the host; record keeps what reaches the callback.
 */
package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravovio.ff.app.player.MainActivity;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;

import flutterplugin.AppPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FlutterScreensTest {
  private final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final List<Object> results = new ArrayList<>();

  /**
   * Returns Unit so the method reference fits the Kotlin function type the launchers take.
   */
  private Unit record(Object result) {
    results.add(result);
    return Unit.INSTANCE;
  }

  @Test
  public void cacheEngineScreenReusesItsEngineAndDeliversItsResult() {
    // The final true comes out as a transparent background; the dialog launcher below, given
    // false, comes out opaque.
    FlutterCacheEngineActivity.Companion.launch(host, "id", "type", true, this::record);
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    assertEquals("transparent", started.intent.getStringExtra("background_mode"));

    FlutterCacheEngineActivity screen = Robolectric.buildActivity(FlutterCacheEngineActivity.class, started.intent).setup().get();
    FlutterEngine engine = screen.getFlutterEngine();
    // provideFlutterEngine hands back the very engine the screen already holds, so no second
    // engine is provided.
    assertSame(engine, screen.provideFlutterEngine(screen));
    assertEquals("/video_loading", engine.getNavigationChannel().getInitialRoute());
    assertTrue(engine.getPlugins().has(AppPlugin.class) && engine.getPlugins().has(FilePickerPlugin.class));

    // The screen's answer travels as the flutter_result string extra of an OK result, and the
    // callback receives that string.
    shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("flutter_result", "picked"));
    assertEquals(Collections.singletonList("picked"), results);
  }

  @Test
  public void dialogScreenStartsItsEngineAtTheRouteWithTheArgs() {
    FlutterDialogEngineActivity.Companion.launch(host, "/dialog", Collections.singletonMap("id", 7), null, false, this::record);
    Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
    assertEquals("opaque", intent.getStringExtra("background_mode"));

    FlutterEngine engine = Robolectric.buildActivity(FlutterDialogEngineActivity.class, intent).setup().get().getFlutterEngine();
    assertEquals("/dialog", engine.getNavigationChannel().getInitialRoute());
    assertEquals("main", engine.getDartExecutor().getEntrypoint().dartEntrypointFunctionName);
    // The args map reaches Dart as one JSON string entry-point argument: {id=7} becomes {"id":7}.
    assertEquals(Collections.singletonList("{\"id\":7}"), engine.getDartExecutor().getEntrypointArgs());

    shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null);
    // An OK result with no data still calls the callback, with null.
    assertEquals(Collections.singletonList(null), results);
  }

  @Test
  public void dialogLauncherDefaultsTakeEmptyArgsAndOpaque() {
    // The mask 4 | 16 marks the args and the boolean as taking their defaults, so null args become
    // "{}" and the passed true is ignored, leaving the background opaque.
    FlutterDialogEngineActivity.DialogEngineLauncher.launch$default(FlutterDialogEngineActivity.Companion, host, "/dialog", null, null, true, this::record, 4 | 16, null);
    Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
    assertEquals("{}", intent.getStringExtra("args"));
    assertEquals("opaque", intent.getStringExtra("background_mode"));
  }
}
