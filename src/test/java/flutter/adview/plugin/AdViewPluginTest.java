/*
 * Calls each "ad_mediator" method through Dart.invoke on a launched MainActivity's engine and
 * checks the replies. initialize, isReady and removeAd answer booleans, the listing calls answer
 * empty lists, and preloadAd and the show and create calls answer result maps. Missing arguments
 * give false, null or a resultCode of -8, depending on the method. With no attached activity
 * showFullScreenAd gives -9. Once the plugin is removed, calls come back as Dart.NOT_IMPLEMENTED.
 */
package flutter.adview.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.AdUmpManager;

import com.dravovio.ff.app.player.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kc.AdViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Dart;

/** The "ad_mediator" channel as Dart calls it on the launcher's engine. */
@RunWith(RobolectricTestRunner.class)
public class AdViewPluginTest {
  /**
   * Each test builds its own launcher, so the plugin is attached afresh with an activity.
   */
  private final FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();

  private Object call(String method, Object arguments) {
    return Dart.invoke(engine.getDartExecutor(), "ad_mediator", method, arguments);
  }

  @Test
  public void initializeAnswersTrueWithArgumentsAndFalseWithout() {
    assertEquals(true, call("initialize", Map.of("configUrl", "x")));
    assertEquals(false, call("initialize", null));
    assertEquals(true, call("isReady", null));
  }

  @Test
  public void initParametersRunsTheConsentFlowUntilInitialized() {
    // Asks for the consent flow in debug mode as if in the EEA, with one test device id. idle()
    // lets its callbacks run.
    assertEquals(true, call("initParameters", Map.of("isOpenUMP", true, "isDebugUMP", true, "isEEAInDebug", true,
        "testDeviceIdentifiersInDebug", List.of("TEST-ID"))));
    shadowOf(Looper.getMainLooper()).idle();
    AdUmpManager consent = AdUmpManager.Companion.getInstance();
    assertTrue(consent.isInitialized());
    // In the EEA consent is required, and no form could be shown to obtain it.
    assertFalse(consent.isConsentObtained());
  }

  @Test
  public void preloadAdAnswersTheNoFillResult() {
    // No ad can load here. The reply has exactly three keys, resultCode is NO_FILL and adInfo is
    // null.
    Map<?, ?> reply = (Map<?, ?>) call("preloadAd", Map.of("placementId", "video_pause_native", "format", "native"));
    assertEquals(Set.of("resultCode", "errorMsg", "adInfo"), reply.keySet());
    assertEquals(AdViewFactory.NO_FILL, reply.get("resultCode"));
    assertNull(reply.get("adInfo"));
    assertNull(call("preloadAd", null));
  }

  @Test
  public void theListsAreEmptyAndRemoveAdNeedsArguments() {
    assertEquals(List.of(), call("allPlacementList", null));
    assertEquals(List.of(), call("allAdInfo", null));
    assertEquals(true, call("removeAd", Map.of("ad_key_list", List.of("k1"))));
    assertEquals(false, call("removeAd", null));
  }

  @Test
  public void showFullScreenAdNeedsArgumentsAndAnActivity() {
    assertEquals(-8, ((Map<?, ?>) call("showFullScreenAd", null)).get("resultCode"));
    // Detaching the plugins from the activity makes the same call with an adKey return -9.
    engine.getPlugins().detachFromActivity();
    assertEquals(-9, ((Map<?, ?>) call("showFullScreenAd", Map.of("adKey", "k1"))).get("resultCode"));
  }

  @Test
  public void createNativeAdViewNeedsTheAdKeyAndTheLayoutName() {
    // Either key alone gives -8.
    assertEquals(-8, ((Map<?, ?>) call("createNativeAdView", Map.of("adKey", "k1"))).get("resultCode"));
    assertEquals(-8, ((Map<?, ?>) call("createNativeAdView", Map.of("layoutName", "pause"))).get("resultCode"));
  }

  @Test
  public void anUnknownMethodIsNotImplementedAndDetachingRemovesTheHandler() {
    assertEquals(Dart.NOT_IMPLEMENTED, call("unknown", null));
    assertEquals(true, call("isReady", null));
    // Removing the plugin unregisters its channel handler, so even isReady is no longer answered.
    engine.getPlugins().remove(AdViewPlugin.class);
    assertEquals(Dart.NOT_IMPLEMENTED, call("isReady", null));
  }
}
