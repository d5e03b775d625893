/*
 * Accepts directories and any file whose name ends in a dot plus a registered extension, and
 * appends the subclass's default extension to paths that lack one; subclasses register extensions
 * through addExtension.
 */
package utils.swing.filefilter;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public abstract class ExtensionFileFilter extends FileFilter
{
	public ArrayList strings = new ArrayList();
	
	public boolean accept(File f)
	{
		if (f.isDirectory()) {
			return true;
		}
		else
		{
			for (int i = 0; i < strings.size(); i++)
			{
				String ext = (String)strings.get(i);
				if (f.getName().endsWith("."+ext)) 
					return true;
			}
		}
		return false;
	}
	protected void addExtension(String ext)
	{
		if (!strings.contains(ext))
		{
			strings.add(ext);
		}
	}
	public String addExtensionToPath(String path)
	{
		for (int i = 0; i < strings.size(); i++)
		{
			String ext = (String)strings.get(i);
			// Matching is case-sensitive, so "a.PNG" with extension png becomes "a.PNG.png".
			if (path.endsWith("."+ext)) return path;
		}
		return path + "." + getDefaultExtension();
	}
	
	public abstract String getDefaultExtension();
	
	public abstract String getDescription();
}
