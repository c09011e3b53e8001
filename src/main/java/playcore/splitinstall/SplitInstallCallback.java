/*
 * Binder callback interface through which the remote split-install service reports back on
 * requests such as those made through SplitInstallService. Most methods carry a Bundle of
 * arguments, some also take an int code or a list. Each can throw RemoteException, as any
 * IInterface call across processes can.
 */
package playcore.splitinstall;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface SplitInstallCallback extends IInterface {
    void onSessionStates(List sessionStates) throws RemoteException;
    void onStartInstall(Bundle args) throws RemoteException;
    void onSessionState(int state, Bundle args) throws RemoteException;
    void onModuleResult(int success, Bundle args) throws RemoteException;
    void onSessionInfo(Bundle args) throws RemoteException;
    void onStatusCode(int statusCode, Bundle args) throws RemoteException;
    void onCancel(int result, Bundle args) throws RemoteException;
    void onDeferredInstall(Bundle args) throws RemoteException;
    void onDeferredUninstall(Bundle args) throws RemoteException;
    void onLanguageInstall(Bundle args) throws RemoteException;
    void onRequestInstall(Bundle args) throws RemoteException;
    void onComplete(Bundle args) throws RemoteException;
}
