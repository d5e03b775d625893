/*
 * STAND-IN for the native Linux launcher of a DortaNix build, which is a separate program and is not
 * rebuilt here. The wrapper script stubs/wrappers/linux starts it on the system's java with the path
 * of the launcher file and where its parameters start. It installs the bundle into its master
 * folder, takes a newer whole update from the UpdateURL, shows the trial dialog in trial mode, and
 * starts an app of the bundle on the bundle's JRE.
 */
package dortanix.allplatformwrapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import dortanix.DortaNixCompiler;
import dortanix.HeadlessTrialDialog;
import dortanix.JWParameteriser;
import dortanix.jwutils.JWSystem;
import dortanix.updater.LaunchFile;
import utils.files.FileUtil;
import utils.stream.StreamUtils;
import utils.string.HexData;

public class LinuxLauncher
{
    /** args: launcher file, offset of its parameters, then [--app name] [--prop key=value]... and the app's own args */
    public static void main(String[] args) throws Exception
    {
        File exe = new File(args[0]).getAbsoluteFile();
        byte[] data = FileUtil.readFile(exe.getPath());
        int start = Integer.parseInt(args[1]);
        if (indexOf(data, JWParameteriser.start, start) != start) throw new IOException("No parameters in " + exe);
        int end = indexOf(data, JWParameteriser.end, start);
        int archive = end + JWParameteriser.end.length + DortaNixCompiler.marker.length;
        if (end < 0 || indexOf(data, DortaNixCompiler.marker, end) != end + JWParameteriser.end.length) throw new IOException("No archive in " + exe);
        Properties params = new Properties();
        params.load(new ByteArrayInputStream(data, start + JWParameteriser.start.length, end - start - JWParameteriser.start.length));

        String bundle = params.getProperty("BundleName");
        File master = AllPlatformWrapper.getStandardMasterFolder(bundle, params.getProperty("AllUsers").equals("true"));
        File versionFile = new File(master, "version.txt");
        String installed = versionFile.exists() ? FileUtil.readFileAsString(versionFile.getPath()).trim() : null;
        String version = params.getProperty("Version");
        if (installed == null || installed.compareTo(version) < 0)
        {
            System.out.println("[Launcher] Installing " + bundle + " " + version + " into " + master);
            master.mkdirs();
            install(new ByteArrayInputStream(data, archive, data.length - archive), master);
            installed = version;
            FileUtil.writeFileAsString(versionFile.getPath(), installed);
        }
        // A bundle without a JRE of its own runs on the system's: JRE/bin/java links to it.
        File java = new File(master, "JRE/bin/java");
        if (!java.exists())
        {
            java.getParentFile().mkdirs();
            Files.createSymbolicLink(java.toPath(), new File(System.getProperty("java.home"), "bin/java").toPath());
        }

        String url = params.getProperty("UpdateURL");
        if (url.length() > 0) installed = update(url, bundle, master, installed);

        List appArgs = new ArrayList(Arrays.asList(args).subList(2, args.length));
        String app = null;
        Properties launchProps = new Properties();
        while (appArgs.size() >= 2 && (appArgs.get(0).equals("--app") || appArgs.get(0).equals("--prop")))
        {
            String value = (String) appArgs.get(1);
            if (appArgs.get(0).equals("--app")) app = value;
            else launchProps.setProperty(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
            appArgs = appArgs.subList(2, appArgs.size());
        }
        if (app == null) app = params.getProperty("FirstApp");

        if (params.getProperty("Trial").equals("true")) HeadlessTrialDialog.showTrialDialog();
        System.exit(launch(exe, master, app, installed, launchProps, appArgs));
    }

    static int indexOf(byte[] data, byte[] part, int from)
    {
        outer: for (int i = from; i <= data.length - part.length; i++)
        {
            for (int k = 0; k < part.length; k++) if (data[i + k] != part[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** Reads an Archive; returns the paths of its files, written under dir. */
    static List extract(InputStream in, File dir) throws IOException
    {
        int compressed = in.read();
        DataInputStream din = new DataInputStream(new BufferedInputStream(compressed == 1 ? new GZIPInputStream(in) : in));
        List paths = new ArrayList();
        byte[] buf = new byte[65536];
        while (din.readBoolean())
        {
            String path = din.readUTF();
            boolean executable = din.readBoolean();
            long len = din.readLong();
            File f = new File(dir, path);
            f.getParentFile().mkdirs();
            // a link left by an earlier install is replaced, never written through
            f.delete();
            OutputStream out = new FileOutputStream(f);
            try
            {
                for (long left = len; left > 0;)
                {
                    int n = din.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) throw new IOException("Archive ends early");
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
            finally
            {
                out.close();
            }
            if (executable) f.setExecutable(true);
            paths.add(path);
        }
        return paths;
    }

    /** Installs a bundle archive: its JRE, and each app archive (.l2) into a folder of its own. */
    static void install(InputStream in, File master) throws IOException
    {
        List paths = extract(in, master);
        for (int i = 0; i < paths.size(); i++)
        {
            String path = (String) paths.get(i);
            if (!path.endsWith(".l2")) continue;
            File l2 = new File(master, path);
            File appDir = new File(master, path.substring(0, path.length() - 3));
            FileUtil.deleteDir(appDir);
            InputStream appIn = new FileInputStream(l2);
            try
            {
                extract(appIn, appDir);
            }
            finally
            {
                appIn.close();
            }
            l2.delete();
        }
    }

    /** Takes the update at the URL when it is newer and whole; returns the version installed. */
    static String update(String url, String bundle, File master, String installed)
    {
        if (!url.endsWith("/")) url += "/";
        File l2 = new File(master, bundle + "-update.l2");
        try
        {
            Properties latest = new Properties();
            InputStream in = new URL(url + bundle + ".version").openStream();
            latest.load(in);
            in.close();
            String version = latest.getProperty("Version");
            if (version.compareTo(installed) <= 0) return installed;
            FileUtil.writeFile(l2, StreamUtils.readAllAndClose(new URL(url + bundle + "-update.l2").openStream()));
            String sha1 = HexData.byteArrayToHexString(MessageDigest.getInstance("SHA-1").digest(FileUtil.readFile(l2.getPath())));
            if (!sha1.equals(latest.getProperty("SHA1")))
            {
                System.out.println("[Launcher] Update " + version + " is not whole, refused");
                return installed;
            }
            System.out.println("[Launcher] Updating to " + version);
            in = new FileInputStream(l2);
            try
            {
                install(in, master);
            }
            finally
            {
                in.close();
            }
            FileUtil.writeFileAsString(new File(master, "version.txt").getPath(), version);
            return version;
        }
        catch (Exception x)
        {
            System.out.println("[Launcher] No update: " + x);
            return installed;
        }
        finally
        {
            l2.delete();
        }
    }

    static int launch(File exe, File master, String app, String version, Properties launchProps, List appArgs) throws Exception
    {
        File appDir = new File(master, app);
        List launch = Arrays.asList(FileUtil.readFileAsString(new File(appDir, LaunchFile.NAME).getPath()).split("\n"));
        List cmd = new ArrayList();
        cmd.add(new File(master, "JRE/bin/java").getPath());
        String mainClass = null;
        StringBuffer cp = new StringBuffer();
        List params = new ArrayList();
        for (int i = 0; i < launch.size(); i++)
        {
            String line = (String) launch.get(i);
            String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
            if (key.equals("MainClass")) mainClass = value;
            else if (key.equals("JvmOption")) cmd.add(value);
            else if (key.equals("Param")) params.add(value);
            else if (key.equals("Classpath")) cp.append(cp.length() > 0 ? File.pathSeparator : "").append(new File(appDir, value).getPath());
        }
        cmd.add("-D" + JWSystem.BUNDLE_VERSION + "=" + version);
        cmd.add("-D" + JWSystem.LAUNCHER + "=" + exe.getPath());
        for (Object key : launchProps.keySet()) cmd.add("-D" + JWSystem.LAUNCH_PROPERTY + key + "=" + launchProps.get(key));
        cmd.add("-cp");
        cmd.add(cp.toString());
        cmd.add(mainClass);
        cmd.addAll(params);
        cmd.addAll(appArgs);
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }
}
