/*
 * Bundles an Archive with a LaunchFile, so that each added file can also be listed on the launch
 * classpath, and JVM options, parameters and the fork flag are collected alongside. Callers add
 * files and settings first, then call finishAndCompress once; it writes the launch description
 * into the archive before the archive is finished.
 */
package dortanix.archive;

import java.io.File;
import java.io.IOException;

import dortanix.crypt.JarProtector;
import dortanix.updater.LaunchFile;

public class LaunchableArchive
{

    Archive    archive;
    LaunchFile launch;

    public LaunchableArchive(String mainClass, String mainClassOnUpdate, String mainClassForCompatibility, String mainClassPostInstall, String mainClassPreUninstall, String appName, String osxIcnsFile, boolean requiresURL, File dest, String[] filesToKeep, String[] filesToNotPack200) throws IOException
    {
        archive = new Archive(dest, filesToKeep, filesToNotPack200);
        launch = new LaunchFile(mainClass, requiresURL, mainClassOnUpdate, mainClassForCompatibility, mainClassPostInstall, mainClassPreUninstall, osxIcnsFile, appName);
    }

    public void addFile(boolean onClassPath, File src, String relPath) throws IOException
    {
        addFile(onClassPath, src, relPath, null);
    }

    public void addFile(boolean onClassPath, File src, String relPath, JarProtector crypt) throws IOException
    {
        // The file is stored before its classpath entry is added, so if storing throws IOException
        // the classpath is left unchanged.
        archive.addFile(src, relPath, crypt);

        if (onClassPath)
        {
            launch.addClasspath(relPath);
        }
    }

    public void addFile(boolean onClassPath, String relPath) throws IOException
    {
        // The same relative path is both the source, resolved against the working directory, and
        // the entry name inside the archive.
        archive.addFile(new File(relPath), relPath);

        if (onClassPath)
        {
            launch.addClasspath(relPath);
        }
    }

    public void setPack200Allowed(boolean pack200Allowed)
    {
        archive.setPack200Allowed(pack200Allowed);
    }

    public void setMustFork(boolean mustFork)
    {
        launch.setMustFork(mustFork);
    }

    public void addJvmOption(String option)
    {
        launch.addJvmOption(option);
    }

    public void addParam(String param)
    {
        launch.addParam(param);
    }

    public void finishAndCompress(boolean compression) throws Exception
    {
        // The launch data must go into the archive before the archive is finished, or it would be
        // left out.
        launch.addToArchive(archive);
        archive.finishAndCompress(compression);
    }
}
