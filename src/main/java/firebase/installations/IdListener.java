/*
 * Resolves the ID task from entries that are unregistered, registered or errored, and leaves it
 * open on exceptions.
 */
package firebase.installations;

import com.google.android.gms.tasks.TaskCompletionSource;

import hb.PersistedInstallationEntry;

/**
 * Completes the ID task once a {@link PersistedInstallationEntry} is registered, unregistered or errored.
 */
public class IdListener implements StateListener {

  public final TaskCompletionSource<String> idSource;

  public IdListener(TaskCompletionSource<String> idSource) {
    this.idSource = idSource;
  }

  @Override
  public boolean onStateReceived(PersistedInstallationEntry state) {
    if (state.isUnregistered()
        || state.isRegistered()
        || state.isErrored()) {
      // trySetResult ignores calls after the task completes, so only the first matching state sets
      // the ID.
      idSource.trySetResult(state.getInstallationId());
      return true;
    }
    return false;
  }

  @Override
  public boolean onException(Exception exception) {
    return false;
  }
}
