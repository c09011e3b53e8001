/*
 * Asynchronous access to the installation ID and to a token with a refresh flag.
 */
package firebase.installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface InstallationsApi {
  @NonNull
  Task<String> getId();

  @NonNull
  Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
