package flutterplugin;

import android.content.Context;
import android.content.pm.PackageManager;

import app.log.AppLogger;
import app.pigeon.AuthApiMessages;
import app.pigeon.AuthApiMessages.AuthReply;
import app.pigeon.AuthApiMessages.AuthResult;
import app.pigeon.AuthApiMessages.AuthTypeHolder;
import app.pigeon.AuthApiMessages.UserInfo;

import java.util.Map;

import platform.PlatformUtils;
import signin.SignInClient;

/**
 * The app's side of Dart's login channels (FeatureLoginAuthApi), one method a channel; accounts
 * come from the sign-in service.
 */
final class AuthHost implements AuthApiMessages.AuthHostApi {
  private static final String TAG = "FeatureLoginAuth";

  private final Context context;

  AuthHost(Context context) {
    this.context = context;
  }

  /** Signs the provider's account out. */
  @Override
  public void logoutAuthBy(AuthTypeHolder typeHolder) {
    SignInClient.signOut(provider(typeHolder));
  }

  /** Whether Google Play services are on the device. */
  @Override
  public Boolean isExistGoogleService() {
    try {
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Signs in with the provider and answers whether that succeeded, with its token. */
  @Override
  public void authBy(AuthTypeHolder typeHolder, AuthReply<AuthResult> result) {
    SignInClient.authorize(provider(typeHolder), (token, error) -> result.success(
        new AuthResult.AuthResultBuilder()
            .setAuthType(typeHolder.authType)
            .setSuccess(token != null)
            .setAuthToken(token)
            .setMessage(error)
            .build()));
  }

  /** Dart has logged out; the user saved on this side goes with it. */
  @Override
  public void logoutSuccess() {
    PlatformUtils.saveUser(null);
    AppLogger.info(TAG, "logout succeeded");
  }

  /** Dart has logged in; the user is read from the sign-in service when asked. */
  @Override
  public void loginSuccess() {
    AppLogger.info(TAG, "login succeeded");
  }

  /** The signed-in account's details, or null when no account is signed in. */
  @Override
  public void getAllUserInfo(AuthReply<UserInfo> result) {
    Map<String, Object> account = SignInClient.currentAccount();
    result.success(account == null ? null : UserInfo.fromMap(account));
  }

  /** The account's content changed in Dart; nothing native holds it. */
  @Override
  public void onContentChangeNotifyNative() {
    AppLogger.info(TAG, "content changed");
  }

  private static String provider(AuthTypeHolder typeHolder) {
    return typeHolder.authType == null ? null : typeHolder.authType.name();
  }
}
