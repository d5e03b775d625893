package dortanix.updater;

/**
 * Versions of DortaNix and of the bundles it builds: the minutes since the start of 2000 (UTC), so a
 * build made a minute later has a higher version.
 */
public class VersionUtil
{
    private static final long EPOCH_2000 = 946684800000L;

    public static int getVersionForNow()
    {
        return (int) ((System.currentTimeMillis() - EPOCH_2000) / 60000L);
    }

    /** Ten digits with leading zeros, so padded versions compare as text as they do as numbers. */
    public static String padVersion(int version)
    {
        String s = Integer.toString(version);
        while (s.length() < 10) s = "0" + s;
        return s;
    }
}
