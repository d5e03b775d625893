/*
 * Deletes optional files from a JRE directory tree by matching each entry against a fixed list of
 * path suffixes, each tried with every suffix in EXTENSIONS, while a caller-supplied ignore list
 * can keep chosen entries. stripJRE walks the tree, asks canLeaveOutFile about each child, deletes
 * matches recursively and adds their lengths to the static totalSavings. The static block must
 * rewrite separators before any match, because matching compares against platform-native absolute
 * paths. The per-instance strippedBytes counter is only changed through addToStrippedTotal, never
 * by stripJRE.
 */
package dortanix.filestrippers;

import java.io.File;

import dortanix.archive.FileStripper;

public class JREStripper implements FileStripper{

    /**
     * Each entry starts with a separator so a suffix match covers a whole name: "/keytool" matches
     * ".../bin/keytool" but not ".../bin/mykeytool". An entry may hold one asterisk, which is
     * matched against the file name only.
     */
    static String[] FILES_TO_STRIP = new String[]{
        //remove files not needed for java to run
        "/classes.jsa",
        "/thaiim.jar",
        "/indicim.jar",
        "/charsets.jar",
        "/sunjce_provider.jar",
        "/jce.jar",
        "/localedata.jar",
        "/ldapsec.jar",
        "/dnsns.jar",
        //optional executables and tools
        "/rmid",
        "/rmiregistry",
        "/tnameserv",
        "/keytool",
        "/kinit",
        "/klist",
        "/ktab",
        "/policytool",
        "/orbd",
        "/servertool",
        "/javaws",
        "/javaws.jar",
        "/lib/javaws",
        "/javaws.exe",
        "/javacpl.exe",
        "/jucheck.exe",
        "/jusched.exe",
        "/wsdetect.dll",
        "/wsdetect.dll",
        "/new_plugin",
        "/deploy",
        "/plugin2",
        //browser plugin and JavaFX files
        "/NPJPI*.dll",
        "/NPJava*.dll",
        "/NPOJI610.dll",
        "/RegUtils.dll",
        "/axbridge.dll",
        "/deploy.dll",
        "/jpicom.dll",
        "/javacpl.cpl",
        "/jpiexp.dll",
        "/jpinscp.dll",
        "/jpioji.dll",
        "/jpishare.dll",
        "/deploy.jar",
        "/plugin.jar",
        "/THIRDPARTYLICENSEREADME-JAVAFX.txt",
        "/javafx.properties",
        "/jfxrt.jar",
        "/javafx.policy",
        "/decora-sse.dll",
        "/fxplugins.dll",
        "/glass.dll",
        "/glib-lite.dll",
        "/gstreamer-lite.dll",
        "/javafx-font.dll",
        "/javafx-iio.dll",
        "/jfxmedia.dll",
        "/jfxwebkit.dll",
        "/libxml2.dll",
        "/libxslt.dll",
        "/fxplugins.dylib",
        "/libdecora-sse.dylib",
        "/libglass.dylib",
        "/libglib-2.0.0.dylib",
        "/libgstplugins-lite.dylib",
        "/libgstreamer-lite.dylib",
        "/libjavafx-font.dylib",
        "/libjavafx-iio.dylib",
        "/libjfxmedia.dylib",
        "/libjfxwebkit.dylib",
        "/libprism-es2.dylib",
        "/fxavcodecplugin-52.so",
        "/fxavcodecplugin-53.so",
        "/fxplugins.so",
        "/libglass.so",
        "/libgstplugins-lite.so",
        "/libgstreamer-lite.so",
        "/libjavafx-font.so",
        "/libjavafx-iio.so",
        "/libjfxmedia.so",
        "/libjfxwebkit.so",
        "/libprism-es2.so",
        "/fxavcodecplugin-52.so",
        "/fxavcodecplugin-53.so",
        "/fxplugins.so",
        "/libglass.so",
        "/libgstplugins-lite.so",
        "/libgstreamer-lite.so",
        "/libjavafx-font.so",
        "/libjavafx-iio.so",
        "/libjfxmedia.so",
        "/libjfxwebkit.so",
        "/libprism-es2.so",

    };

    /**
     * Every FILES_TO_STRIP entry is tried with each of these appended, so "/keytool" also matches
     * "keytool.exe", "keytool_g" and "keytool_g.exe"; the empty string keeps the bare name.
     */
    static String[] EXTENSIONS = new String[]{
        "",
        ".exe",
        "_g",
        "_g.exe"
    };


    static{
        //normalise the path separators in FILES_TO_STRIP
        for (int i =0 ; i < FILES_TO_STRIP.length;i ++){
            // Both replacements run so entries become native on any platform, e.g. "/lib/javaws"
            // becomes "\lib\javaws" on Windows.
            FILES_TO_STRIP[i] = FILES_TO_STRIP[i].replace('\\',File.separatorChar);
            FILES_TO_STRIP[i] = FILES_TO_STRIP[i].replace('/',File.separatorChar);
        }
    }

    /**
     * Shared by all instances and only added to by stripJRE, so repeated runs keep accumulating.
     */
    static long totalSavings = 0;

    public static void main(String[] args) {
        new JREStripper().stripJRE(new File("../BuildJRE/macos/jre1.7.0_25"), null);
        System.out.println("SAVED "+totalSavings);
    }

    /**
     * Rewrites the caller's array in place; a null list is allowed and means nothing is kept.
     */
    void normaliseIgnoreList(String[] ignoreList){
        if (ignoreList==null){
            return;
        }
        for (int i =0; i < ignoreList.length; i++){
            ignoreList[i] = ignoreList[i].replace('\\',File.separatorChar);
            ignoreList[i] = ignoreList[i].replace('/',File.separatorChar);
        }
    }

    /**
     * This method goes through the root of the JRE directory given
     * and deletes all files / directories not needed by our wrapper.
     */
    public void stripJRE(File jreDirectory, String[] ignoreList){
        //first normalise the ignore list
        normaliseIgnoreList(ignoreList);
        File[] children = jreDirectory.listFiles();
        for (int i = 0; i < children.length;i++){

            // A matched child is deleted whole and not descended into; only unmatched directories
            // are recursed.
            if (canLeaveOutFile(children[i],ignoreList)){
                //delete file and directory
                System.out.println("[JREStripper] Stripping out "+children[i].getName()+" "+children[i].length());
                totalSavings+=children[i].length();
                delete(children[i]);
            }else if (children[i].isDirectory()){
                //recurse further down branch
                stripJRE(children[i],ignoreList);
            }
        }
    }

    /**
     * Delete a file if it is not a directory, or if a directory then
     * delete all contents recursively.
     */
    private static void delete(File file) {
        // A directory's contents are deleted first, since File.delete does not remove a non-empty
        // directory.
        if (!file.isFile()){
            File[] children = file.listFiles();
            for (int i=0; i < children.length; i++){
                delete(children[i]);
            }
            file.delete();
        }else{
            file.delete();
        }
    }

    public boolean canLeaveOutFile(File file, String[] ignoreList){
        normaliseIgnoreList(ignoreList);
        for (int  i = 0; i < FILES_TO_STRIP.length; i++){
            String original = FILES_TO_STRIP[i].toLowerCase();
            boolean ignore = false;
            if (ignoreList != null){
                //if we are ignoring the file  - continue
                for (int j =0; j < ignoreList.length; j++){
                    String fileToKeep = ignoreList[j];
                    if (!fileToKeep.startsWith(File.separator)){
                        fileToKeep = File.separator + fileToKeep;
                    }
                    if (original.equalsIgnoreCase(fileToKeep)){
                        ignore=true;
                        break;
                    }
                }
                if (ignore)continue;
            }
            for (int j = 0; j < EXTENSIONS.length; j++){
                String fileToIgnore = original+EXTENSIONS[j];
                // For "/NPJPI*.dll" with "" appended, the leading separator is dropped, giving
                // start "npjpi" and end ".dll", so "NPJPI150.dll" matches; with ".exe" appended
                // the end becomes ".dll.exe".
                if (fileToIgnore.contains("*")){
                    if (fileToIgnore.startsWith(File.separator)){
                        fileToIgnore = fileToIgnore.substring(1);
                    }
                    String filename = file.getName().toLowerCase();
                    String startOf = fileToIgnore.substring(0,fileToIgnore.indexOf('*'));
                    String endOf = fileToIgnore.substring(fileToIgnore.indexOf('*')+1);
                    if (filename.startsWith(startOf) && filename.endsWith(endOf)){
                        return true;
                    }
                }else{
                    // Non-glob entries match the end of the lowercased absolute path, so an entry
                    // like "/lib/javaws" matches that pair of names at any depth.
                    String path = file.getAbsolutePath().toLowerCase();
                    if (path.endsWith(fileToIgnore)){
                        return true;
                    }
                }
            }

        }
        return false;
    }


    /**
     * Same as passing a null ignore list, so no entry is kept.
     */
    public boolean canLeaveOutFile(File f){
        return canLeaveOutFile(f,null);
    }

    /**
     * just returns the String "JRE Optional Files"
     */
    public String getName(){
        return "JRE Optional Files";
    }

    public long getStrippedTotal(){
        return strippedBytes;
    }

    public void addToStrippedTotal(long len){
        strippedBytes+=len;
    }

    /**
     * Kept apart from totalSavings and changed only by addToStrippedTotal.
     */
    long strippedBytes=0;

}
