package dortanix.archive;

import java.io.File;

/** Decides which files of a folder added to an Archive can be left out, and counts what it saved. */
public interface FileStripper
{
    boolean canLeaveOutFile(File f);

    /** @param ignoreList files that must be kept whatever the stripper would say */
    boolean canLeaveOutFile(File f, String[] ignoreList);

    String getName();

    long getStrippedTotal();

    void addToStrippedTotal(long len);
}
