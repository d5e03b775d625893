/*
 * Loads classes only from the given classpath URLs, with just the bootstrap loader as parent, and
 * decides where each native library file lives. When code loaded through it asks for a native
 * library, findLibrary returns the path registered for that name with loadLibraryVersion, or else
 * the name joined to the directory set with loadDefaultFrom. Both must be set before the library
 * is loaded.
 */
package utils.progtools;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Classloader without a parent that resolves native libraries either from
 * a path registered per library or from a default directory.
 *
 */

public class LibrarySpecificClassloader extends URLClassLoader {

	File from;

	public static LibrarySpecificClassloader  createFrom(String classpath) throws MalformedURLException
	{
		// Splits on the platform path separator, trims each entry and skips empty ones, so
		// "a.jar::b" on Unix yields two URLs.
		String[] tmp = classpath.split(System.getProperty("path.separator"));
		ArrayList list = new ArrayList();
		
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=tmp[i].trim();
			if( tmp[i].length()>0 )
				list.add( new File(tmp[i]).toURI().toURL() );			
		}
		
		URL[] urls = new URL[list.size()];
		list.toArray(urls);
		
		return new LibrarySpecificClassloader(urls);
				
	}
	
	public LibrarySpecificClassloader(URL[] URLs) {
		super(URLs, null); // URLs, Parent classloader
	}

	HashMap map = new HashMap();

	/*
	* Hook into findLibrary()
	*/
    @Override
    protected String findLibrary(String libName) {

		System.out.println("[LibrarySpecificClassloader] asked to find path for "+libName);

		String tmp = (String)map.get(libName);
		if(tmp!=null)
		{
			System.out.println("[LibrarySpecificClassloader] returning specific "+tmp+" as path for "+libName);
			return tmp;
		}

		// libName is used unchanged as the file name; if loadDefaultFrom was never called, from is
		// null and the name resolves against the current working directory.
		String path = new File(from, libName).getAbsolutePath();
		System.out.println("[LibrarySpecificClassloader] returning default "+path+" as path for "+libName);

        return path;
    }

	public void loadDefaultFrom(File dir)
	{
		this.from = dir;
	}

	public void loadLibraryVersion(String name, String absolutePath) 
	{
		map.put(name,absolutePath);
	}

	public Class forName(String classname) throws ClassNotFoundException
	{
		return this.loadClass(classname);
	}

}
