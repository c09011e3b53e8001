package playcore.splitinstall;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class SplitInstallServiceProxy extends BinderProxyBase implements SplitInstallService {

    public SplitInstallServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
    }

    @Override
    public final void startInstall(String str, int requestId, Bundle args, SplitInstallCallback callback) throws RemoteException {
        android.os.Parcel obtainAndWriteInterfaceToken = obtainParcel();
        obtainAndWriteInterfaceToken.writeString(str);
        obtainAndWriteInterfaceToken.writeInt(requestId);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, args);
        obtainAndWriteInterfaceToken.writeStrongBinder((android.os.IBinder)callback);
        transact(4, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void startUninstall(String str, List installedModules, Bundle args, SplitInstallCallback callback) throws RemoteException {
        android.os.Parcel obtainAndWriteInterfaceToken = obtainParcel();
        obtainAndWriteInterfaceToken.writeString(str);
        obtainAndWriteInterfaceToken.writeTypedList(installedModules);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, args);
        obtainAndWriteInterfaceToken.writeStrongBinder((android.os.IBinder)callback);
        transact(2, obtainAndWriteInterfaceToken);
    }
}
