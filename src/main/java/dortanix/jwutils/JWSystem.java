package dortanix.jwutils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import utils.files.FileUtil;

/**
 * What an app started by a DortaNix launcher can ask of it. The launcher passes the bundle's
 * version, its own path and the app's launch properties as system properties.
 */
public class JWSystem
{
    public static final String BUNDLE_VERSION = "jw.bundle.version";
    public static final String LAUNCHER = "jw.launcher";
    public static final String LAUNCH_PROPERTY = "jw.launch.";

    /** A launch property of this app, or "" when it was not set. */
    public static String getAppLaunchProperty(String name)
    {
        return System.getProperty(LAUNCH_PROPERTY + name, "");
    }

    public static String getAppBundleVersion()
    {
        String version = System.getProperty(BUNDLE_VERSION);
        if (version == null) throw new IllegalStateException("Not started by a DortaNix launcher");
        return version;
    }

    /**
     * Writes into dir a shortcut (on Linux a .desktop file) that starts the named app of this
     * bundle through its launcher, with the given launch properties.
     * @param terminal whether the app is started in a terminal
     */
    public static void saveLauncherShortcutForVirtualApp(File dir, String shortcutName, String appName, Properties launchProps, boolean terminal) throws IOException
    {
        String launcher = System.getProperty(LAUNCHER);
        if (launcher == null) throw new IllegalStateException("Not started by a DortaNix launcher");
        StringBuffer exec = new StringBuffer(quote(launcher)).append(" --app ").append(quote(appName));
        for (Iterator i = launchProps.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            exec.append(" --prop ").append(quote(key + "=" + launchProps.getProperty(key)));
        }
        dir.mkdirs();
        FileUtil.writeFileAsString(new File(dir, shortcutName + ".desktop").getPath(), "[Desktop Entry]\nType=Application\nName=" + shortcutName
                + "\nExec=" + exec + "\nTerminal=" + terminal + "\n");
    }

    /** A .desktop Exec argument in double quotes, with its quotes and escapes escaped. */
    private static String quote(String s)
    {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '"' || c == '`' || c == '$' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
