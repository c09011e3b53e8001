/*
 * Immutable value holding an installation auth token with its creation and expiration times in
 * milliseconds; AutoValue generates the implementation and builder.
 */
package firebase.installations;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class InstallationTokenResult {

  @NonNull
  public abstract String getToken();

  @NonNull
  public abstract long getExpirationTimeMs();

  @NonNull
  public abstract long getCreationTimeMs();

  @NonNull
  public static Builder newBuilder() {
    // The generated builder's build throws if any of the three properties was never set.
    return new AutoValue_InstallationTokenResult.Builder();
  }

  /** Builder for {@link InstallationTokenResult}. */
  @AutoValue.Builder
  public abstract static class Builder {
    @NonNull
    public abstract Builder setToken(@NonNull String token);

    @NonNull
    public abstract Builder setExpirationTimeMs(long expirationTimeMs);

    @NonNull
    public abstract Builder setCreationTimeMs(long creationTimeMs);

    @NonNull
    public abstract InstallationTokenResult build();
  }
}
