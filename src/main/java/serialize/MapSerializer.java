package serialize;

import org.json.JSONObject;

import java.util.Map;

/** Flattens a map into one JSON string, to travel as a single intent extra. */
public final class MapSerializer {
  private MapSerializer() {}

  public static String serialize(Map<String, ?> map) {
    return new JSONObject(map).toString();
  }
}
