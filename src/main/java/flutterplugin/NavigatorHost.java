package flutterplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import app.pigeon.GlobalEventBus;

import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.FlutterDialogEngineActivity;
import com.dravovio.ff.app.player.PlayerActivity;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import serialize.MapSerializer;
import video.playback.ext.PlaybackInfoKt;

/**
 * Dart's navigation to native pages (NativeNavigatorApi), one per engine: it opens the player page
 * and Flutter routes, and closes the pages Dart pushed. A pushed Flutter page's result goes back to
 * this engine's Dart as a global event keyed by the push's result identifier.
 */
final class NavigatorHost implements Navigator.NavigatorHostApi {
  /** The path Dart knows the player page by. */
  static final String PLAYER_PATH = "/player";

  private static final Pages PAGES = new Pages();

  private final BinaryMessenger messenger;

  NavigatorHost(Context context, BinaryMessenger messenger) {
    this.messenger = messenger;
    PAGES.watch((Application) context);
  }

  @Override
  public void onPushPlayerPage(Navigator.PageArg arg) {
    Navigator.PlaylistInfo playlistInfo = arg.getPlaylistInfo();
    int startIndex = playlistInfo.getIndex().intValue();
    PlayerActivity.start(PAGES.front, PlaybackInfoKt.toPlayList(playlistInfo, startIndex), messenger);
  }

  @Override
  public void onPush(String path, Map<String, Object> params, String resultIdentifier) {
    FlutterDialogEngineActivity.Companion.launch(PAGES.front, path,
        params == null ? Collections.emptyMap() : params, null, false, result -> {
          sendResult(resultIdentifier, (String) result);
          return Unit.INSTANCE;
        });
  }

  @Override
  public void onPop(String path, Map<String, Object> params, String resultIdentifier) {
    Activity page = PAGES.find(path);
    if (page != null) {
      Intent data = new Intent();
      if (params != null) {
        data.putExtra("flutter_result", MapSerializer.serialize(params));
      }
      page.setResult(Activity.RESULT_OK, data);
      page.finish();
    }
  }

  /** Leaves the page as the user's back does: for the player page, its "normal" exit. */
  @Override
  public void pop(String path) {
    Activity page = PAGES.find(path);
    if (page != null) {
      page.onBackPressed();
    }
  }

  @Override
  public Boolean canPop() {
    return !PAGES.open.isEmpty();
  }

  /** Only iOS has a main engine to go back to. */
  @Override
  public void popIOSToMainEngine() {}

  /** The page's result (a JSON map, or null when it closed without one) as the event Dart awaits. */
  private void sendResult(String resultIdentifier, String result) {
    if (resultIdentifier == null) {
      return;
    }
    try {
      GlobalEventBus.GlobalEvent event = new GlobalEventBus.GlobalEvent.GlobalEventBuilder()
          .setEventKey(resultIdentifier)
          .setData(result == null ? null : (Map<String, Object>) fromJson(new JSONObject(result)))
          .build();
      new GlobalEventBus.GlobalEventBusReceiver(messenger).onReceive(event, reply -> {});
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object fromJson(Object json) throws JSONException {
    if (json instanceof JSONObject) {
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJson(((JSONObject) json).get(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        list.add(fromJson(((JSONArray) json).get(i)));
      }
      return list;
    }
    return json == JSONObject.NULL ? null : json;
  }

  /** The path Dart knows a page by: a Flutter page's route, or PLAYER_PATH for the player page. */
  private static String pathOf(Activity activity) {
    if (activity instanceof FlutterDialogEngineActivity) {
      return activity.getIntent().getStringExtra("route");
    }
    return activity instanceof PlayerActivity ? PLAYER_PATH : null;
  }

  /** App-wide: the open pages Dart can pop, oldest first, and the activity in front. */
  private static final class Pages implements Application.ActivityLifecycleCallbacks {
    final List<Activity> open = new ArrayList<>();
    ComponentActivity front;
    private Application application;

    /** Follows the application's activities; a new application starts with no pages. */
    void watch(Application app) {
      if (application != app) {
        application = app;
        open.clear();
        front = null;
        app.registerActivityLifecycleCallbacks(this);
      }
    }

    /** The newest open page of the path, or null. */
    Activity find(String path) {
      for (int i = open.size() - 1; i >= 0; i--) {
        if (path.equals(pathOf(open.get(i)))) {
          return open.get(i);
        }
      }
      return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      if (pathOf(activity) != null) {
        open.add(activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      front = (ComponentActivity) activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      open.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  }
}
