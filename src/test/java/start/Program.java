package start;

import com.dravovio.ff.app.player.MainActivity;
import com.dravovio.ff.app.player.VideoPlayerApplication;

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

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import flutter.adview.plugin.AdViewPlugin;
import flutterplugin.AppPlugin;
import xq.n_2;

/**
 * Starts the app in its host, Robolectric: the Application, the launcher and its engine. Then, for
 * each pair of arguments (a channel and its message as JSON; "channel#method" for a method call),
 * it sends the message on the launcher engine's messenger as Dart would and prints the reply.
 * A pigeon custom type is written in JSON as {"@TAG": its map}, both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class Program {
  public static void main(String[] args) {
    System.setProperty("start.calls", new JSONArray(List.of(args)).toString());
    Result result = JUnitCore.runClasses(Program.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws JSONException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    FlutterEngine engine = activity.getFlutterEngine();
    System.out.println("started " + VideoPlayerApplication.instance.getClass().getName()
        + ", launcher " + activity.getClass().getName()
        + ", AppPlugin attached: " + engine.getPlugins().has(AppPlugin.class)
        + ", AdViewPlugin attached: " + engine.getPlugins().has(AdViewPlugin.class));
    BinaryMessenger messenger = engine.getDartExecutor();
    JSONArray calls = new JSONArray(System.getProperty("start.calls", "[]"));
    for (int i = 0; i + 1 < calls.length(); i += 2) {
      String channel = calls.getString(i);
      Object message = toJava(new JSONTokener(calls.getString(i + 1)).nextValue());
      int hash = channel.indexOf('#');
      Object reply = hash < 0
          ? Dart.send(messenger, channel, new TaggedCodec(), message)
          : Dart.invoke(messenger, channel.substring(0, hash), channel.substring(hash + 1), message);
      System.out.println(channel + " -> " + JSONObject.wrap(reply));
    }
  }

  /** The standard codec, plus custom types as pigeon writes them: the tag byte, then the value. */
  private static final class TaggedCodec extends n_2 {
    @Override
    public void p(ByteArrayOutputStream stream, Object value) {
      if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
        Map.Entry<?, ?> entry = ((Map<?, ?>) value).entrySet().iterator().next();
        if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith("@")) {
          stream.write(Integer.parseInt(((String) entry.getKey()).substring(1)));
          p(stream, entry.getValue());
          return;
        }
      }
      super.p(stream, value);
    }

    @Override
    public Object g(byte type, ByteBuffer buffer) {
      int tag = type & 0xff;
      return tag >= 128 ? Collections.singletonMap("@" + tag, f(buffer)) : super.g(type, buffer);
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
    return json == JSONObject.NULL ? null : json;
  }
}
