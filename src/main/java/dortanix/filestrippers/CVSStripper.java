package dortanix.filestrippers;

import java.io.File;

import dortanix.archive.FileStripper;

/**
 * Strips CVS directories from the Archive being wrapped.
 * A directory is treated as a CVS directory when it is called CVS
 * and contains an entry called Repository.
 */
public class CVSStripper implements FileStripper{

    public boolean canLeaveOutFile(File f, String[] ignoreList){
        // The ignore list plays no part for this stripper.
        return canLeaveOutFile(f);
    }

    public boolean canLeaveOutFile(File f){
        // Both the name CVS and a Repository entry inside are required, so an ordinary directory
        // named CVS is kept.
        if (f.isDirectory() && f.getName().equals("CVS")){
            if (new File(f,"Repository").exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * just returns the String "CVS Directories"
     */
    public String getName(){
        return "CVS Directories";
    }

    public long getStrippedTotal(){
        return strippedBytes;
    }

    public void addToStrippedTotal(long len){
        strippedBytes+=len;
    }

    long strippedBytes=0;




}
