/*
 * Plain holder pairing a file with a path string and two flags.
 */
package dortanix;

import java.io.File;

public class AppFile
{
    public File file;
    public boolean cpath;
    public String path;
    public boolean protect;
}
