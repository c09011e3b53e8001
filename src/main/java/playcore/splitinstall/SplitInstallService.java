/*
 * Binder interface for asking the remote split-install service to start installing or uninstalling
 * modules. Results are reported back through the SplitInstallCallback passed with each call.
 */
package playcore.splitinstall;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface SplitInstallService extends IInterface {
    void startInstall(String str, int requestId, Bundle args, SplitInstallCallback callback) throws RemoteException;
    void startUninstall(String str, List installedModules, Bundle args, SplitInstallCallback callback) throws RemoteException;
}
