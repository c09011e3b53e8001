/*
 * Client-side proxy that turns SplitInstallService calls into Parcels and sends them over the
 * binder under the given interface descriptor. Each method writes its arguments in a fixed order
 * and hands the parcel to transact with its own transaction code.
 */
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
        // The remote side reads string, int, bundle and callback binder in this order for
        // transaction 4, so reordering these writes breaks decoding.
        Parcel data = obtainParcel();
        data.writeString(str);
        data.writeInt(requestId);
        ParcelUtils.writeParcelable(data, args);
        // The cast requires the callback object to also be an IBinder, otherwise it throws
        // ClassCastException.
        data.writeStrongBinder((IBinder) callback);
        transact(4, data);
    }

    @Override
    public final void startUninstall(String str, List installedModules, Bundle args, SplitInstallCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(str);
        // writeTypedList needs Parcelable elements in the list.
        data.writeTypedList(installedModules);
        ParcelUtils.writeParcelable(data, args);
        data.writeStrongBinder((IBinder) callback);
        transact(2, data);
    }
}
