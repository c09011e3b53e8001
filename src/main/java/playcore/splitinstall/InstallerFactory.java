/*
 * Chooses a MultiDexInstaller implementation from the device's API level. Lollipop (21) through
 * O_MR1 (27) each get their own class, newer levels get DefaultDexInstaller, and anything below 21
 * fails with an AssertionError.
 */
package playcore.splitinstall;

import android.os.Build;

public final class InstallerFactory
{

    public static MultiDexInstaller create()
    {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < Build.VERSION_CODES.LOLLIPOP)
        {
            throw new AssertionError("Unsupported Android Version");
        }
        switch (apiLevel)
        {
        case Build.VERSION_CODES.LOLLIPOP:
            return new DexInstallerApi21();

        case Build.VERSION_CODES.LOLLIPOP_MR1:
            return new DexInstallerApi22();

        case Build.VERSION_CODES.M:
            return new DexInstallerApi23();

        case Build.VERSION_CODES.N:
            return new DexInstallerApi24();

        case Build.VERSION_CODES.N_MR1:
            return new DexInstallerApi25();

        case Build.VERSION_CODES.O:
            return new DexInstallerApi26();

        case Build.VERSION_CODES.O_MR1:
            // preview builds of API 27 use the default installer
            if (Build.VERSION.PREVIEW_SDK_INT != 0)
            {
                return new DefaultDexInstaller();
            }
            return new DexInstallerApi27();

        // Example: SDK_INT 30 matches no case and lands here, returning DefaultDexInstaller.
        default:
            return new DefaultDexInstaller();
        }
    }
}
