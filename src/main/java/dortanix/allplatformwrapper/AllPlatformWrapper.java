package dortanix.allplatformwrapper;

import java.io.File;

import utils.ostools.OS;

/** Where the launchers of every platform install a bundle. */
public class AllPlatformWrapper
{
    /**
     * The master folder of a bundle: for the current user under the user's application data, for
     * all users under the system's program folder.
     */
    public static File getStandardMasterFolder(String bundleName, boolean allUsers)
    {
        String home = System.getProperty("user.home");
        if (OS.isWindows())
        {
            String base = allUsers ? System.getenv("ProgramFiles") : System.getenv("APPDATA");
            return new File(base != null ? base : home, bundleName);
        }
        if (OS.isMacOS())
        {
            return new File(allUsers ? "/Library/Application Support" : home + "/Library/Application Support", bundleName);
        }
        return allUsers ? new File("/opt", bundleName) : new File(home + "/.local/share", bundleName);
    }
}
