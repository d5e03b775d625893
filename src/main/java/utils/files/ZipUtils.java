package utils.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extracts zip and jar files. */
public class ZipUtils {
	public static boolean VERBOSE = true;

	/**
	 * Extracts every entry of the jar under destDir.
	 * @param overwrite replace files that already exist; otherwise they are left as they are
	 */
	public static void extractJar(File jar, File destDir, boolean overwrite) throws IOException {
		ZipFile zip = new ZipFile(jar);
		try {
			Enumeration e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				if (out.exists() && !overwrite) continue;
				if (VERBOSE) System.out.println("Extracting " + entry.getName());
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream fout = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) fout.write(buf, 0, n);
				} finally {
					fout.close();
					in.close();
				}
				if (entry.getTime() != -1) out.setLastModified(entry.getTime());
			}
		} finally {
			zip.close();
		}
	}
}
