/*
 * Drives the launcher's pigeon host APIs the way Dart would, by sending encoded messages on its
 * engine's DartExecutor, and then checks what each call left on the Android side: log entries,
 * stored preferences, a started intent, a pinned shortcut and an analytics log line. Every channel
 * name gets the "dev.flutter.pigeon." prefix, and replies come back as a map that holds either
 * "result" or an "error" map. Because JUnit makes a new instance for each test, each test gets its
 * own activity and engine.
 */
package flutterplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.util.Log;

import app.pigeon.PLogApiSetup;
import app.pigeon.RemoteConfigApi;
import app.pigeon.RemoteConfigApiSetup;
import app.pigeon.ShareKitPigeon;
import app.pigeon.ShortcutApi;
import app.pigeon.ShortcutMessages;
import app.pigeon.StatisticsApi;

import com.dravovio.ff.app.player.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rm.PlayerConfigProvider;
import start.Dart;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;

@RunWith(RobolectricTestRunner.class)
public class AppPluginHostApisTest {
  /**
   * setup() creates, starts and resumes the activity, so its Flutter engine and registered plugins
   * exist before any message is sent.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();

  /**
   * The reply is cast to a map, so this fits only channels whose codec answers with a map; a null
   * reply would make result() throw.
   */
  private Map<?, ?> send(String channel, MessageCodec<Object> codec, Object message) {
    return (Map<?, ?>) Dart.send(messenger, "dev.flutter.pigeon." + channel, codec, message);
  }

  private Object result(String channel, MessageCodec<Object> codec, Object message) {
    // A missing "result" key also yields null, so an error reply looks the same as a null result
    // here; use send() when the difference matters.
    return send(channel, codec, message).get("result");
  }

  @Test
  public void logLinesGoToTheAppLoggerAtTheirLevel() {
    result("PLogApi.v", PLogApiSetup.getMessageCodec(), List.of("player", "seek"));
    // The error call carries a third, null argument, so Arrays.asList is used because List.of
    // rejects null elements.
    result("PLogApi.e", PLogApiSetup.getMessageCodec(), Arrays.asList("player", "decoder failed", null));

    // ShadowLog keeps entries in call order, so index 0 is the verbose line and index 1 the error
    // line.
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("player");
    assertEquals(Log.VERBOSE, logs.get(0).type);
    assertEquals("seek", logs.get(0).msg);
    assertEquals(Log.ERROR, logs.get(1).type);
    assertEquals("decoder failed", logs.get(1).msg);
  }

  @Test
  public void remoteConfigIsStoredWhereThePlayerReadsItAndAFetchTellsDart() {
    MessageCodec<Object> codec = RemoteConfigApiSetup.getMessageCodec();
    // The nesting is group "player_ui", section "core", key "mp4_parse_enable".
    Map<String, Object> config = Map.of("player_ui", Map.of("core", Map.of("mp4_parse_enable", false)));
    result("RemoteConfigApi.updateConfig", codec, List.of(config));
    // The default of true means the assertion passes only if the stored false was actually read
    // back.
    assertFalse(PlayerConfigProvider.getPreferences("player_ui", "core").getBoolean("mp4_parse_enable", true));
    assertEquals(config, result("RemoteConfigApi.getAllConfig", codec, null));

    List<Object> finished = new ArrayList<>();
    // Stands in for Dart's callback handler and must be registered before the fetch; replying null
    // lets the host's send complete.
    new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.RemoteConfigCallbackApi.onFetchFinish",
        RemoteConfigApi.FetchFinishCallback.getMessageCodec()).setMessageHandler((message, reply) -> {
          finished.add(message);
          reply.reply(null);
        });
    result("RemoteConfigApi.fetchUpdate", codec, null);
    // Each callback message is its argument list, so the one false argument arrives as
    // List.of(false).
    assertEquals(List.of(List.of(false)), finished);

    result("RemoteConfigApi.resetConfig", codec, null);
    // After the reset the value is gone, so the lookup answers null.
    assertNull(result("RemoteConfigApi.getValue", codec, List.of("player_ui", "core", "mp4_parse_enable")));
  }

  @Test
  public void sharingStartsASendIntentToTheAppOnlyWhenItIsInstalled() {
    PackageInfo messengerApp = new PackageInfo();
    messengerApp.packageName = "com.facebook.orca";
    // Installing the package in the shadow package manager is what lets the host's installed check
    // succeed.
    shadowOf(activity.getPackageManager()).installPackage(messengerApp);
    List<String> link = List.of("Movie", "https://example.com/v/1");

    assertEquals(true, result("TeleBoxShareKitApi.shareToMessenger", ShareKitPigeon.getCodec(), link));
    // getNextStartedActivity takes the intent off the queue, so the later null check sees only
    // intents started after this one.
    Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals("com.facebook.orca", sent.getPackage());
    assertEquals("https://example.com/v/1", sent.getStringExtra(Intent.EXTRA_TEXT));

    // The second target package is not installed, so the call answers false and starts nothing.
    assertEquals(false, result("TeleBoxShareKitApi.shareToFacebook", ShareKitPigeon.getCodec(), link));
    assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
  }

  @Test
  public void aShortcutIsPinnedWithItsLabelAndAction() {
    // The pigeon object goes as the single argument, and ShortcutApi's codec knows how to write
    // its custom type.
    ShortcutMessages.ShortcutInfo info = ShortcutMessages.ShortcutInfo.fromMap(
        Map.of("id", "downloads", "name", "Downloads", "action", "open_downloads"));
    assertEquals(true, result("ShortcutApi.createOrUpdateShortcut", ShortcutApi.getCodec(), List.of(info)));

    ShortcutInfo pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
    assertEquals("Downloads", pinned.getShortLabel());
    assertEquals("open_downloads", pinned.getIntent().getAction());
    // Asks by id, label and action, which match the shortcut pinned above.
    assertEquals(true, result("ShortcutApi.hasShortcut", ShortcutApi.getCodec(),
        List.of("downloads", "Downloads", "open_downloads")));
  }

  @Test
  public void anExceptionInTheShortcutApiComesBackAsTheErrorEntry() {
    // This info has no "name" key, and the host answers with an error whose code is the
    // exception's simple class name.
    ShortcutMessages.ShortcutInfo unnamed = ShortcutMessages.ShortcutInfo.fromMap(
        Map.of("id", "downloads", "action", "open_downloads"));
    Map<?, ?> reply = send("ShortcutApi.createOrUpdateShortcut", ShortcutApi.getCodec(), List.of(unnamed));

    assertFalse(reply.containsKey("result"));
    // The error entry is a map whose "code" is compared here.
    assertEquals("IllegalArgumentException", ((Map<?, ?>) reply.get("error")).get("code"));
  }

  @Test
  public void eventsAreRecordedByTheAnalytics() {
    result("StatisticsApi.reportNormal", StatisticsApi.getCodec(), List.of("earphone_action", Map.of("act", "pause")));

    // The logged line is the event name followed by the params map's toString form.
    assertEquals("earphone_action {act=pause}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
  }
}
