package dortanix;

import java.io.File;

import dortanix.updater.VersionUtil;

import utils.files.FileUtil;

/**
 * Writes the current version number to src/gu_version and bin/gu_version.
 * Doesn't take any arguments.
 */
public class VersionUpdater
{
    public static void main(String[] args) throws Exception
    {
        // The version is computed once, so both files always receive the same value.
        final int ver = VersionUtil.getVersionForNow();
        final String version = VersionUtil.padVersion(ver);
        System.out.println("Updating version to "+version);
        // The bytes are ASCII-encoded and no trailing newline is added here.
        FileUtil.writeFile("src" + File.separator + "gu_version", version.getBytes("ASCII"));
        FileUtil.writeFile("bin" + File.separator + "gu_version", version.getBytes("ASCII"));
    }
}
