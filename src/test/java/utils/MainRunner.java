package utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/** Runs a program's main as a user would, and returns what it printed. */
public class MainRunner {
	public static String run(Class c, String... args) throws Exception {
		return run(0, c, args);
	}

	/** Keeps catching the output for waitAfter ms after main returns, for what its threads print. */
	public static synchronized String run(long waitAfter, Class c, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bout, true));
		try {
			Method m = c.getMethod("main", String[].class);
			m.invoke(null, (Object) args);
			Thread.sleep(waitAfter);
		} finally {
			System.setOut(old);
		}
		return bout.toString("UTF-8");
	}
}
