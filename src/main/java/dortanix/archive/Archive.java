package dortanix.archive;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import dortanix.LevelGzipOutputStream;
import dortanix.crypt.JarProtector;
import dortanix.filestrippers.CVSStripper;
import dortanix.filestrippers.JREStripper;

/**
 * Collects files, then writes them as one archive file. The file starts with one byte, 1 when the
 * rest is gzip compressed; the rest is, for each file, true, its path (UTF), whether it is
 * executable, its length (long) and its bytes, and then false.
 */
public class Archive
{
    File dest;
    String[] filesToKeep;
    String[] filesToNotPack200;
    boolean pack200Allowed;
    FileStripper[] strippers = new FileStripper[] { new CVSStripper(), new JREStripper() };
    ArrayList files = new ArrayList();
    ArrayList paths = new ArrayList();

    /**
     * @param filesToKeep files the strippers must keep
     * @param filesToNotPack200 kept for the Pack200 step, which this JDK no longer has
     */
    public Archive(File dest, String[] filesToKeep, String[] filesToNotPack200)
    {
        this.dest = dest;
        this.filesToKeep = filesToKeep;
        this.filesToNotPack200 = filesToNotPack200;
    }

    /** Pack200 does not exist on this JDK: the flag is kept and changes nothing. */
    public void setPack200Allowed(boolean pack200Allowed)
    {
        this.pack200Allowed = pack200Allowed;
    }

    /** Adds a file, or a folder with its tree less what the strippers leave out. */
    public void addFile(File src, String relPath) throws IOException
    {
        if (!src.exists()) throw new IOException("File not found: " + src);
        if (src.isDirectory())
        {
            File[] children = src.listFiles();
            for (int i = 0; i < children.length; i++)
            {
                if (!strip(children[i])) addFile(children[i], relPath + "/" + children[i].getName());
            }
        }
        else
        {
            files.add(src);
            paths.add(relPath);
        }
    }

    /** A JarProtector is a licensed feature with no cipher here: the file is added as it is. */
    public void addFile(File src, String relPath, JarProtector crypt) throws IOException
    {
        addFile(src, relPath);
    }

    private boolean strip(File f)
    {
        for (int i = 0; i < strippers.length; i++)
        {
            if (strippers[i].canLeaveOutFile(f, filesToKeep))
            {
                strippers[i].addToStrippedTotal(size(f));
                return true;
            }
        }
        return false;
    }

    private static long size(File f)
    {
        if (!f.isDirectory()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        for (int i = 0; i < children.length; i++) total += size(children[i]);
        return total;
    }

    public void finishAndCompress(boolean compression) throws IOException
    {
        OutputStream fout = new BufferedOutputStream(new FileOutputStream(dest));
        fout.write(compression ? 1 : 0);
        DataOutputStream out = new DataOutputStream(compression ? new LevelGzipOutputStream(fout, 9) : fout);
        byte[] buf = new byte[65536];
        for (int i = 0; i < files.size(); i++)
        {
            File f = (File) files.get(i);
            out.writeBoolean(true);
            out.writeUTF((String) paths.get(i));
            out.writeBoolean(f.canExecute());
            out.writeLong(f.length());
            InputStream in = new FileInputStream(f);
            try
            {
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            finally
            {
                in.close();
            }
        }
        out.writeBoolean(false);
        out.close();
        for (int i = 0; i < strippers.length; i++)
        {
            if (strippers[i].getStrippedTotal() > 0)
                System.out.println("[Archive] " + strippers[i].getName() + ": stripped " + strippers[i].getStrippedTotal() + " bytes");
        }
    }
}
