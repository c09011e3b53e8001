// Stand-in for the remote-config service (its server is not served here): it has nothing new, so a
// fetch finds no update.
package remoteconfig;

import java.util.Map;

public final class RemoteConfigService {
  public interface FetchCallback {
    /** The whole new config ({section: {function: {key: value}}}), or null when nothing is new. */
    void onFetched(Map<String, Object> update);
  }

  private RemoteConfigService() {}

  public static void fetch(FetchCallback callback) {
    callback.onFetched(null);
  }
}
