// Stand-in for the bug-report service's client (its server is not reachable here): an event and
// its values are written to the log instead of being sent.
package bugreport;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BugReport {
  private final String event;
  private final Map<String, String> values = new LinkedHashMap<>();

  private BugReport(String event) {
    this.event = event;
  }

  public static BugReport event(String event) {
    return new BugReport(event);
  }

  public BugReport put(String key, String value) {
    values.put(key, value);
    return this;
  }

  public void send() {
    Log.w("BugReport", event + " " + values);
  }
}
