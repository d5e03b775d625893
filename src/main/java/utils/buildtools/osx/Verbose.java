package utils.buildtools.osx;

/** Whether the macOS build tools print the details of what they read and write. */
public class Verbose
{
    public static boolean VERBOSE = false;
}
