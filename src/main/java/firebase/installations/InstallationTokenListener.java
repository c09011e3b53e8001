/*
 * Fails the token task on any exception; otherwise it waits, returning false, until the store
 * reports a registered entry whose token has not expired.
 */
package firebase.installations;

import com.google.android.gms.tasks.TaskCompletionSource;

import hb.PersistedInstallationEntry;

/** Completes the token task once a registered entry with a usable token arrives. */
public class InstallationTokenListener implements StateListener {
  public final InstallationStore installations;
  public final TaskCompletionSource<InstallationTokenResult> tokenSource;

  public InstallationTokenListener(
      InstallationStore installations,
      TaskCompletionSource<InstallationTokenResult> tokenSource) {
    this.installations = installations;
    this.tokenSource = tokenSource;
  }

  @Override
  public boolean onStateReceived(PersistedInstallationEntry state) {
    if (!state.isRegistered()
        || installations.isAuthTokenExpired(state)) {
      // Unregistered or expired entries are declined without touching the task, so a later state
      // can still complete it.
      return false;
    }

    // Unlike trySetResult, setResult throws if the task is already complete.
    tokenSource.setResult(
        InstallationTokenResult.newBuilder()
            .setToken(state.getAuthToken())
            .setCreationTimeMs(state.getTokenCreationTime())
            .setExpirationTimeMs(state.getTokenExpiration())
            .build());
    return true;
  }

  @Override
  public boolean onException(Exception exception) {
    tokenSource.trySetException(exception);
    return true;
  }
}
