package utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import utils.stream.StreamUtils;

/** Reads, writes, copies and deletes files and folder trees. */
public class FileUtil {

	public static byte[] readFile(String path) throws IOException {
		return StreamUtils.readAllAndClose(new FileInputStream(path));
	}

	public static String readFileAsString(String path) throws IOException {
		return new String(readFile(path), "UTF-8");
	}

	public static void writeFile(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void writeFile(String path, byte[] data) throws IOException {
		writeFile(new File(path), data);
	}

	public static void writeFileAsString(String path, String text) throws IOException {
		writeFile(path, text.getBytes("UTF-8"));
	}

	/** Copies a file, keeping its modification time. */
	public static void copy(File src, File dest) throws IOException {
		writeFile(dest, StreamUtils.readAllAndClose(new FileInputStream(src)));
		dest.setLastModified(src.lastModified());
		if (src.canExecute()) dest.setExecutable(true);
	}

	/** Makes dest a copy of src: a file is copied, a folder's tree is copied into dest. */
	public static void copyFileOrDir(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			dest.mkdirs();
			File[] children = src.listFiles();
			for (int i = 0; i < children.length; i++) {
				copyFileOrDir(children[i], new File(dest, children[i].getName()));
			}
		} else {
			copy(src, dest);
		}
	}

	/** Deletes a file or a folder with its tree; a missing one is no error. A link is deleted, not followed. */
	public static boolean deleteDir(File f) {
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) deleteDir(children[i]);
		}
		return f.delete();
	}
}
