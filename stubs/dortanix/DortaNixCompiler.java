/*
 * STAND-IN for the DortaNix compiler of native installers (Windows, macOS, Linux), which outgrows
 * every caller here. It reads the <DortaNix> bundle config, checks the licence, builds each app's
 * archive through LaunchableArchive, and writes into build/ one file per platform and kind: a
 * wrapper from wrappers/, the parameters between JWParameteriser.start and .end, the marker, then
 * the bundle archive. Only the Linux wrapper is a working (stand-in) launcher; the Linux outputs are
 * tars holding that one executable. Beside them go <BundleName>.version and <BundleName>-update.l2,
 * what a launcher fetches from the UpdateURL.
 */
package dortanix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import dortanix.archive.Archive;
import dortanix.archive.LaunchableArchive;
import dortanix.crypt.JarProtector;
import dortanix.lic.JWLicense;
import dortanix.updater.VersionUtil;
import utils.files.FileUtil;
import utils.string.HexData;

public class DortaNixCompiler
{
    public static byte[] marker = new byte[] { 0x4a, 0x57, 0x4d, 0x41, 0x52, 0x4b, 0x45, 0x52, (byte) 0xe3, 0x17, (byte) 0x9c, 0x2d, 0x60, (byte) 0xb4, 0x05, (byte) 0xfa };

    /** platform, wrapper file, output ending, config element of its JRE */
    static final String[][] PLATFORMS = {
        { "windows32", "windows.exe", ".exe", "Windows32JRE" },
        { "macos64", "macos.dmg", ".dmg", "Mac64JRE" },
        { "linux32", "linux", ".tar", "Linux32JRE" },
        { "linux64", "linux", ".tar", "Linux64JRE" },
    };

    public static void main(String[] args) throws Exception
    {
        boolean brokenUpdate = false;
        String config = null;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-simulateBrokenGU")) brokenUpdate = true;
            else config = args[i];
        }
        if (config == null)
        {
            System.out.println("Usage: DortaNixCompiler [-simulateBrokenGU] <config.xml>");
            System.exit(1);
        }
        try
        {
            compile(new File(config), brokenUpdate);
        }
        catch (Exception x)
        {
            System.out.println("[DortaNix] Build failed: " + x);
            System.exit(1);
        }
        System.exit(0);
    }

    static String text(Element e, String name, String def)
    {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? def : l.item(0).getTextContent().trim();
    }

    static void compile(File configFile, boolean brokenUpdate) throws Exception
    {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile).getDocumentElement();
        if (!root.getTagName().equals("DortaNix")) throw new IOException("Not a DortaNix config: " + configFile);
        String bundle = text(root, "BundleName", null);
        if (bundle == null) throw new IOException("No BundleName in " + configFile);
        boolean mustFork = text(root, "MustFork", "false").equals("true");
        String updateURL = text(root, "UpdateURL", "");
        int version = VersionUtil.getVersionForNow();

        // The licence stays in force: without a valid one the build runs in trial mode.
        boolean trial = true;
        JWLicense licence = null;
        File licFile = new File("dortanix.lic");
        if (licFile.exists())
        {
            try
            {
                licence = JWLicense.load(licFile);
                trial = licence.hasExpired() || licence.mustShowTrial();
            }
            catch (Exception x)
            {
                System.out.println("[DortaNix] Licence not readable: " + x);
            }
        }
        if (trial) System.out.println("[DortaNix] No valid licence, building in trial mode");

        File build = new File("build");
        File tmp = new File(build, "tmp");
        FileUtil.deleteDir(tmp);
        tmp.mkdirs();

        LicenseZFilter filter = new LicenseZFilter(System.out);
        filter.allowJWService = !trial && licence.allowJWService();
        File jwutils = new File(tmp, "jwutils.jar");
        writeRuntimeJar(jwutils, filter);

        ArrayList files = new ArrayList();
        NodeList fileNodes = root.getElementsByTagName("File");
        for (int i = 0; i < fileNodes.getLength(); i++)
        {
            Element f = (Element) fileNodes.item(i);
            AppFile af = new AppFile();
            af.file = new File(f.getTextContent().trim());
            af.path = af.file.getName();
            af.cpath = f.getAttribute("classpath").equals("yes");
            af.protect = f.getAttribute("protect").equals("yes");
            files.add(af);
        }
        ArrayList jvmOptions = new ArrayList();
        NodeList opts = root.getElementsByTagName("JvmOption");
        for (int i = 0; i < opts.getLength(); i++) jvmOptions.add(opts.item(i).getTextContent().trim());

        // One archive per app, each with its launch file.
        ArrayList appArchives = new ArrayList();
        NodeList apps = root.getElementsByTagName("App");
        if (apps.getLength() == 0) throw new IOException("No App in " + configFile);
        for (int i = 0; i < apps.getLength(); i++)
        {
            Element app = (Element) apps.item(i);
            String name = text(app, "Name", null);
            String mainClass = text(app, "MainClass", null);
            if (name == null || mainClass == null) throw new IOException("An App needs a Name and a MainClass");
            File dest = new File(tmp, name + ".l2");
            LaunchableArchive la = new LaunchableArchive(mainClass, null, null, null, null, name, null, updateURL.length() > 0, dest, null, null);
            for (int k = 0; k < files.size(); k++)
            {
                AppFile af = (AppFile) files.get(k);
                JarProtector crypt = af.protect && !trial && licence.allowJWCrypt() ? new JarProtector() : null;
                la.addFile(af.cpath, af.file, af.path, crypt);
            }
            la.addFile(true, jwutils, "jwutils.jar");
            la.setMustFork(mustFork);
            for (int k = 0; k < jvmOptions.size(); k++) la.addJvmOption((String) jvmOptions.get(k));
            NodeList params = app.getElementsByTagName("Param");
            for (int k = 0; k < params.getLength(); k++) la.addParam(params.item(k).getTextContent().trim());
            la.finishAndCompress(true);
            appArchives.add(dest);
        }

        // The update a launcher fetches: the apps, without a JRE.
        File update = new File(tmp, "update.l2");
        bundleArchive(update, appArchives, null);
        byte[] updateBytes = FileUtil.readFile(update.getPath());
        String sha1 = HexData.byteArrayToHexString(MessageDigest.getInstance("SHA-1").digest(updateBytes));

        java.util.HashMap offlineArchives = new java.util.HashMap();
        for (int p = 0; p < PLATFORMS.length; p++)
        {
            File wrapper = new File("wrappers", PLATFORMS[p][1]);
            if (!wrapper.exists()) throw new IOException("Wrapper not found: " + wrapper);
            for (int online = 1; online >= 0; online--)
            {
                File archive = update;
                if (online == 0)
                {
                    File jre = new File(text(root, PLATFORMS[p][3], "-"));
                    if (jre.isDirectory())
                    {
                        // Platforms that carry the same JRE share one archive of it.
                        archive = (File) offlineArchives.get(jre.getCanonicalPath());
                        if (archive == null)
                        {
                            archive = new File(tmp, PLATFORMS[p][0] + ".l2");
                            bundleArchive(archive, appArchives, jre);
                            offlineArchives.put(jre.getCanonicalPath(), archive);
                        }
                    }
                    else System.out.println("[DortaNix] No JRE for " + PLATFORMS[p][0] + " at " + jre + ", offline build carries none");
                }
                String params = "BundleName=" + bundle + "\nFirstApp=" + text((Element) apps.item(0), "Name", null) + "\nVersion=" + VersionUtil.padVersion(version) + "\nUpdateURL=" + updateURL
                        + "\nTrial=" + trial + "\nOnline=" + (online == 1) + "\nAllUsers=" + text(root, "InstallType", "").equals("AllUsers") + "\n";
                ByteArrayOutputStream exe = new ByteArrayOutputStream();
                exe.write(FileUtil.readFile(wrapper.getPath()));
                exe.write(JWParameteriser.start);
                exe.write(params.getBytes("UTF-8"));
                exe.write(JWParameteriser.end);
                exe.write(marker);
                exe.write(FileUtil.readFile(archive.getPath()));
                String name = bundle + "-" + PLATFORMS[p][0] + (online == 1 ? "-online" : "-offline");
                File out = new File(build, name + PLATFORMS[p][2]);
                if (PLATFORMS[p][2].equals(".tar")) writeTar(out, name, exe.toByteArray());
                else FileUtil.writeFile(out, exe.toByteArray());
                System.out.println("[DortaNix] Wrote " + out);
            }
        }

        FileUtil.writeFile(new File(build, bundle + "-update.l2"), brokenUpdate ? java.util.Arrays.copyOf(updateBytes, updateBytes.length / 2) : updateBytes);
        FileUtil.writeFileAsString(new File(build, bundle + ".version").getPath(), "Version=" + VersionUtil.padVersion(version) + "\nSHA1=" + sha1 + "\n");
        if (brokenUpdate) System.out.println("[DortaNix] Update written broken (-simulateBrokenGU)");
        FileUtil.deleteDir(tmp);
        System.out.println("[DortaNix] Built " + bundle + " version " + VersionUtil.padVersion(version));
    }

    static void bundleArchive(File dest, ArrayList appArchives, File jre) throws IOException
    {
        Archive a = new Archive(dest, null, null);
        for (int i = 0; i < appArchives.size(); i++)
        {
            File f = (File) appArchives.get(i);
            a.addFile(f, f.getName());
        }
        if (jre != null) a.addFile(jre, "JRE");
        a.finishAndCompress(jre != null);
    }

    /** The classes an app runs against (dortanix/jwutils), taken from where this class was loaded. */
    static void writeRuntimeJar(File dest, LicenseZFilter filter) throws IOException
    {
        File from = new File(DortaNixCompiler.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(dest));
        if (from.isDirectory())
        {
            File dir = new File(from, "dortanix/jwutils");
            File[] children = dir.listFiles();
            for (int i = 0; children != null && i < children.length; i++)
            {
                String entry = "dortanix/jwutils/" + children[i].getName();
                if (children[i].isFile() && filter.accept(entry)) putEntry(zout, entry, FileUtil.readFile(children[i].getPath()));
            }
        }
        else
        {
            ZipFile zip = new ZipFile(from);
            for (Enumeration e = zip.entries(); e.hasMoreElements();)
            {
                ZipEntry z = (ZipEntry) e.nextElement();
                if (z.getName().startsWith("dortanix/jwutils/") && !z.isDirectory() && filter.accept(z.getName()))
                {
                    InputStream in = zip.getInputStream(z);
                    putEntry(zout, z.getName(), utils.stream.StreamUtils.readAllAndClose(in));
                }
            }
            zip.close();
        }
        zout.close();
    }

    static void putEntry(ZipOutputStream zout, String name, byte[] data) throws IOException
    {
        zout.putNextEntry(new ZipEntry(name));
        zout.write(data);
        zout.closeEntry();
    }

    /** A tar holding one executable file. */
    static void writeTar(File tar, String name, byte[] data) throws IOException
    {
        byte[] h = new byte[512];
        put(h, 0, name);
        put(h, 100, "0000755");
        put(h, 108, "0000000");
        put(h, 116, "0000000");
        put(h, 124, octal(data.length, 11));
        put(h, 136, octal(System.currentTimeMillis() / 1000, 11));
        put(h, 148, "        ");
        h[156] = '0';
        put(h, 257, "ustar");
        put(h, 263, "00");
        long sum = 0;
        for (int i = 0; i < h.length; i++) sum += h[i] & 0xFF;
        put(h, 148, octal(sum, 6));
        h[154] = 0;
        OutputStream out = new FileOutputStream(tar);
        try
        {
            out.write(h);
            out.write(data);
            out.write(new byte[(512 - data.length % 512) % 512 + 1024]);
        }
        finally
        {
            out.close();
        }
    }

    static String octal(long v, int digits)
    {
        String s = Long.toOctalString(v);
        while (s.length() < digits) s = "0" + s;
        return s;
    }

    static void put(byte[] h, int at, String s)
    {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, h, at, b.length);
    }
}
