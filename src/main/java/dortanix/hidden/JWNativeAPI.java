package dortanix.hidden;

import java.io.File;

import utils.ostools.OS;

/** Loads the DortaNix native library of this system from a folder. */
public class JWNativeAPI
{
    public static void loadLibraryFrom(File dir)
    {
        String name = OS.isWindows() ? "jwnative.dll" : OS.isMacOS() ? "libjwnative.dylib" : "libjwnative.so";
        System.load(new File(dir, name).getAbsolutePath());
    }
}
