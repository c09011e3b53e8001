package platform;

import com.dravovio.app.bean.User;

import java.util.Map;

import signin.SignInClient;

/**
 * The current user. The app keeps no session of its own: the user is the sign-in service's signed-in
 * account, and a record saved here replaces it for this run.
 */
public final class PlatformUtils {
  private static User user;

  private PlatformUtils() {}

  public static boolean isLoggedIn() {
    return getCurrentUser() != null;
  }

  /** The saved user, else the signed-in account's, else null. */
  public static User getCurrentUser() {
    if (user != null) {
      return user;
    }
    Map<String, Object> account = SignInClient.currentAccount();
    if (account == null) {
      return null;
    }
    User current = new User();
    current.setToken((String) account.get("token"));
    current.setRefreshToken((String) account.get("refreshToken"));
    return current;
  }

  public static void saveUser(User saved) {
    user = saved;
  }
}
