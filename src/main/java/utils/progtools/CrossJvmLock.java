/*
 * Opens a file read-write and takes an exclusive lock on its whole channel, either blocking until
 * the lock is granted or returning at once.
 */
package utils.progtools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Simple class that obtains file locks usable across JVMs.
 *
 */

public class CrossJvmLock {
	
	private static RandomAccessFile raf(File f) throws IOException {
		return new RandomAccessFile(f, "rw");
	}
	
	public static FileLock lock(File f) throws IOException {
		RandomAccessFile raf = raf(f);
		return raf.getChannel().lock();
	}
	
	public static FileLock tryLock(File f) throws IOException {
		RandomAccessFile raf = raf(f);
		raf.seek(0);
		FileLock lock = raf.getChannel().tryLock();
		// A null lock means another process holds it, so the file is closed here because the
		// caller gets nothing to release.
		if (lock==null) raf.close();
		return lock;
	}
	
	
	
}
