/*
 * Strips leading option words from the command line, makes sure the bundled resources are
 * extracted into the working directory, then builds an isolated class loader from the jars in lib
 * and hands control to SecureRunner1's main with the chosen target class name put in front of the
 * remaining arguments. extractIfNecessary compares the version text bundled as a resource with the
 * one recorded at the last extraction. It re-extracts the jar when the record is missing,
 * unreadable or different, when wrappers or lib is absent, or when forced. The static demo flag is
 * set before extraction and launch.
 */
package dortanix.launch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import utils.files.FileUtil;
import utils.files.ZipUtils;
import utils.progtools.arrays.ArrayUtils;
import utils.stream.StreamUtils;

/**
 * JWCompiler - extracts the DortaNix resources if necessary and then launches
 * the target class through SecureRunner1 on a class loader built from lib.
 */
public class JWCompiler
{
	/**
	 * Set to true only when a leading "demo" argument is seen, before the runner is started.
	 */
	public static boolean CMDOPTION_DEMO=false;
	
	
	public static void main(String[] argsin) throws Throwable
	{
		String targetClass = "dortanix.DortaNixCompiler";
		
		

		String[] args = argsin;
		boolean reextract = false;

		boolean more=true;
		// Only leading option words are consumed, case-insensitively and in any order; the first
		// argument that matches none ends the loop, and it and everything after it pass through.
		// For example "demo autotest foo" sets the demo flag, switches the target to AutoTest and
		// leaves ["foo"].
		while (args.length > 0 && more)
		{
			more=false;
			if (args[0].equalsIgnoreCase("autotest"))
			{
				args = ArrayUtils.popFirst(args);
				targetClass = "dortanix.autotest.AutoTest";
				more=true;
				continue;
			}
			
			if (args[0].equalsIgnoreCase("reextract"))
			{
				args = ArrayUtils.popFirst(args);
				reextract = true;
				more=true;
				continue;
			}
			
			if (args[0].equalsIgnoreCase("demo"))
			{
				args = ArrayUtils.popFirst(args);
				CMDOPTION_DEMO=true;
				more=true;
				continue;
			}
			
			// Recognised only among the leading options; it exits with status 0 before any
			// extraction or launch.
			if (args[0].equalsIgnoreCase("fortresstest"))
			{
				System.out.println("Ran OK");
				System.exit(0);
			}
		}

		// Extraction must run first because the lib directory listed below has to exist as a
		// directory for listFiles to return entries.
		extractIfNecessary(reextract);

		File lib = new File("lib");
		StringBuffer classPath = new StringBuffer();
		ArrayList urlList = new ArrayList();
		File[] files = lib.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			String name = files[i].getName();
			if (!name.endsWith(".jar"))
				continue;

			// other jw* jars are not put on the class path, only dortanix.jar
			if (name.startsWith("jw") && !name.equalsIgnoreCase("dortanix.jar"))
				continue;
				
				// The path string and the URL list are built in the same pass, so both follow the
				// directory listing order.
				if (classPath.length() > 0)
					classPath.append(System.getProperty("path.separator"));
				classPath.append(files[i]);
				urlList.add(files[i].toURI().toURL());
				

		}

		// Replaces the java.class.path system property with the lib jar list; anything reading the
		// property afterwards sees this list instead of the launch class path.
		System.setProperty("java.class.path", classPath.toString());
		
		
		URL[] urls = new URL[urlList.size()];
		urlList.toArray(urls);

		
		// A null parent delegates only to the bootstrap loader, so classes come from the lib jars
		// and the platform, not from the launcher's own class path.
		URLClassLoader classLoader = new URLClassLoader(urls,null);
		
		// SecureRunner1 is looked up in the default package of the lib jars, and its static
		// main(String[]) is invoked reflectively with a null receiver.
		Class secureRunnerClass = classLoader.loadClass("SecureRunner1");
		Method secureRunnerMain = secureRunnerClass.getDeclaredMethod("main",new Class[] {String[].class } );

		try
			{
				// Runner arguments are the target class name followed by the leftover arguments,
				// e.g. ["dortanix.DortaNixCompiler", "foo"].
				String[] runnerArgs = new String[args.length+1];
				runnerArgs[0]=targetClass;
				System.arraycopy(args,0,runnerArgs,1,args.length);
				secureRunnerMain.invoke(null,new Object[] {runnerArgs});

			}
			catch (InvocationTargetException x)
			{
				try
					{
						x.getCause().printStackTrace();				
					}
				catch (Exception z)
					{
						x.printStackTrace();						
					}
				System.exit(1);
			}
	}

	public static void extractIfNecessary(boolean force) throws IOException
	{
		// The version text is looked up as an absolute resource, then relative to this class's
		// package, then as a file under src.
		InputStream is = JWCompiler.class.getResourceAsStream("/gu_version");
		if (is == null) is = JWCompiler.class.getResourceAsStream("gu_version");
		if (is == null) is = new FileInputStream("src/gu_version");
		
		String guVersion = StreamUtils.readAllAsStringASCII(is);
		is.close();
		
		File lastjwver = new File ("LastExtractedDortaNixVersion");
		
		// The force parameter doubles as the running decision: a missing record, a mismatch or a
		// failed read all set it.
		if (!lastjwver.exists())
		{
			System.out.println("No info about existing extracted version, will extract");
			force=true;
		}
		else
		{
			try
			{
				String exVersion = FileUtil.readFileAsString(lastjwver.getAbsolutePath()); 
				// Both texts are parsed as longs, so "0012" and "12" match; any non-numeric text,
				// including a trailing newline, throws and also forces extraction.
				long guLong = Long.parseLong(guVersion);
				long exLong = Long.parseLong(exVersion);
				if (guLong!=exLong)
				{
					System.out.println("This DortaNix version ("+guVersion+") is not the last extracted version ("+exVersion+"), will extract");
					force=true;		
				}
			}
			catch (Exception x)
			{
				System.out.println("Problem checking extracted version, will extract");
				force=true;		
			}
		}
		
		

		System.out.println("DortaNix "+guVersion);
		
		ZipUtils.VERBOSE=false;
		// Extraction also runs when wrappers or lib is missing, even if the versions match.
		if (!new File("wrappers").exists() || !new File("lib").exists() || force)
		{
			
			File jar = new File("dortanix-"+guVersion+".jar");
			System.out.println("Resources not found (wrappers+lib), will extract "+jar.getName()+"..");
			
			// The fallback treats the whole java.class.path value as the jar file, which assumes
			// the class path is that single jar.
			if (!jar.exists())
			{
				String cpath = System.getProperty("java.class.path");				
				jar = new File(cpath);
				System.out.println("Found DortaNix jar at "+jar);
			}
			
			ZipUtils.extractJar(jar, new File("."), true);
			// The record is written only after extraction returns, so an extraction that throws
			// leaves the old or missing record and is retried next run.
			FileUtil.writeFileAsString(lastjwver.getAbsolutePath(),guVersion);
		}
		
		if (!new File("autotest").exists() || force)
		{
			File jar = new File("jwautotest-"+guVersion+".jar");
			// The autotest jar is optional; when it is absent nothing is extracted and no error is
			// raised.
			if (jar.exists())
			{
				System.out.println("Autotest not found (autotest), will extract "+jar.getName()+"...");				
				ZipUtils.extractJar(jar, new File("."), true);
			}
		}
		
	}
}
