package utils.jarbuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The sources and resources a jar needs, by source folder. */
public class JBRefs
{
    /** source folder -> class names */
    TreeMap classes = new TreeMap();
    /** source folder -> resource paths within it */
    TreeMap resources = new TreeMap();

    void addClass(File srcFolder, String className)
    {
        set(classes, srcFolder).add(className);
    }

    void addResource(File srcFolder, String relPath)
    {
        set(resources, srcFolder).add(relPath);
    }

    private static TreeSet set(TreeMap map, File key)
    {
        TreeSet s = (TreeSet) map.get(key.getPath());
        if (s == null) map.put(key.getPath(), s = new TreeSet());
        return s;
    }

    /** One required file a line: each class's source, then each resource. */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = classes.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            for (Iterator k = ((TreeSet) e.getValue()).iterator(); k.hasNext();)
                sb.append(e.getKey()).append('/').append(((String) k.next()).replace('.', '/')).append(".java\n");
        }
        for (Iterator i = resources.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            for (Iterator k = ((TreeSet) e.getValue()).iterator(); k.hasNext();)
                sb.append(e.getKey()).append('/').append(k.next()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Ant fileset elements for a jar task: each class compiled into the bin folder beside its
     * source folder, with its inner classes, and each resource from its source folder.
     */
    public String toBuildXML(JBSpec spec)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = classes.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            File bin = new File(new File((String) e.getKey()).getParentFile(), "bin");
            sb.append("<fileset dir=\"").append(escape(bin.getPath())).append("\">\n");
            for (Iterator k = ((TreeSet) e.getValue()).iterator(); k.hasNext();)
            {
                String path = escape(((String) k.next()).replace('.', '/'));
                sb.append("<include name=\"").append(path).append(".class\"/>\n");
                sb.append("<include name=\"").append(path).append("$*.class\"/>\n");
            }
            sb.append("</fileset>\n");
        }
        for (Iterator i = resources.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            sb.append("<fileset dir=\"").append(escape((String) e.getKey())).append("\">\n");
            for (Iterator k = ((TreeSet) e.getValue()).iterator(); k.hasNext();)
                sb.append("<include name=\"").append(escape((String) k.next())).append("\"/>\n");
            sb.append("</fileset>\n");
        }
        return sb.toString();
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
