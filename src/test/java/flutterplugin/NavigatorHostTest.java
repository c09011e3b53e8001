/*
 * Exercises the NativeNavigatorApi host with Screens playing the device, so that activities the
 * host starts or finishes are actually opened and closed. A reply is an argument-style list: one
 * element on success, or three on error, the first being the exception's class name. Each send is
 * followed by settle(), so every assertion sees the activity stack as it stands after the call.
 */
package flutterplugin;

import static org.junit.Assert.assertEquals;

import app.pigeon.GlobalEventBus;
import app.pigeon.NativeNavigatorApi;

import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.FlutterDialogEngineActivity;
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
import org.robolectric.android.controller.ActivityController;

import start.Dart;
import start.Screens;
import io.flutter.plugin.common.BasicMessageChannel;

@RunWith(RobolectricTestRunner.class)
public class NavigatorHostTest {
  /**
   * The controller is kept, not just the activity, because Screens pauses and resumes the launcher
   * through it.
   */
  private final ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
  private final BinaryMessenger messenger = launcher.get().getFlutterEngine().getDartExecutor();
  private final Screens screens = new Screens(launcher);

  private List<?> send(String method, Object... args) {
    // The varargs are copied into an ArrayList that the codec writes as the argument list.
    List<?> reply = (List<?>) Dart.send(messenger, "dev.flutter.pigeon.NativeNavigatorApi." + method,
        NativeNavigatorApi.getCodec(), new ArrayList<>(Arrays.asList(args)));
    screens.settle();
    return reply;
  }

  @Test
  public void aPushedFlutterPageOpensOnItsRouteAndItsPopResultReachesDart() {
    List<GlobalEventBus.GlobalEvent> events = new ArrayList<>();
    // Stands in for Dart's event receiver and records the first argument of each event; replying
    // null completes the host's send.
    new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.GlobalEventBusReceiver.onReceive",
        GlobalEventBus.GlobalEventBusReceiver.getCodec()).setMessageHandler((message, reply) -> {
          events.add((GlobalEventBus.GlobalEvent) ((List<?>) message).get(0));
          reply.reply(null);
        });

    // The arguments are the route, its arguments map and the result key "r1". A void success comes
    // back as [null], and the (Object) cast makes it a one-element list rather than a null varargs
    // array.
    assertEquals(Arrays.asList((Object) null), send("onPush", "/feedback", Map.of("from", "player"), "r1"));
    FlutterDialogEngineActivity page = (FlutterDialogEngineActivity) screens.front();
    assertEquals("/feedback", page.getFlutterEngine().getNavigationChannel().getInitialRoute());
    // The arguments map reaches the pushed engine as a JSON string in its entrypoint args.
    assertEquals(List.of("{\"from\":\"player\"}"), page.getFlutterEngine().getDartExecutor().getEntrypointArgs());
    assertEquals(List.of(true), send("canPop"));

    // Popping with the same key "r1" closes the pushed page and resumes the launcher. It then
    // delivers the result map to Dart as an event under that key.
    send("onPop", "/feedback", Map.of("rating", 5), "r1");
    assertEquals(MainActivity.class, screens.front().getClass());
    assertEquals("r1", events.get(0).getEventKey());
    assertEquals(Map.of("rating", 5), events.get(0).getData());
    assertEquals(List.of(false), send("canPop"));
  }

  @Test
  public void aPageArgWithoutPlaylistComesBackAsTheListError() {
    // An empty PageArg without a playlist makes the host throw, so the reply has the three-element
    // error form.
    List<?> reply = send("onPushPlayerPage", new Navigator.PageArg());
    assertEquals(3, reply.size());
    assertEquals("NullPointerException", reply.get(0));
  }
}
