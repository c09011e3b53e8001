/*
 * Boots the app under Robolectric and replays a command-line script against the launcher's engine.
 * Each plain pair is a channel and a JSON message, sent as a pigeon message or as a method call,
 * with the reply printed. "@" steps instead simulate media files, taps, time passing, the back
 * key, answers from Dart, or a printout of the front screen. main hands the arguments to the
 * JUnit-run test through a system property. After every call or step, Screens settles the activity
 * stack so the next entry acts on what is actually in front.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.dravovio.ff.app.player.MainActivity;
import com.dravovio.ff.app.player.PlayerActivity;
import com.dravovio.ff.app.player.VideoPlayerApplication;

import entity.PlayerUiEntity;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import flutter.adview.plugin.AdViewPlugin;
import flutterplugin.AppPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Starts the app in its host, Robolectric: the Application, the launcher and its engine. Then, for
 * each pair of arguments (a channel and its message as JSON; "channel#method" for a method call),
 * it sends the message on the launcher engine's messenger as Dart would and prints the reply.
 * A pigeon custom type is written in JSON as {"@TAG": its map}, both ways. Steps named "@..." play
 * the device, the user and Dart's answers: "@answer CHANNEL REPLY_JSON", "@media PATH DURATION_MS",
 * "@tap TEXT_OR_ID", "@wait MS", "@back -" and "@screen -" (see the README). The device's equalizer
 * has its bands ({@link EqualizerBands}). After each call or step, the
 * activities the app started are created and resumed, and those that finished are closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerBands.class)
public class Program {
  /**
   * JUnit constructs and runs the test itself, so the arguments reach start() through a system
   * property instead of a parameter.
   */
  public static void main(String[] args) {
    System.setProperty("start.calls", new JSONArray(List.of(args)).toString());
    Result result = JUnitCore.runClasses(Program.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    // The exit code is 0 only when the run had no failures, after each failure's trace has been
    // printed.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws JSONException {
    ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = launcher.get();
    Screens screens = new Screens(launcher);
    FlutterEngine engine = activity.getFlutterEngine();
    // The startup line shows which application and launcher came up and whether the two plugins
    // are registered on the engine.
    System.out.println("started " + VideoPlayerApplication.instance.getClass().getName()
        + ", launcher " + activity.getClass().getName()
        + ", AppPlugin attached: " + engine.getPlugins().has(AppPlugin.class)
        + ", AdViewPlugin attached: " + engine.getPlugins().has(AdViewPlugin.class));
    BinaryMessenger messenger = engine.getDartExecutor();
    // With no property set, the default "[]" runs nothing beyond the startup line.
    JSONArray calls = new JSONArray(System.getProperty("start.calls", "[]"));
    // The condition needs i + 1 in range, so a trailing lone argument is ignored; for example,
    // ["a", "{}", "b"] sends only "a".
    for (int i = 0; i + 1 < calls.length(); i += 2) {
      String channel = calls.getString(i);
      if (channel.startsWith("@")) {
        // These two steps take two arguments, at i + 1 and i + 2. The extra increment plus the
        // loop's 2 moves i by 3, and a missing third argument throws JSONException.
        boolean two = channel.equals("@answer") || channel.equals("@media");
        step(channel, calls.getString(i + 1), two ? calls.getString(i + 2) : null, messenger, screens);
        i += two ? 1 : 0;
        screens.settle();
        continue;
      }
      // nextValue accepts any JSON value, so a message may be an object, array, string, number,
      // boolean or null, which toJava turns into plain Maps and Lists.
      Object message = toJava(new JSONTokener(calls.getString(i + 1)).nextValue());
      // "ch/x#getFoo" calls method "getFoo" on channel "ch/x" with the message as its arguments.
      // Without a '#', the message goes as a pigeon message through TaggedCodec.
      int hash = channel.indexOf('#');
      Object reply = hash < 0
          ? Dart.send(messenger, channel, new TaggedCodec(), message)
          : Dart.invoke(messenger, channel.substring(0, hash), channel.substring(hash + 1), message);
      // JSONObject.wrap renders maps and lists as JSON for the printout; an unimplemented method
      // prints as the NOT_IMPLEMENTED string.
      System.out.println(channel + " -> " + JSONObject.wrap(reply));
      screens.settle();
    }
  }

  private static void step(String step, String arg, String arg2, BinaryMessenger messenger, Screens screens)
      throws JSONException {
    System.out.println(step + " " + arg + (arg2 == null ? "" : " " + arg2));
    switch (step) {
      case "@answer":
        // The answer is parsed once, and the handler gives that same reply to every message on the
        // channel; a later "@answer" on the same channel replaces it.
        Object answer = toJava(new JSONTokener(arg2).nextValue());
        new BasicMessageChannel<Object>(messenger, arg, new TaggedCodec()).setMessageHandler((message, reply) -> {
          System.out.println(arg + " <- " + JSONObject.wrap(message));
          reply.reply(answer);
        });
        break;
      case "@media":
        // Registers the path's duration with no preparation delay, so a player given this path
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(arg),
            new ShadowMediaPlayer.MediaInfo(Integer.parseInt(arg2), 0));
        // Its frames, one a millisecond, for whoever reads them (a screenshot).
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // Frame times are in microseconds, hence ms * 1000; a duration of 2000 adds 2001 frames,
        // all sharing the one bitmap.
        for (long ms = 0; ms <= Long.parseLong(arg2); ms++) {
          ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(arg), ms * 1000, frame);
        }
        break;
      case "@tap":
        View view = find(root(screens), arg);
        if (view == null) {
          throw new IllegalArgumentException("nothing shows " + arg);
        }
        // A matched label is often not clickable itself, so the click goes to the nearest
        // clickable ancestor, or to the topmost view if none is.
        while (!view.isClickable() && view.getParent() instanceof View) {
          view = (View) view.getParent();
        }
        view.performClick();
        break;
      case "@wait":
        // Advances the main looper's clock by the given milliseconds, running the tasks that fall
        // due.
        ShadowLooper.idleMainLooper(Long.parseLong(arg), TimeUnit.MILLISECONDS);
        break;
      case "@back":
        // Back goes to a showing dialog first, and to the front activity only when none shows.
        Dialog dialog = Screens.frontDialog();
        if (dialog != null) {
          dialog.onBackPressed();
        } else {
          screens.front().onBackPressed();
        }
        break;
      case "@screen":
        screen(screens);
        break;
      default:
        throw new IllegalArgumentException("unknown step " + step);
    }
  }

  /** The front window's content: the top dialog's if one shows, else the top activity's. */
  private static View root(Screens screens) {
    Dialog dialog = Screens.frontDialog();
    // The search and printout start at android.R.id.content, so window decor outside the app's
    // content is left out.
    return (dialog != null ? dialog.getWindow() : screens.front().getWindow())
        .getDecorView().findViewById(android.R.id.content);
  }

  private static View find(View view, String target) {
    // Hidden subtrees are skipped entirely. The search is depth-first, so the first match in child
    // order wins, matching either the id's entry name or the exact text.
    if (!view.isShown()) {
      return null;
    }
    if (target.equals(idName(view))
        || view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), target);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static void screen(Screens screens) {
    Dialog dialog = Screens.frontDialog();
    Activity activity = screens.front();
    System.out.println(dialog != null ? "dialog " + dialog.getClass().getName()
        : "activity " + activity.getClass().getName());
    // Only a Flutter activity has an engine, and its route is printed only when it was opened on
    // one.
    FlutterEngine engine = activity instanceof FlutterFragmentActivity
        ? ((FlutterFragmentActivity) activity).getFlutterEngine() : null;
    if (dialog == null && engine != null && engine.getNavigationChannel().getInitialRoute() != null) {
      System.out.println("  route " + engine.getNavigationChannel().getInitialRoute()
          + ", args " + engine.getDartExecutor().getEntrypointArgs());
    }
    print(root(screens), 1);
    // The player summary is printed only when no dialog covers a PlayerActivity.
    if (dialog == null && activity instanceof PlayerActivity) {
      PlayerActivity player = (PlayerActivity) activity;
      PlayerUiEntity item = player.getVideoInfo();
      System.out.println("  player: item " + (item == null ? "none"
          : item.getFilePath() + " \"" + item.getVideoInfo().getTitle() + "\"")
          + ", position " + player.getCurrentPosition() + " ms, state " + player.getState()
          + ", speed " + player.getReceiverGroup().getGroupValue().getFloat("speed", 1f));
    }
    // A toast is printed only when the count grew since the last printout, so each toast shows
    // once, as the latest one.
    if (ShadowToast.shownToastCount() > toastsShown) {
      toastsShown = ShadowToast.shownToastCount();
      System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }
  }

  /** Toasts counted by an earlier "@screen", which printed the latest of them. */
  private static int toastsShown;

  /** Each visible view below the window's content: class, id name, text, selected/checked. */
  private static void print(View view, int depth) {
    // Prints the children and not the view itself, indenting two spaces per level from depth 1.
    if (!view.isShown()) {
      return;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View child = ((ViewGroup) view).getChildAt(i);
      if (!child.isShown()) {
        continue;
      }
      StringBuilder line = new StringBuilder("  ".repeat(depth)).append(child.getClass().getSimpleName());
      String id = idName(child);
      if (id != null) {
        line.append(" #").append(id);
      }
      if (child instanceof TextView) {
        line.append(" \"").append(((TextView) child).getText()).append('"');
      }
      if (child.isSelected()) {
        line.append(" selected");
      }
      if (child instanceof Checkable && ((Checkable) child).isChecked()) {
        line.append(" checked");
      }
      System.out.println(line);
      print(child, depth + 1);
    }
  }

  private static String idName(View view) {
    try {
      // Views without an id give null, and so do ids with no resource entry, which make the lookup
      // throw NotFoundException.
      return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
    } catch (Resources.NotFoundException e) {
      return null;
    }
  }

  /** The standard codec, plus custom types as pigeon writes them: the tag byte, then the value. */
  private static final class TaggedCodec extends StandardMessageCodec {
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      // Only a one-entry map whose key starts with "@" counts as tagged, so {"@129": {...}} is
      // written as byte 129 followed by the map. A key like "@x" throws NumberFormatException.
      if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
        Map.Entry<?, ?> entry = ((Map<?, ?>) value).entrySet().iterator().next();
        if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith("@")) {
          stream.write(Integer.parseInt(((String) entry.getKey()).substring(1)));
          writeValue(stream, entry.getValue());
          return;
        }
      }
      super.writeValue(stream, value);
    }

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      // The type byte is signed, and masking gives 0..255. A byte of -127 becomes 129, read back
      // as {"@129": value}, which is the form writeValue accepts.
      int tag = type & 0xff;
      return tag >= 128 ? Collections.singletonMap("@" + tag, readValue(buffer)) : super.readValueOfType(type, buffer);
    }
  }

  private static Object toJava(Object json) throws JSONException {
    if (json instanceof JSONObject) {
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, toJava(((JSONObject) json).get(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        list.add(toJava(((JSONArray) json).get(i)));
      }
      return list;
    }
    // JSONObject.NULL becomes Java null. Other scalars such as strings, numbers and booleans pass
    // through unchanged.
    return json == JSONObject.NULL ? null : json;
  }
}
