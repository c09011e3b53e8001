package playcore.splitinstall;

import android.os.Build;

public final class InstallerFactory
{

    public static MultiDexInstaller create()
    {
        int api_level = android.os.Build.VERSION.SDK_INT;
        if (api_level < 21)
        {
            throw new AssertionError("Unsupported Android Version");
        }
        switch (api_level)
        {
        case 21:
            return new DexInstallerApi21();

        case 22:
            return new DexInstallerApi22();

        case 23:
            return new DexInstallerApi23();

        case 24:
            return new DexInstallerApi24();

        case 25:
            return new DexInstallerApi25();

        case 26:
            return new DexInstallerApi26();

        case 27:
            // preview builds of API 27 use the default installer
            if (Build.VERSION.PREVIEW_SDK_INT != 0)
            {
                return new DefaultDexInstaller();
            }
            return new DexInstallerApi27();

        default:
            return new DefaultDexInstaller();
        }
    }
}
