// Stand-in for the account sign-in service (Google, Facebook and Apple sign-in, with the account
// server behind it), which no registry serves: no account is signed in, and authorizing does not
// succeed.
package signin;

import java.util.Map;

public final class SignInClient {
  /** Gets the token of the authorized account, or null and why not. */
  public interface Callback {
    void onResult(String token, String error);
  }

  private SignInClient() {}

  /** The signed-in account's details (the keys of Dart's UserInfo), or null when none is signed in. */
  public static Map<String, Object> currentAccount() {
    return null;
  }

  /** Asks the user to sign in with the provider ("google", "facebook", "apple"). */
  public static void authorize(String provider, Callback callback) {
    callback.onResult(null, "sign-in with " + provider + " is not available");
  }

  /** Signs the provider's account out. */
  public static void signOut(String provider) {}
}
