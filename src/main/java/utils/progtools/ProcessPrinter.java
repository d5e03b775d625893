package utils.progtools;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/** Copies a process's output and errors to two print streams, in the background. */
public class ProcessPrinter {
	public ProcessPrinter(Process p, PrintStream out, PrintStream err) {
		copy(p.getInputStream(), out);
		copy(p.getErrorStream(), err);
	}

	private static void copy(final InputStream in, final PrintStream out) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						out.flush();
					}
				} catch (IOException e) {
					// the process ended and its stream closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
