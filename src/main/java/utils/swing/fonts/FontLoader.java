/*
 * Loads TrueType fonts by name and caches each loaded base font, so later requests only derive a
 * new style and size. getFont looks in the cache first and otherwise calls loadFont. loadFont
 * tries a file path, then a classpath resource, then the same resource with a leading slash.
 */
package utils.swing.fonts;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Helper class to load fonts at runtime.
 */
public class FontLoader {

	/**
	 * Keyed by the name exactly as passed in, so differently written paths to one font are loaded
	 * and cached separately.
	 */
	private static HashMap loaded = new HashMap();

	public static Font loadFont(String name) throws IOException, FontFormatException
	{
		InputStream in = null;
		try
		{
			in = new FileInputStream(name);
		}
		catch (Exception e)
		{
			in = FontLoader.class.getResourceAsStream(name);
		}
		if (in == null)
		{
			in = FontLoader.class.getResourceAsStream("/" + name);
		}
		if (in == null)
		{
			throw new IOException("unable to get file as stream");
		}
		Font f;
		try
		{
			f = Font.createFont(Font.TRUETYPE_FONT, in);
		}
		finally
		{
			in.close();
		}
		loaded.put(name, f);
		return f;
	}

	public static Font getFont(String name, int style, int size)
	{
		try {
			Font onept = (Font) loaded.get(name);
			if (onept == null)
			{
				fix(name);
				onept = (Font) loaded.get(name);
			}
			if (onept == null)
			{
				onept = loadFont(name);
			}

			return onept.deriveFont(style, size);

		} catch (IOException e) {
			// Load failures yield null rather than an exception, so callers must check the result.
			return null;
		} catch (FontFormatException e) {
			return null;
		}

	}

	/**
	 * Replaces directory separators in the name with the platform separator;
	 * the replaced string is not kept.
	 */
	private static void fix(String name)
	{
		char c = File.separatorChar;
		if (c != '\\')
		{
			name.replace('\\', File.separatorChar);
		}
		if (c != '/')
		{
			name.replace('/', File.separatorChar);
		}
	}
}
