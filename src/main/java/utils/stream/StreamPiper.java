package utils.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies one stream into another, on the calling thread or on a thread of its own. */
public class StreamPiper {

	/**
	 * @param wait copy on this thread and return when the input ends; otherwise copy on a new thread
	 * @param closeIn close the input when it ends
	 * @param closeOut close the output when the input ends
	 */
	public static void pipe(final InputStream in, final OutputStream out, final int bufferSize, boolean wait,
			final boolean closeIn, final boolean closeOut) throws IOException {
		if (wait) {
			copy(in, out, bufferSize, closeIn, closeOut);
			return;
		}
		Thread t = new Thread() {
			public void run() {
				try {
					copy(in, out, bufferSize, closeIn, closeOut);
				} catch (IOException e) {
					// the stream was closed or failed: stop copying
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static void copy(InputStream in, OutputStream out, int bufferSize, boolean closeIn, boolean closeOut) throws IOException {
		try {
			byte[] buf = new byte[bufferSize];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			out.flush();
		} finally {
			if (closeIn) in.close();
			if (closeOut) out.close();
		}
	}
}
