package stats;

import util.Analytics;

/** Play statistics: reports each video played to its end. */
public final class Tracker {
  private static final Tracker INSTANCE = new Tracker();

  private Tracker() {}

  public static Tracker instance() {
    return INSTANCE;
  }

  public void onComplete() {
    Analytics.track("play_complete");
  }
}
