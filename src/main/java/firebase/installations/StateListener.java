package firebase.installations;

import hb.PersistedInstallationEntry;

/** Used to listen to the installation state. */
public interface StateListener {

  /** Called on receiving a new installation state. */
  boolean onStateReceived(PersistedInstallationEntry installerEntry);

  /** Called on receiving an exception. */
  boolean onException(Exception exception);
}
