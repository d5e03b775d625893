package utils.jarbuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * What goes into a jar: the source folders to look in, the root classes to start from, the names
 * that may stay unresolved, and which resources to take.
 */
public class JBSpec
{
    ArrayList srcFolders = new ArrayList();
    ArrayList rootClasses = new ArrayList();
    ArrayList externalPackages = new ArrayList();
    ArrayList externalClasses = new ArrayList();
    ArrayList includes = new ArrayList();
    ArrayList ignores = new ArrayList();
    ArrayList blindReplacements = new ArrayList();

    /** A folder of .java sources and resources; its classes are compiled into the bin folder beside it. */
    public void addSrcFolder(File folder)
    {
        srcFolders.add(folder);
    }

    public void addRootClass(String className)
    {
        rootClasses.add(className);
    }

    /** Every class whose name starts with this one comes from outside and stays unresolved. */
    public void addExternalPackage(String packageName)
    {
        externalPackages.add(packageName);
    }

    /** A class that comes from outside (another jar) and stays unresolved. */
    public void addExternalClass(String className)
    {
        externalClasses.add(className);
    }

    /**
     * Resources whose whole path (the source folder's included) matches the pattern are taken, even
     * where an ignore pattern matches them too. '*' stands for any text.
     */
    public void includeResourcesMatching(String pattern, boolean caseSensitive)
    {
        includes.add(compile(pattern, caseSensitive));
    }

    /** Resources matching the pattern are left out, unless an include pattern takes them. */
    public void ignoreResourcesMatching(String pattern, boolean caseSensitive)
    {
        ignores.add(compile(pattern, caseSensitive));
    }

    /** A number to be replaced in the built classes wherever it stands, without looking at what it means. */
    public void blindReplace(int number)
    {
        blindReplacements.add(new Integer(number));
    }

    private static Pattern compile(String pattern, boolean caseSensitive)
    {
        StringBuffer regex = new StringBuffer();
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0) regex.append(".*");
            regex.append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
    }

    boolean isExternal(String className)
    {
        if (externalClasses.contains(className)) return true;
        for (int i = 0; i < externalPackages.size(); i++)
        {
            if (className.startsWith((String) externalPackages.get(i))) return true;
        }
        return false;
    }

    boolean takesResource(String path)
    {
        for (int i = 0; i < includes.size(); i++)
            if (((Pattern) includes.get(i)).matcher(path).matches()) return true;
        for (int i = 0; i < ignores.size(); i++)
            if (((Pattern) ignores.get(i)).matcher(path).matches()) return false;
        return true;
    }
}
