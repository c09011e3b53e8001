/*
 * Exercises pigeon host channels registered by the launcher's engine, sending encoded messages
 * with Dart.send and unpacking the replies. ActivationInfo replies are lists whose first entry is
 * the result. The other channels here reply with a map holding "result" or "error". Native-to-Dart
 * calls are checked by installing a recording handler with dartReceives before the native call.
 * Tests change state in the application, its package manager shadow and PlatformUtils to move the
 * answers from one case to another.
 */
package flutterplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;

import app.pigeon.ActivationInfoApiSetup;
import app.pigeon.AuthApiMessages;
import app.pigeon.FeatureLoginAuthApiSetup;
import app.pigeon.FlutterCastScreenApi;
import app.pigeon.GlobalEventBus;
import app.pigeon.GlobalEventBusSenderApi;
import app.pigeon.MediaMetaInfoApi;
import app.pigeon.MetaInfoMessages;
import app.pigeon.NativeCastScreenApiSetup;
import app.pigeon.NativeDownloadCountApi;

import com.dravovio.app.bean.User;
import com.dravovio.app.plugin.ActivationInfo;
import com.dravovio.ff.app.player.MainActivity;
import com.dravovio.ff.app.player.VideoPlayerApplication;

import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import platform.PlatformUtils;
import start.Dart;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;

@RunWith(RobolectricTestRunner.class)
public class AppPluginChannelsTest {
  private static final String P = "dev.flutter.pigeon.";

  /**
   * Each test instance launches its own MainActivity; aFiredEventReachesEveryEngine launches a
   * second one.
   */
  private final BinaryMessenger messenger = launcher();

  private static BinaryMessenger launcher() {
    return Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
  }

  private Object activation(String method, Object message) {
    // On error, the list's first two entries are the code and the message instead.
    return ((List<?>) Dart.send(messenger, P + "ActivationInfoHostApi." + method, ActivationInfoApiSetup.getMessageCodec(), message)).get(0);
  }

  private Object send(String channel, MessageCodec<Object> codec, Object message) {
    return ((Map<?, ?>) Dart.send(messenger, P + channel, codec, message)).get("result");
  }

  /** Plays Dart's handler of a native-to-Dart channel: it records what arrives. */
  private List<Object> dartReceives(BinaryMessenger on, String channel, MessageCodec<Object> codec) {
    List<Object> received = new ArrayList<>();
    // Replying null completes the native sender's call. Each recorded message is the decoded
    // argument list.
    new BasicMessageChannel<>(on, P + channel, codec).setMessageHandler((message, reply) -> {
      received.add(message);
      reply.reply(null);
    });
    return received;
  }

  @Test
  public void activationInfoAnswersFromTheAppsStore() {
    VideoPlayerApplication app = VideoPlayerApplication.instance;
    // lastVersion answers null until the application's onCreate runs again, and "1.0" afterwards.
    assertNull(activation("lastVersion", null));
    app.onCreate();
    assertEquals("1.0", activation("lastVersion", null));

    // The arguments are a three-element list; afterwards getChannel answers the first of them,
    // "gp".
    activation("correctChannelInfo", Arrays.asList("gp", "game", null));
    assertEquals("gp", activation("getChannel", null));

    // The install time is read from the package manager, so setting firstInstallTime to 1234 in
    // the shadow changes the answer.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1234L;
    assertEquals(1234L, activation("getInstallTime", null));

    // The idfv stays the same across calls until clearIdfvInApp, after which a different one is
    // returned.
    Object idfv = activation("getIdfv", null);
    assertEquals(idfv, activation("getIdfv", null));
    assertEquals(true, activation("clearIdfvInApp", null));
    assertNotEquals(idfv, activation("getIdfv", null));
  }

  @Test
  public void anExceptionInActivationInfoComesBackAsTheErrorList() {
    // Every method of this proxy throws, so any call on the channel takes the error path.
    ActivationInfoApiSetup.setUp(messenger, (ActivationInfo.ActivationInfoHostApi) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {ActivationInfo.ActivationInfoHostApi.class}, (proxy, method, args) -> {
          throw new IllegalStateException("no channel");
        }));
    List<?> reply = (List<?>) Dart.send(messenger, P + "ActivationInfoHostApi.getChannel", ActivationInfoApiSetup.getMessageCodec(), null);
    assertEquals(Arrays.asList("IllegalStateException", "java.lang.IllegalStateException: no channel"), reply.subList(0, 2));
  }

  @Test
  public void loginGoesThroughTheSignInServiceWhereNoAccountIsSignedIn() {
    AuthApiMessages.AuthTypeHolder google = new AuthApiMessages.AuthTypeHolder();
    google.setAuthType(AuthApiMessages.AuthType.google);
    // With no signed-in account, the google auth call answers a failed result of the same auth
    // type, and getAllUserInfo answers null.
    AuthApiMessages.AuthResult result = (AuthApiMessages.AuthResult) send("FeatureLoginAuthApi.authBy", FeatureLoginAuthApiSetup.getMessageCodec(), Collections.singletonList(google));
    assertEquals(AuthApiMessages.AuthType.google, result.authType);
    assertFalse(result.success);
    assertNull(send("FeatureLoginAuthApi.getAllUserInfo", FeatureLoginAuthApiSetup.getMessageCodec(), null));
    PlatformUtils.saveUser(new User());
    // logoutSuccess clears the user saved just before.
    send("FeatureLoginAuthApi.logoutSuccess", FeatureLoginAuthApiSetup.getMessageCodec(), null);
    assertFalse(PlatformUtils.isLoggedIn());

    // The answer turns true once a package with the name below is installed in the shadow.
    assertEquals(false, send("FeatureLoginAuthApi.isExistGoogleService", FeatureLoginAuthApiSetup.getMessageCodec(), null));
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    shadowOf(VideoPlayerApplication.instance.getPackageManager()).installPackage(gms);
    assertEquals(true, send("FeatureLoginAuthApi.isExistGoogleService", FeatureLoginAuthApiSetup.getMessageCodec(), null));
  }

  @Test
  public void aFiredEventReachesEveryEngine() {
    BinaryMessenger other = launcher();
    List<Object> here = dartReceives(messenger, "GlobalEventBusReceiver.onReceive", GlobalEventBus.GlobalEventBusReceiver.getCodec());
    List<Object> there = dartReceives(other, "GlobalEventBusReceiver.onReceive", GlobalEventBus.GlobalEventBusReceiver.getCodec());
    GlobalEventBus.GlobalEvent event = new GlobalEventBus.GlobalEvent.GlobalEventBuilder()
        .setEventKey("login").setData(Collections.singletonMap("uid", "7")).build();

    // fire reaches the receiver on every engine: each messenger records the event with the same
    // key and data.
    send("GlobalEventBusSender.fire", GlobalEventBusSenderApi.getCodec(), Collections.singletonList(event));

    for (List<Object> received : Arrays.asList(here, there)) {
      // The first entry of each recorded argument list is the event itself.
      GlobalEventBus.GlobalEvent got = (GlobalEventBus.GlobalEvent) ((List<?>) received.get(0)).get(0);
      assertEquals("login", got.eventKey);
      assertEquals(event.data, got.data);
    }
  }

  @Test
  public void metaAnswersTheDurationOrTheError() {
    // Registered by path: meta gets a 61000 ms duration for one file and an exception for the
    // other.
    ShadowMediaMetadataRetriever.addMetadata("/movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
    ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/movies/bad.mp4"), new IllegalArgumentException("unreadable"));

    MetaInfoMessages.MetaInfo meta = (MetaInfoMessages.MetaInfo) send("MediaMetaInfoApi.meta", MediaMetaInfoApi.getCodec(), Collections.singletonList("/movies/a.mp4"));
    assertEquals(Long.valueOf(61000), meta.duration);

    Map<?, ?> reply = (Map<?, ?>) Dart.send(messenger, P + "MediaMetaInfoApi.meta", MediaMetaInfoApi.getCodec(), Collections.singletonList("/movies/bad.mp4"));
    // The error code is the exception's simple class name.
    assertEquals("IllegalArgumentException", ((Map<?, ?>) reply.get("error")).get("code"));
  }

  @Test
  public void castControllerTellsDartTheAppIsNotCasting() {
    List<Object> status = dartReceives(messenger, "FlutterCastScreenApi.updateCastStatus", FlutterCastScreenApi.CastStatusSender.getMessageCodec());
    // showCastController answers by sending one updateCastStatus call whose argument list is
    // [false].
    send("NativeCastScreenApi.showCastController", NativeCastScreenApiSetup.getMessageCodec(), null);
    assertEquals(Collections.singletonList(Collections.singletonList(false)), status);
  }

  @Test
  public void downloadCountsComeFromTheEmptyTaskStore() {
    // No download tasks exist here, so both counts are 0.
    assertEquals(0L, send("NativeDownloadCountApi.downloadingCount", NativeDownloadCountApi.getCodec(), null));
    assertEquals(0L, send("NativeDownloadCountApi.downloadedCount", NativeDownloadCountApi.getCodec(), null));
  }
}
