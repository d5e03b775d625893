package utils.jarbuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.files.FileUtil;

/**
 * Works out which sources and resources a jar needs: from the root classes it follows each class's
 * imports, the classes of its own package (and of packages it imports whole) that it names, and the
 * fully qualified names in its code (not in comments or string literals), until nothing new is
 * reached.
 */
public class JarBuilder
{
    private static final Pattern COMMENTS_AND_STRINGS = Pattern.compile("//[^\n]*|/\\*.*?\\*/|\"(?:[^\"\\\\\n]|\\\\.)*\"", Pattern.DOTALL);
    private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;");
    private static final Pattern IMPORT = Pattern.compile("\\bimport\\s+(static\\s+)?([\\w.]+?)(\\.\\*)?\\s*;");
    private static final Pattern IDENTIFIER = Pattern.compile("\\b[A-Z]\\w*");
    private static final Pattern QUALIFIED = Pattern.compile("(?<![\\w.])(?:[a-z_]\\w*\\.)+[A-Z]\\w*");

    ArrayList failures = new ArrayList();
    /** class name -> its source folder, over every source folder of the spec */
    HashMap classFolders = new HashMap();
    HashSet packages = new HashSet();

    public JBRefs resolveFileList(JBSpec spec) throws IOException
    {
        failures.clear();
        classFolders.clear();
        packages.clear();
        JBRefs refs = new JBRefs();
        for (int i = 0; i < spec.srcFolders.size(); i++)
        {
            File folder = (File) spec.srcFolders.get(i);
            if (folder.isDirectory()) index(spec, refs, folder, folder, "");
        }

        HashSet done = new HashSet();
        LinkedList todo = new LinkedList();
        for (int i = 0; i < spec.rootClasses.size(); i++) todo.add(new String[] { (String) spec.rootClasses.get(i), "root" });
        while (!todo.isEmpty())
        {
            String[] next = (String[]) todo.removeFirst();
            String name = next[0];
            if (done.contains(name) || spec.isExternal(name)) continue;
            done.add(name);
            File folder = (File) classFolders.get(name);
            if (folder == null)
            {
                failures.add(name + " (needed by " + next[1] + ")");
                continue;
            }
            refs.addClass(folder, name);
            String[] uses = uses(spec, name, new File(folder, name.replace('.', '/') + ".java"));
            for (int i = 0; i < uses.length; i++) todo.add(new String[] { uses[i], name });
        }
        return refs;
    }

    public void checkForFailures() throws Exception
    {
        if (failures.size() > 0)
        {
            StringBuffer sb = new StringBuffer("Classes not found and not external:");
            for (int i = 0; i < failures.size(); i++) sb.append("\n  ").append(failures.get(i));
            throw new Exception(sb.toString());
        }
    }

    private void index(JBSpec spec, JBRefs refs, File root, File dir, String rel)
    {
        File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++)
        {
            String path = rel + children[i].getName();
            if (children[i].isDirectory()) index(spec, refs, root, children[i], path + "/");
            else if (path.endsWith(".java"))
            {
                String name = path.substring(0, path.length() - 5).replace('/', '.');
                if (!classFolders.containsKey(name)) classFolders.put(name, root);
                if (name.indexOf('.') > 0) packages.add(name.substring(0, name.indexOf('.')));
            }
            else if (spec.takesResource(root.getPath() + "/" + path)) refs.addResource(root, path);
        }
    }

    /** The names of the classes of the sources (or from outside) that a source uses. */
    private String[] uses(JBSpec spec, String className, File source) throws IOException
    {
        // Comments and string literals go: a name in a string is loaded at run time, not linked.
        Matcher m = COMMENTS_AND_STRINGS.matcher(FileUtil.readFileAsString(source.getPath()));
        StringBuffer code = new StringBuffer();
        while (m.find()) m.appendReplacement(code, " ");
        m.appendTail(code);

        ArrayList uses = new ArrayList();
        ArrayList wholePackages = new ArrayList();
        Matcher pkg = PACKAGE.matcher(code);
        wholePackages.add(pkg.find() ? pkg.group(1) + "." : "");
        Matcher imp = IMPORT.matcher(code);
        while (imp.find())
        {
            String name = imp.group(2);
            if (imp.group(3) != null && !classFolders.containsKey(name)) wholePackages.add(name + ".");
            else use(spec, uses, name, imp.group(1) != null, true);
        }
        Matcher id = IDENTIFIER.matcher(code);
        while (id.find())
        {
            for (int i = 0; i < wholePackages.size(); i++)
            {
                String name = wholePackages.get(i) + id.group();
                if (classFolders.containsKey(name) && !name.equals(className) && !uses.contains(name)) uses.add(name);
            }
        }
        Matcher q = QUALIFIED.matcher(code);
        while (q.find()) use(spec, uses, q.group(), false, packages.contains(q.group().substring(0, q.group().indexOf('.'))));
        return (String[]) uses.toArray(new String[uses.size()]);
    }

    /**
     * Adds the class a name stands for: a nested class or a static member stands for its outer
     * class. A name of the JDK is left out; a name found nowhere is added (to fail) when mustExist.
     */
    private void use(JBSpec spec, ArrayList uses, String name, boolean member, boolean mustExist)
    {
        if (member) name = name.substring(0, name.lastIndexOf('.'));
        while (!known(spec, name) && name.lastIndexOf('.') > 0)
        {
            String outer = name.substring(0, name.lastIndexOf('.'));
            if (!Character.isUpperCase(outer.charAt(outer.lastIndexOf('.') + 1))) break;
            name = outer;
        }
        if (isJdk(name) || spec.isExternal(name) || (!mustExist && !classFolders.containsKey(name))) return;
        if (!uses.contains(name)) uses.add(name);
    }

    private boolean known(JBSpec spec, String name)
    {
        return classFolders.containsKey(name) || spec.isExternal(name) || isJdk(name);
    }

    private static boolean isJdk(String name)
    {
        try
        {
            Class.forName(name, false, ClassLoader.getSystemClassLoader().getParent());
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }
}
