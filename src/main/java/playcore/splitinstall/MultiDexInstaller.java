/*
 * Contract that InstallerFactory returns, letting dex files be added to a class loader.
 */
package playcore.splitinstall;

import java.io.File;
import java.util.Set;

public interface MultiDexInstaller
{
    boolean installDexes(ClassLoader classLoader, File file, File file2, boolean should_install_mid_install);

    void loadDexFiles(ClassLoader loader, Set dex_files);
}
