/*
 * Builds the launch description of one app as ordered key=value lines and stores it in an Archive
 * under NAME. The constructor writes the fixed keys first, and addClasspath, setMustFork,
 * addJvmOption and addParam append further lines in call order. Those calls must come before
 * addToArchive, which writes only the lines present at that moment into a temporary file and adds
 * that file.
 */
package dortanix.updater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dortanix.archive.Archive;
import utils.files.FileUtil;

/**
 * How to launch one app of a bundle. It goes into the app's archive as the UTF-8 text file
 * NAME, one "key=value" line each, keys that hold lists repeated in order.
 */
public class LaunchFile
{
    public static final String NAME = "jwlaunch.txt";

    ArrayList lines = new ArrayList();

    public LaunchFile(String mainClass, boolean requiresURL, String mainClassOnUpdate, String mainClassForCompatibility, String mainClassPostInstall, String mainClassPreUninstall, String osxIcnsFile, String appName)
    {
        put("AppName", appName);
        put("MainClass", mainClass);
        put("RequiresURL", String.valueOf(requiresURL));
        put("MainClassOnUpdate", mainClassOnUpdate);
        put("MainClassForCompatibility", mainClassForCompatibility);
        put("MainClassPostInstall", mainClassPostInstall);
        put("MainClassPreUninstall", mainClassPreUninstall);
        put("OsxIcnsFile", osxIcnsFile);
    }

    private void put(String key, String value)
    {
        // Null values are dropped, so an optional key simply has no line. Newlines become spaces
        // because each entry must stay on one line: "a\nb" is written as "a b".
        if (value != null) lines.add(key + "=" + value.replace('\n', ' '));
    }

    public void addClasspath(String relPath)
    {
        put("Classpath", relPath);
    }

    public void setMustFork(boolean mustFork)
    {
        put("MustFork", String.valueOf(mustFork));
    }

    public void addJvmOption(String option)
    {
        put("JvmOption", option);
    }

    public void addParam(String param)
    {
        put("Param", param);
    }

    public void addToArchive(Archive archive) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) sb.append(lines.get(i)).append('\n');
        File tmp = File.createTempFile("jwlaunch", ".txt");
        // The file is deleted only when the JVM exits, so it still exists when the Archive reads
        // it later in finishAndCompress.
        tmp.deleteOnExit();
        FileUtil.writeFileAsString(tmp.getPath(), sb.toString());
        archive.addFile(tmp, NAME);
    }
}
